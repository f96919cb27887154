/*
 * Turns the fishing rod advancement trigger into an EntityHooked event naming the entity that was
 * on the hook when the player reeled in.
 */
package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import java.util.Collection;

import net.minecraft.advancements.triggers.FishingRodHookedTrigger;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Fires when a player reels in a fishing hook that has an entity hooked.
@Mixin(FishingRodHookedTrigger.class)
abstract class FishingRodHookedMixin {
    @Inject(method = "trigger", at = @At("HEAD"))
    private void lockout$onReeledIn(ServerPlayer player, ItemStack rod, FishingHook hook,
            Collection<ItemStack> items, CallbackInfo ci) {
        // Only the hook is consulted; the rod and the items collection passed to the trigger are
        // not used.
        Entity hooked = hook.getHookedIn();
        // When getHookedIn returns null, nothing was hooked and no event is posted.
        if (hooked != null) {
            LockoutEvents.post(new LockoutEvent.EntityHooked(player, hooked));
        }
    }
}
