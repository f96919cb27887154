/*
 * Two HEAD cancellations on LivingEntity stop a frozen player's health from rising and halt effect
 * processing. Both use the same freeze check and leave other entities untouched.
 */
package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.game.GameManager;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Blocks healing for frozen players and stops their ongoing effects from ticking (regeneration, saturation, poison, wither).
@Mixin(LivingEntity.class)
abstract class FrozenLivingEntityMixin {
    @Inject(method = "heal", at = @At("HEAD"), cancellable = true)
    private void lockout$noHealingWhenFrozen(float heal, CallbackInfo ci) {
        // Covers every heal call whatever its source, since the amount is ignored and the whole
        // method is skipped.
        if ((Object) this instanceof Player player && GameManager.isFrozenByAnyManager(player)) {
            ci.cancel();
        }
    }

    @Inject(method = "tickEffects", at = @At("HEAD"), cancellable = true)
    private void lockout$noEffectTicksWhenFrozen(CallbackInfo ci) {
        // Skipping tickEffects also keeps effect durations from counting down, so effects keep
        // their remaining time while the player stays frozen.
        if ((Object) this instanceof Player player && GameManager.isFrozenByAnyManager(player)) {
            ci.cancel();
        }
    }
}
