// Stand-in for the game's net.minecraft.world.inventory.SimpleWorkstationMenu (plain state, no mechanics).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

// The shared shape of the stand-in's workstation menus: input slots, then result slots, then the player's.
public abstract class SimpleWorkstationMenu extends AbstractContainerMenu {
    protected final SimpleContainer container;

    protected SimpleWorkstationMenu(int containerId, Inventory inventory, int inputs, int results) {
        super(containerId);
        this.container = new SimpleContainer(inputs + results);
        for (int i = 0; i < inputs; i++) {
            addSlot(new Slot(this.container, i, 20 + i * 18, 33));
        }
        for (int i = 0; i < results; i++) {
            addSlot(new ResultSlot(this.container, inputs + i, 143, 33));
        }
        addStandardInventorySlots(inventory, 8, 84);
    }
}
