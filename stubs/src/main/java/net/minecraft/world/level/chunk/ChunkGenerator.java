// Stand-in for the game's net.minecraft.world.level.chunk.ChunkGenerator (plain state, no mechanics).
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;

// The flat levels generate no structures.
public class ChunkGenerator {
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures,
            BlockPos origin, int searchRadius, boolean skipKnownStructures) {
        return null;
    }
}
