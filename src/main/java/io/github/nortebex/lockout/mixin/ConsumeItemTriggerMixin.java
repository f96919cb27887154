/*
 * Reports each consumed item by hooking the advancement trigger for item consumption and posting
 * an ItemConsumed event with the player and the item.
 */
package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import net.minecraft.advancements.triggers.ConsumeItemTrigger;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Fires when the player finishes consuming an item (eats food, drinks potions, drinks milk etc.)
@Mixin(ConsumeItemTrigger.class)
abstract class ConsumeItemTriggerMixin {
    @Inject(method = "trigger", at = @At("HEAD"))
    private void lockout$onConsumed(ServerPlayer player, ItemStack itemStack, CallbackInfo ci) {
        // Posted unconditionally at HEAD, before advancement criteria are checked; the stack is
        // copied so the event does not share the consumed stack.
        LockoutEvents.post(new LockoutEvent.ItemConsumed(player, itemStack.copy()));
    }
}
