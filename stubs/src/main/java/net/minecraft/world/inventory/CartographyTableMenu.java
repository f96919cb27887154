// Stand-in for the game's net.minecraft.world.inventory.CartographyTableMenu (plain state, no mechanics).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class CartographyTableMenu extends SimpleWorkstationMenu {
    public CartographyTableMenu(int containerId, Inventory inventory) {
        super(containerId, inventory, 2, 1);
    }
}
