package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Fires when a player causes an effect on another living entity (splash and lingering potions,
// tipped arrows and the like name the player as the effect's source).
@Mixin(LivingEntity.class)
abstract class EffectGivenMixin {
    @Inject(method = "addEffect(Lnet/minecraft/world/effect/MobEffectInstance;Lnet/minecraft/world/entity/Entity;)Z",
            at = @At("RETURN"))
    private void lockout$onEffectAdded(MobEffectInstance effect, @Nullable Entity source,
            CallbackInfoReturnable<Boolean> cir) {
        // Read at RETURN, so an effect the entity refused or already had stronger posts nothing.
        // Effects a player gives themselves do not count.
        if (cir.getReturnValueZ() && source instanceof ServerPlayer player && source != (Object) this) {
            LockoutEvents.post(new LockoutEvent.EffectGiven(player, (LivingEntity) (Object) this, effect));
        }
    }
}
