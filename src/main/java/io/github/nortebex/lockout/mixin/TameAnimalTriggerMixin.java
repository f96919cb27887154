/*
 * Posts a LockoutEvent.AnimalTamed each time the vanilla tame-animal advancement trigger runs for
 * a player, so taming goals can be claimed from it.
 */
package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import net.minecraft.advancements.triggers.TameAnimalTrigger;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Animal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Fires when a player tames an animal.
@Mixin(TameAnimalTrigger.class)
abstract class TameAnimalTriggerMixin {
    /**
     * Injected at HEAD, so the event is posted before the trigger's own body runs, whatever the
     * player's advancement criteria hold.
     */
    @Inject(method = "trigger", at = @At("HEAD"))
    private void lockout$onTamed(ServerPlayer player, Animal animal, CallbackInfo ci) {
        LockoutEvents.post(new LockoutEvent.AnimalTamed(player, animal));
    }
}
