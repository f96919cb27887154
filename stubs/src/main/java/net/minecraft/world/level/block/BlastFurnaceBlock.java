// Stand-in for the game's net.minecraft.world.level.block.BlastFurnaceBlock (plain state, no mechanics).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlastFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlastFurnaceBlock extends HorizontalDirectionalBlock {
    public BlastFurnaceBlock(Properties properties) {
        // No lit property, unlike the game's furnace blocks.
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BlastFurnaceBlockEntity(pos, state);
    }
}
