// Stand-in for the game's net.minecraft.world.level.block.SmithingTableBlock (plain state, no mechanics).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class SmithingTableBlock extends Block {
    public SmithingTableBlock(Properties properties) {
        super(properties);
    }

    @Override
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // The game also gives this menu access to the level and position; this stub gives it none.
        return new SimpleMenuProvider((id, inventory, player) -> new SmithingMenu(id, inventory), getName());
    }
}
