// Stand-in for the game's net.minecraft.world.inventory.BrewingStandMenu (plain state, no mechanics).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;

public class BrewingStandMenu extends AbstractContainerMenu {
    private final Container brewingStand;

    public BrewingStandMenu(int containerId, Inventory inventory, Container brewingStand) {
        super(containerId);
        this.brewingStand = brewingStand;
        for (int i = 0; i < 3; i++) {
            addSlot(new PotionSlot(brewingStand, i, 56 + i * 23, 51));
        }
        // These plain slots take any item, unlike the game's ingredient and fuel slots, which
        // check what may be placed.
        addSlot(new Slot(brewingStand, 3, 79, 17));
        addSlot(new Slot(brewingStand, 4, 17, 17));
        addStandardInventorySlots(inventory, 8, 84);
    }

    public int getBrewingTicks() {
        return this.brewingStand instanceof BrewingStandBlockEntity stand ? stand.brewTime() : 0;
    }

    static class PotionSlot extends Slot {
        PotionSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public void onTake(Player player, ItemStack stack) {
            super.onTake(player, stack);
        }
    }
}
