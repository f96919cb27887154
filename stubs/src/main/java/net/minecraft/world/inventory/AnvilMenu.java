// Stand-in for the game's net.minecraft.world.inventory.AnvilMenu (plain state, no mechanics).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class AnvilMenu extends ItemCombinerMenu {
    private String itemName;

    public AnvilMenu(int containerId, Inventory inventory) {
        super(containerId, inventory, 2);
    }

    public boolean setItemName(String name) {
        this.itemName = name;
        return true;
    }
}
