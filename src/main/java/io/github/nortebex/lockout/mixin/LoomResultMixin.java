/*
 * Reports a loom use when a server-side player takes an item from the loom's result slot, by
 * hooking every slot take and posting a workstation event through the shared event bus.
 */
package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Slot.class)
abstract class LoomResultMixin {

    /**
     * Runs at the start of onTake, before the slot's own handling.
     */
    @Inject(method = "onTake", at = @At("HEAD"))
    private void lockout$onTakeLoomResult(Player player, ItemStack carriedStack, CallbackInfo ci) {
        // onTake fires for every slot of every menu, so this narrows it to a server player, an
        // open loom menu and that menu's result slot; the cast to Object lets the mixin class
        // compare itself with a Slot.
        if (player instanceof ServerPlayer serverPlayer
                && player.containerMenu instanceof LoomMenu loomMenu
                && loomMenu.getResultSlot() == (Object) this) {
            LockoutEvents.post(new LockoutEvent.WorkstationUsed(serverPlayer, LockoutEvent.Workstation.LOOM));
        }
    }
}
