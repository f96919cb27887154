// Stand-in for the game's net.minecraft.world.level.block.BrewingStandBlock (plain state, no mechanics).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Only creates the block entity; the game's brewing stand block also ticks that entity each server
 * tick and has bottle properties.
 */
public class BrewingStandBlock extends Block {
    public BrewingStandBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BrewingStandBlockEntity(pos, state);
    }
}
