// Stand-in for the game's net.minecraft.world.inventory.GrindstoneMenu (plain state, no mechanics).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class GrindstoneMenu extends SimpleWorkstationMenu {
    public GrindstoneMenu(int containerId, Inventory inventory) {
        super(containerId, inventory, 2, 1);
    }
}
