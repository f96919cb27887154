package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts a {@link LockoutEvent.Targeted} whenever a mob's target changes to a player, by hooking
 * {@code setTarget}.
 */
@Mixin(Mob.class)
abstract class MobTargetMixin {
    @Shadow
    public abstract @Nullable LivingEntity getTarget();

    /**
     * Set at HEAD and cleared at TAIL, so a value from one setTarget call never leaks into the
     * next.
     */
    @Unique private @Nullable LivingEntity lockout$previousTarget;

    // The target is remembered before the change so the tail can tell whether it changed.
    @Inject(method = "setTarget", at = @At("HEAD"))
    private void lockout$rememberTarget(@Nullable LivingEntity target, CallbackInfo ci) {
        this.lockout$previousTarget = this.getTarget();
    }

    @Inject(method = "setTarget", at = @At("TAIL"))
    private void lockout$onTargetChanged(@Nullable LivingEntity target, CallbackInfo ci) {
        // Reads the stored target after the call instead of the argument, so the event reflects
        // what setTarget actually kept.
        LivingEntity now = this.getTarget();
        LivingEntity before = this.lockout$previousTarget;
        this.lockout$previousTarget = null;
        // Posts only when the target switched to a player; the same player again, a non-player or
        // a cleared target posts nothing.
        if (now instanceof ServerPlayer player && now != before) {
            LockoutEvents.post(new LockoutEvent.Targeted(player, (Mob) (Object) this));
        }
    }
}
