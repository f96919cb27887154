// Stand-in for the game's net.minecraft.server.commands.FillBiomeCommand (only fill: sets the biome in a box).
package net.minecraft.server.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.datafixers.util.Either;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;

public class FillBiomeCommand {
    /** Sets the biome of every block position in the box (corners included); left is how many were set. */
    public static Either<Integer, CommandSyntaxException> fill(ServerLevel level, BlockPos from, BlockPos to,
            Holder<Biome> biome) {
        int count = 0;
        for (int x = Math.min(from.getX(), to.getX()); x <= Math.max(from.getX(), to.getX()); x++) {
            for (int y = Math.min(from.getY(), to.getY()); y <= Math.max(from.getY(), to.getY()); y++) {
                for (int z = Math.min(from.getZ(), to.getZ()); z <= Math.max(from.getZ(), to.getZ()); z++) {
                    level.setBiome(new BlockPos(x, y, z), biome);
                    count++;
                }
            }
        }
        return Either.left(count);
    }
}
