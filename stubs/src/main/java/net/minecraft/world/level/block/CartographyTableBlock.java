// Stand-in for the game's net.minecraft.world.level.block.CartographyTableBlock (plain state, no mechanics).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class CartographyTableBlock extends Block {
    public CartographyTableBlock(Properties properties) {
        super(properties);
    }

    @Override
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // The game also gives this menu access to the level and position; this stub gives it none.
        return new SimpleMenuProvider((id, inventory, player) -> new CartographyTableMenu(id, inventory), getName());
    }
}
