// Stand-in for the game's net.minecraft.world.inventory.StonecutterMenu (plain state, no mechanics).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class StonecutterMenu extends SimpleWorkstationMenu {
    public StonecutterMenu(int containerId, Inventory inventory) {
        super(containerId, inventory, 1, 1);
    }

    public int getNumberOfVisibleRecipes() {
        return 0;
    }
}
