// Stand-in for the game's net.minecraft.world.SimpleContainer (plain state, no mechanics).
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final List<ItemStack> items;

    public SimpleContainer(int size) {
        this.items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            this.items.add(ItemStack.EMPTY);
        }
    }

    @Override
    public int getContainerSize() {
        return this.items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < this.items.size() ? this.items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // This stores the stack as given; the game also trims it to the slot's max stack size.
        this.items.set(slot, stack);
        setChanged();
    }
}
