/*
 * Hooks every slot's take handler and reports a workstation use when the taken slot is the result
 * slot of a supported menu or furnace. The player's open menu goes to a helper that matches menu
 * type and slot identity, and an event is posted only on a match.
 */
package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.inventory.FurnaceResultSlot;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlastFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.SmokerBlockEntity;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts a {@link LockoutEvent.WorkstationUsed} when a player takes the result from a loom,
 * stonecutter, cartography table, smoker or blast furnace.
 */
@Mixin(Slot.class)
abstract class ResultSlotMixin {
    @Inject(method = "onTake", at = @At("HEAD"))
    private void lockout$onTakeResult(Player player, ItemStack carried, CallbackInfo ci) {
        // Client-side players return early, so only the server posts events.
        if (!(player instanceof ServerPlayer serverPlayer))
            return;

        // Loom, stonecutter and cartography cases go by the menu the player has open, not the
        // slot's own container.
        AbstractContainerMenu menu = player.containerMenu;
        LockoutEvent.Workstation workstation = this.lockout$workstation(menu);

        if (workstation != null) {
            LockoutEvents.post(new LockoutEvent.WorkstationUsed(serverPlayer, workstation));
        }
    }

    private LockoutEvent.@Nullable Workstation lockout$workstation(AbstractContainerMenu menu) {
        Slot self = (Slot) (Object) this;

        if (menu instanceof LoomMenu loom && loom.getResultSlot() == self)
            return LockoutEvent.Workstation.LOOM;
        // Slots are compared by identity, so only the one slot at that index in the open menu
        // matches; other slots of the same menu fall through.
        if (menu instanceof StonecutterMenu && menu.getSlot(1) == self)
            return LockoutEvent.Workstation.STONECUTTER;
        if (menu instanceof CartographyTableMenu && menu.getSlot(2) == self)
            return LockoutEvent.Workstation.CARTOGRAPHY_TABLE;

        // Furnace result slots are told apart by the block entity behind them.
        if (self instanceof FurnaceResultSlot && self.container instanceof SmokerBlockEntity)
            return LockoutEvent.Workstation.SMOKER;
        if (self instanceof FurnaceResultSlot && self.container instanceof BlastFurnaceBlockEntity)
            return LockoutEvent.Workstation.BLAST_FURNACE;
        // Any other slot, including result slots of an ordinary furnace, yields null and no event.
        return null;
    }
}
