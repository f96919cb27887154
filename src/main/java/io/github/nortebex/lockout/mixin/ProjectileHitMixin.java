package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Fires when a projectile a player fired or threw hits an entity.
@Mixin(Projectile.class)
abstract class ProjectileHitMixin {
    /**
     * Hooked on onHit, which every projectile runs for whatever it hits; projectiles that override
     * it call it first. Block hits and misses post nothing.
     */
    @Inject(method = "onHit", at = @At("HEAD"))
    private void lockout$onHit(HitResult result, CallbackInfo ci) {
        Projectile projectile = (Projectile) (Object) this;
        // Only server players post events, so projectiles without a player owner are ignored.
        if (result instanceof EntityHitResult hit && projectile.getOwner() instanceof ServerPlayer player) {
            LockoutEvents.post(new LockoutEvent.ProjectileHit(player, projectile, hit.getEntity()));
        }
    }
}
