// Stand-in for the game's net.minecraft.world.inventory.AbstractFurnaceMenu (plain state, no mechanics).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public abstract class AbstractFurnaceMenu extends AbstractContainerMenu {
    protected final Container container;

    protected AbstractFurnaceMenu(int containerId, Inventory inventory, Container container) {
        super(containerId);
        this.container = container;
        addSlot(new Slot(container, 0, 56, 17));
        // Plain slot here; the game's fuel slot accepts only fuel items.
        addSlot(new Slot(container, 1, 56, 53));
        addSlot(new FurnaceResultSlot(container, 2, 116, 35));
        addStandardInventorySlots(inventory, 8, 84);
    }
}
