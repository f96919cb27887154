// Stand-in for the game's net.minecraft.world.entity.player.Inventory (plain state, no mechanics).
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// Slots 0-8 hotbar, 9-35 main, 36-39 armour (feet, legs, chest, head), 40 offhand.
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;

    public final Player player;
    private final ItemStack[] items = new ItemStack[INVENTORY_SIZE];
    private final ItemStack[] equipment = new ItemStack[5];
    private int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
        Arrays.fill(equipment, ItemStack.EMPTY);
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        if (slot >= 0 && slot < SELECTION_SIZE) {
            selected = slot;
        }
    }

    public ItemStack getSelectedItem() {
        return items[selected];
    }

    public ItemStack setSelectedItem(ItemStack stack) {
        ItemStack previous = items[selected];
        items[selected] = stack;
        return previous;
    }

    /** The 36 hotbar and main slots, backed by the inventory. */
    public List<ItemStack> getNonEquipmentItems() {
        return Arrays.asList(items);
    }

    public ItemStack getEquipment(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> getSelectedItem();
            case OFFHAND -> equipment[4];
            case FEET, LEGS, CHEST, HEAD -> equipment[slot.getIndex()];
            default -> ItemStack.EMPTY;
        };
    }

    public void setEquipment(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> setSelectedItem(stack);
            case OFFHAND -> equipment[4] = stack;
            case FEET, LEGS, CHEST, HEAD -> equipment[slot.getIndex()] = stack;
            default -> {
            }
        }
    }

    @Override
    public int getContainerSize() {
        return INVENTORY_SIZE + equipment.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        if (slot >= 0 && slot < INVENTORY_SIZE) {
            return items[slot];
        }
        if (slot >= INVENTORY_SIZE && slot < getContainerSize()) {
            return equipment[slot - INVENTORY_SIZE];
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < INVENTORY_SIZE) {
            items[slot] = stack;
        } else if (slot >= INVENTORY_SIZE && slot < getContainerSize()) {
            equipment[slot - INVENTORY_SIZE] = stack;
        }
    }

    /** The first empty hotbar or main slot, or -1. */
    public int getFreeSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            if (items[i].isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /** Merges into matching stacks, then empty slots; the stack shrinks by what was taken. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        // The game first tops up a matching stack in the selected slot and then the offhand; here
        // slots are scanned in index order, and the offhand and armour slots are never filled.
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack held = items[i];
            if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)
                    && held.getCount() < held.getMaxStackSize()) {
                int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                held.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) {
                items[i] = stack.split(Math.min(stack.getCount(), stack.getMaxStackSize()));
            }
        }
        return stack.isEmpty();
    }

    public int countItem(Item item) {
        int count = 0;
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = getItem(i);
            if (stack.is(item)) {
                count += stack.getCount();
            }
        }
        return count;
    }

    public void replaceWith(Inventory other) {
        for (int i = 0; i < getContainerSize(); i++) {
            setItem(i, other.getItem(i));
        }
        selected = other.selected;
    }

    /** Drops every stack at the player, as on death. */
    public void dropAll() {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = getItem(i);
            if (!stack.isEmpty()) {
                setItem(i, ItemStack.EMPTY);
                player.drop(stack, true, false);
            }
        }
    }
}
