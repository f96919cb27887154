// Stand-in for the game's net.minecraft.server.level.ServerChunkCache (flat levels: every chunk is always there).
package net.minecraft.server.level;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator = new ChunkGenerator();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    /**
     * Completes at once, where the game completes the future only after the chunks around the
     * position are loaded.
     */
    public CompletableFuture<?> addTicketAndLoadWithRadius(TicketType type, ChunkPos pos, int radius) {
        return CompletableFuture.completedFuture(null);
    }

    public void removeTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return true;
    }
}
