// Stand-in for the game's net.minecraft.world.inventory.InventoryMenu (plain state, no mechanics).
package net.minecraft.world.inventory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;

// Slot 0 crafting result, 1-4 crafting grid, 5-8 armour (inventory slots 39..36), 9-35 main,
// 36-44 hotbar, 45 offhand (inventory slot 40).
public class InventoryMenu extends AbstractContainerMenu {
    private final SimpleContainer crafting = new SimpleContainer(5);
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(0);
        this.owner = owner;
        addSlot(new ResultSlot(this.crafting, 0, 154, 28));
        for (int i = 1; i < 5; i++) {
            addSlot(new Slot(this.crafting, i, 98 + (i - 1) % 2 * 18, 18 + (i - 1) / 2 * 18));
        }
        for (int i = 0; i < 4; i++) {
            // Armour slots here are plain slots that take any item, while the game's armour slots
            // only take items equippable in that slot.
            addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        }
        addStandardInventorySlots(inventory, 8, 84);
        addSlot(new Slot(inventory, 40, 77, 62));
    }

    public Player owner() {
        return this.owner;
    }

    // Armour goes to its empty armour slot; otherwise hotbar and main inventory trade stacks.
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot from = getSlot(index);
        if (!from.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = from.getItem();
        ItemStack original = stack.copy();
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        int armor = equippable == null ? -1 : switch (equippable.slot()) {
            case HEAD -> 5;
            case CHEST -> 6;
            case LEGS -> 7;
            case FEET -> 8;
            default -> -1;
        };
        if (index >= 9 && armor >= 0 && !getSlot(armor).hasItem()) {
            moveInto(stack, armor, armor + 1);
        } else if (index >= 9 && index < 36) {
            moveInto(stack, 36, 45);
        } else {
            moveInto(stack, 9, 36);
            if (index < 9) {
                moveInto(stack, 36, 45);
            }
        }
        if (stack.isEmpty()) {
            from.set(ItemStack.EMPTY);
        } else {
            from.setChanged();
        }
        int moved = original.getCount() - stack.getCount();
        return moved > 0 ? original : ItemStack.EMPTY;
    }

    private void moveInto(ItemStack stack, int start, int end) {
        for (int i = start; i < end && !stack.isEmpty(); i++) {
            Slot to = getSlot(i);
            ItemStack there = to.getItem();
            if (!there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
                int moved = Math.min(stack.getCount(), to.getMaxStackSize(there) - there.getCount());
                if (moved > 0) {
                    there.grow(moved);
                    stack.shrink(moved);
                    to.setChanged();
                }
            }
        }
        for (int i = start; i < end && !stack.isEmpty(); i++) {
            Slot to = getSlot(i);
            if (!to.hasItem() && to.mayPlace(stack)) {
                int limit = start >= 5 && end <= 9 ? 1 : to.getMaxStackSize(stack);
                to.set(stack.split(Math.min(stack.getCount(), limit)));
            }
        }
    }
}
