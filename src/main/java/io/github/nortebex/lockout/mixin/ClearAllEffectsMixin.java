/*
 * Posts an EffectsCleared event after a consume effect that clears all status effects has been
 * applied to a server player.
 */
package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.consume_effects.ClearAllStatusEffectsConsumeEffect;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Fires when a consumed item clears all status effects from a player.
@Mixin(ClearAllStatusEffectsConsumeEffect.class)
abstract class ClearAllEffectsMixin {
    @Inject(method = "apply", at = @At("RETURN"))
    private void lockout$onApplied(Level level, ItemStack stack, LivingEntity user, CallbackInfoReturnable<Boolean> cir) {
        // The boolean result of apply is read with getReturnValueZ; a false result posts nothing,
        // and users that are not a ServerPlayer are skipped.
        if (cir.getReturnValueZ() && user instanceof ServerPlayer serverPlayer) {
            // The stack is copied, so the event keeps the item as it was here, not sharing the
            // stack that later game logic may change.
            LockoutEvents.post(new LockoutEvent.EffectsCleared(serverPlayer, stack.copy()));
        }
    }
}
