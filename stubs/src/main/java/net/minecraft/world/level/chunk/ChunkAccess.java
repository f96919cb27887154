// Stand-in for the game's net.minecraft.world.level.chunk.ChunkAccess (plain state, no mechanics).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public class ChunkAccess {
    private final ChunkPos pos;

    public ChunkAccess(ChunkPos pos) {
        this.pos = pos;
    }
}
