// Stand-in for the game's net.minecraft.world.inventory.ItemCombinerMenu (plain state, no mechanics).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final SimpleContainer inputSlots;
    protected final SimpleContainer resultSlots = new SimpleContainer(1);
    private final int resultSlot;

    protected ItemCombinerMenu(int containerId, Inventory inventory, int inputs) {
        super(containerId);
        this.inputSlots = new SimpleContainer(inputs);
        for (int i = 0; i < inputs; i++) {
            addSlot(new Slot(this.inputSlots, i, 27 + i * 49, 47));
        }
        this.resultSlot = inputs;
        // The result is never computed from the inputs here, whereas the game's menu rebuilds it
        // whenever an input changes.
        addSlot(new ResultSlot(this.resultSlots, 0, 134, 47) {
            @Override
            public void onTake(Player player, ItemStack stack) {
                ItemCombinerMenu.this.onTake(player, stack);
            }
        });
        addStandardInventorySlots(inventory, 8, 84);
    }

    public int getResultSlot() {
        return this.resultSlot;
    }

    protected void onTake(Player player, ItemStack stack) {
    }
}
