// Stand-in for the game's net.minecraft.world.level.block.SmokerBlock (plain state, no mechanics).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SmokerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SmokerBlock extends HorizontalDirectionalBlock {
    public SmokerBlock(Properties properties) {
        // Has no lit property or ticker, unlike the game's smoker.
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SmokerBlockEntity(pos, state);
    }
}
