package io.github.nortebex.lockout.game;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.end.EnderDragonFight;

import org.jspecify.annotations.Nullable;

/**
 * Whether the ender dragon can still be slain in this world, read from the end's dragon fight.
 */
public final class DragonState {
    /** Whether the dragon may still be slain in {@code server}'s end. */
    public static boolean alive(MinecraftServer server) {
        var end = server.getLevel(Level.END);
        // A server with no end level counts as not alive.
        return end != null && alive(end.getDragonFight());
    }

    /**
     * Alive until the dragon has been killed once. A missing fight counts as not alive.
     */
    public static boolean alive(@Nullable EnderDragonFight fight) {
        // This reads the previously-killed flag, not a living dragon, so after the first kill it
        // stays false.
        return fight != null && !fight.hasPreviouslyKilledDragon();
    }

    private DragonState() {
    }
}
