// Stand-in for the game's net.minecraft.world.inventory.GrindstoneMenu (plain state, no mechanics).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// Two inputs and a result; the slots are anonymous classes in declaration order, so the result slot is
// GrindstoneMenu$4, which the project's grindstone mixin names.
public class GrindstoneMenu extends AbstractContainerMenu {
    private final SimpleContainer container = new SimpleContainer(3) {
    };

    public GrindstoneMenu(int containerId, Inventory inventory) {
        super(containerId);
        addSlot(new Slot(container, 0, 49, 19) {
        });
        addSlot(new Slot(container, 1, 49, 40) {
        });
        addSlot(new Slot(container, 2, 129, 34) {
            @Override
            public void onTake(Player player, ItemStack stack) {
                super.onTake(player, stack);
            }
        });
        addStandardInventorySlots(inventory, 8, 84);
    }
}
