package io.github.nortebex.lockout.game;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * The goal overview book pinned in the lobby hotbar.
 *
 * <p>It is an enchanted book carrying the curse of vanishing, with the enchantment hidden from
 * the tooltip and the glint forced on. A marker in the custom data identifies it among other
 * enchanted books.
 */
public final class LobbyBook {
    /**
     * Slot 8 is the last hotbar slot.
     */
    public static final int SLOT = 8;

    private static final String MARKER_KEY = "lockout";
    private static final String MARKER_VALUE = "goal_overview";
    /**
     * This tag is shared; create copies it, so no item's custom data aliases it.
     */
    private static final CompoundTag MARKER = marker();

    private static CompoundTag marker() {
        var tag = new CompoundTag();
        tag.putString(MARKER_KEY, MARKER_VALUE);
        return tag;
    }

    public static ItemStack create(HolderLookup.Provider registries) {
        var book = new ItemStack(Items.ENCHANTED_BOOK);
        book.set(DataComponents.ITEM_NAME, Component.translatable("lockout.lobby.book"));
        book.set(DataComponents.CUSTOM_DATA, CustomData.of(MARKER.copy()));
        // This throws if the enchantment registry lacks the vanishing curse.
        var vanishing = registries.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.VANISHING_CURSE);
        var enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        // The curse of vanishing makes the book disappear on death when the inventory is not kept.
        enchantments.set(vanishing, 1);
        book.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
        // Hide the enchantment line from the tooltip; the glint override keeps the shine.
        book.set(DataComponents.TOOLTIP_DISPLAY, TooltipDisplay.DEFAULT.withHidden(DataComponents.ENCHANTMENTS, true));
        book.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        return book;
    }

    /** Whether the stack is the goal overview book, however it was obtained. */
    public static boolean is(ItemStack stack) {
        if (!stack.is(Items.ENCHANTED_BOOK)) {
            return false;
        }
        var data = stack.get(DataComponents.CUSTOM_DATA);
        // This is a partial match, so a book that carries extra custom data beside the marker
        // still counts.
        return data != null && data.matchedBy(MARKER);
    }

    /**
     * Pins the book at {@link #SLOT}: a book already there is left alone, anything else is
     * moved to a free slot or dropped, never deleted.
     */
    public static void give(ServerPlayer player) {
        var inventory = player.getInventory();
        // Copies outside the slot are removed first.
        var changed = removeCopies(inventory, SLOT);
        if (!is(inventory.getItem(SLOT))) {
            // Whatever sat in the slot is taken out before the book goes in, so it can be rehoused
            // rather than overwritten.
            var occupant = inventory.removeItemNoUpdate(SLOT);
            inventory.setItem(SLOT, create(player.level().registryAccess()));
            if (!occupant.isEmpty()) {
                // getFreeSlot returns -1 when the inventory is full, and in that case the item is
                // dropped.
                var target = inventory.getFreeSlot();
                if (target >= 0) {
                    inventory.setItem(target, occupant);
                } else {
                    player.drop(occupant, false, Prediction.SERVER_ONLY);
                }
            }
            changed = true;
        }
        if (changed) {
            // Sync the changed slots to the client.
            player.containerMenu.broadcastChanges();
        }
    }

    /** Takes every copy out of the inventory and off the cursor. */
    public static void removeAll(ServerPlayer player) {
        var inventory = player.getInventory();
        // -1 matches no slot index, so every copy in the inventory is removed.
        var changed = removeCopies(inventory, -1);
        // A copy held on the cursor is not in any inventory slot, so it is cleared separately.
        if (is(player.containerMenu.getCarried())) {
            player.containerMenu.setCarried(ItemStack.EMPTY);
            changed = true;
        }
        if (changed) {
            player.containerMenu.broadcastChanges();
        }
    }

    /**
     * Outside the lobby removes every copy; in the lobby pins the book again when it is not in
     * place, unless the player is dying or carries the book on the cursor.
     */
    public static void sweep(ServerPlayer player, boolean lobby) {
        if (!lobby) {
            removeAll(player);
        } else if (!player.isDeadOrDying() && !is(player.containerMenu.getCarried()) && !inPlace(player.getInventory())) {
            give(player);
        }
    }

    /** Whether exactly the one pinned copy stands in the slot and nothing else carries the marker. */
    private static boolean inPlace(Inventory inventory) {
        if (!is(inventory.getItem(SLOT))) {
            return false;
        }
        // Slot 8 is skipped, so a copy anywhere else means the book is not in place.
        for (var slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (slot != SLOT && is(inventory.getItem(slot))) {
                return false;
            }
        }
        return true;
    }

    /** Removes every copy outside {@code keep}, returning whether anything was removed. */
    private static boolean removeCopies(Inventory inventory, int keep) {
        var removed = false;
        for (var slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (slot != keep && is(inventory.getItem(slot))) {
                inventory.removeItemNoUpdate(slot);
                removed = true;
            }
        }
        return removed;
    }

    private LobbyBook() {
    }
}
