// Stand-in for the game's net.minecraft.world.inventory.LoomMenu (plain state, no mechanics).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class LoomMenu extends SimpleWorkstationMenu {
    public LoomMenu(int containerId, Inventory inventory) {
        super(containerId, inventory, 3, 1);
    }

    public Slot getResultSlot() {
        return getSlot(3);
    }
}
