// Stand-in for the game's net.minecraft.world.inventory.SmithingMenu (plain state, no mechanics).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class SmithingMenu extends ItemCombinerMenu {
    public SmithingMenu(int containerId, Inventory inventory) {
        super(containerId, inventory, 3);
    }
}
