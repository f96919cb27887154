// Stand-in for the game's net.minecraft.world.level.block.AnvilBlock (plain state, no mechanics).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class AnvilBlock extends FallingBlock {
    public AnvilBlock(Properties properties) {
        super(properties, HorizontalDirectionalBlock.FACING);
    }

    @Override
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // The title is the block name, unlike the game's repair title, and the menu gets no
        // position.
        return new SimpleMenuProvider((id, inventory, player) -> new AnvilMenu(id, inventory), getName());
    }
}
