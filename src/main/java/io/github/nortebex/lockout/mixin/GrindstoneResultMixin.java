package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Fires when a player takes the result out of a grindstone.
// The result slot is an anonymous inner class of the vanilla grindstone menu, so it is targeted by name.
@Mixin(targets = "net.minecraft.world.inventory.GrindstoneMenu$4")
abstract class GrindstoneResultMixin {
    /**
     * At the head, so the event fires before the result is removed; the anonymous class name
     * follows declaration order in the menu.
     */
    @Inject(method = "onTake", at = @At("HEAD"))
    private void lockout$onTakeResult(Player player, ItemStack carried, CallbackInfo ci) {
        // Client side player instances fail this check and post nothing.
        if (player instanceof ServerPlayer serverPlayer) {
            LockoutEvents.post(new LockoutEvent.WorkstationUsed(serverPlayer, LockoutEvent.Workstation.GRINDSTONE));
        }
    }
}
