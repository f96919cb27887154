package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import net.minecraft.advancements.triggers.BredAnimalsTrigger;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.animal.Animal;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Fires when a player breeds two animals.
@Mixin(BredAnimalsTrigger.class)
abstract class BredAnimalsTriggerMixin {
    @Inject(method = "trigger", at = @At("HEAD"))
    private void lockout$onBred(ServerPlayer player, Animal parent, Animal partner,
            @Nullable AgeableMob child, CallbackInfo ci) {
        // The child is passed on as given; AnimalBred falls back to the parent's type when it is
        // null.
        LockoutEvents.post(new LockoutEvent.AnimalBred(player, parent, partner, child));
    }
}
