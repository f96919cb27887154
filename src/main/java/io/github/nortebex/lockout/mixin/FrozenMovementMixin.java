/*
 * Replaces the travel input vector with zero for players that Freeze reports as applied.
 */
package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.game.Freeze;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

// Blocks movement at the source of the travel input; hanging players also lose their current velocity.
@Mixin(LivingEntity.class)
abstract class FrozenMovementMixin {
    @ModifyVariable(method = "travel", at = @At("HEAD"), argsOnly = true)
    private Vec3 lockout$noMovementInputWhenFrozen(Vec3 input) {
        if ((Object) this instanceof Player player && Freeze.isApplied(player)) {
            if (Freeze.isHanging(player)) {
                // Zero input alone leaves existing velocity in effect, so hanging players also
                // have their current motion dropped.
                player.setDeltaMovement(Vec3.ZERO);
            }

            // Non-hanging frozen players keep their current velocity, so e.g. gravity and
            // knockback can still move them.
            return Vec3.ZERO;
        }

        return input;
    }
}
