// Stand-in for the game's net.minecraft.world.inventory.SmokerMenu (plain state, no mechanics).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class SmokerMenu extends AbstractFurnaceMenu {
    public SmokerMenu(int containerId, Inventory inventory, Container container) {
        super(containerId, inventory, container);
    }
}
