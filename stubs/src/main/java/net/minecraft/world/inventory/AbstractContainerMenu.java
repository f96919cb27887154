// Stand-in for the game's net.minecraft.world.inventory.AbstractContainerMenu (plain state, no mechanics).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// Clicks move stacks between slots (pick up, quick move, throw); workstations make no results.
public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = this.slots.size();
        this.slots.add(slot);
        return slot;
    }

    // The player's 27 main slots and then the 9 hotbar slots, as the game's menus lay them out.
    protected void addStandardInventorySlots(Container inventory, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, column + row * 9 + 9, x + column * 18, y + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, x + column * 18, y + 58));
        }
    }

    public Slot getSlot(int index) {
        return this.slots.get(index);
    }

    public ItemStack getCarried() {
        return this.carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public void broadcastChanges() {
    }

    public void sendAllDataToRemote() {
    }

    public void removed(Player player) {
        this.carried = ItemStack.EMPTY;
    }

    public void clicked(int slotIndex, int button, ContainerInput input, Player player) {
        if (slotIndex == SLOT_CLICKED_OUTSIDE) {
            // The carried stack is cleared without being dropped, while the game throws it into
            // the world.
            this.carried = ItemStack.EMPTY;
            return;
        }
        if (slotIndex < 0 || slotIndex >= this.slots.size()) {
            return;
        }
        Slot slot = this.slots.get(slotIndex);
        switch (input) {
            case QUICK_MOVE -> quickMoveStack(player, slotIndex);
            case THROW -> {
                if (slot.hasItem() && slot.mayPickup(player)) {
                    // The taken stack is not dropped into the world here, unlike the game, which
                    // throws it from the player.
                    ItemStack taken = slot.remove(button == 0 ? 1 : slot.getItem().getCount());
                    slot.onTake(player, taken);
                }
            }
            // The button is ignored, so any click takes or places the whole stack, unlike the
            // game, where a right click moves half or a single item.
            case PICKUP -> pickup(slot, player);
            default -> {
            }
        }
    }

    private void pickup(Slot slot, Player player) {
        ItemStack inSlot = slot.getItem();
        if (this.carried.isEmpty()) {
            if (!inSlot.isEmpty() && slot.mayPickup(player)) {
                this.carried = slot.remove(inSlot.getCount());
                slot.onTake(player, this.carried);
            }
        } else if (slot.mayPlace(this.carried)) {
            if (inSlot.isEmpty()) {
                slot.set(this.carried);
                this.carried = ItemStack.EMPTY;
            } else if (ItemStack.isSameItemSameComponents(inSlot, this.carried)) {
                int moved = Math.min(this.carried.getCount(), slot.getMaxStackSize(inSlot) - inSlot.getCount());
                inSlot.grow(moved);
                this.carried.shrink(moved);
                slot.setChanged();
            } else {
                ItemStack old = inSlot;
                slot.set(this.carried);
                this.carried = old;
            }
        }
    }

    // Moves the slot's stack to the other side: player inventory slots <-> the menu's own slots.
    public ItemStack quickMoveStack(Player player, int index) {
        Slot from = this.slots.get(index);
        if (!from.hasItem() || !from.mayPickup(player)) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = from.getItem();
        ItemStack original = stack.copy();
        boolean fromPlayer = from.container == player.getInventory();
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (Slot to : this.slots) {
                if (stack.isEmpty()) {
                    break;
                }
                if (to == from || (to.container == player.getInventory()) == fromPlayer || !to.mayPlace(stack)) {
                    continue;
                }
                ItemStack there = to.getItem();
                if (pass == 0 && !there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
                    int moved = Math.min(stack.getCount(), to.getMaxStackSize(there) - there.getCount());
                    if (moved > 0) {
                        there.grow(moved);
                        stack.shrink(moved);
                        to.setChanged();
                    }
                } else if (pass == 1 && there.isEmpty()) {
                    int moved = Math.min(stack.getCount(), to.getMaxStackSize(stack));
                    to.set(stack.split(moved));
                }
            }
        }
        if (stack.isEmpty()) {
            from.set(ItemStack.EMPTY);
        } else {
            from.setChanged();
        }
        int moved = original.getCount() - stack.getCount();
        if (moved > 0) {
            from.onTake(player, original.copyWithCount(moved));
        }
        return moved > 0 ? original : ItemStack.EMPTY;
    }
}
