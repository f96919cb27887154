// Stand-in for the game's net.minecraft.world.inventory.FurnaceResultSlot (plain state, no mechanics).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public class FurnaceResultSlot extends ResultSlot {
    public FurnaceResultSlot(Container container, int slot, int x, int y) {
        super(container, slot, x, y);
    }
}
