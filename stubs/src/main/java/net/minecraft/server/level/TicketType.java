// Stand-in for the game's net.minecraft.server.level.TicketType (why a chunk is kept loaded).
package net.minecraft.server.level;

public record TicketType(long timeout, int flags) {
    public static final TicketType PLAYER_LOADING = new TicketType(0L, 0);
}
