/*
 * Detects when an interaction with an armor stand completes its armor and posts an
 * ArmorStandFilled event for the player. The HEAD hook stores whether the stand was already full
 * in a per-stand field. The RETURN hook compares that with the state after interact, so the two
 * hooks must run around the same call.
 */
package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Fires when interacting a piece of equipment onto an armor stand fills it.
@Mixin(ArmorStand.class)
abstract class ArmorStandMixin {
    /**
     * Per-stand snapshot, written at HEAD and read at RETURN of the same interact call.
     */
    @Unique private boolean lockout$wasFull;

    @Unique
    private boolean lockout$isFull() {
        // Full means no humanoid armor slot is empty; hand slots and other slot types are not
        // checked.
        ArmorStand stand = (ArmorStand) (Object) this;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR && stand.getItemBySlot(slot).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Inject(method = "interact", at = @At("HEAD"))
    private void lockout$beforeInteract(Player player, InteractionHand hand, Vec3 location,
            CallbackInfoReturnable<InteractionResult> cir) {
        lockout$wasFull = lockout$isFull();
    }

    @Inject(method = "interact", at = @At("RETURN"))
    private void lockout$afterInteract(Player player, InteractionHand hand, Vec3 location,
            CallbackInfoReturnable<InteractionResult> cir) {
        // A stand already full before the call, e.g. one whose helmet was just swapped, posts
        // nothing; players that are not ServerPlayer are skipped.
        if (player instanceof ServerPlayer serverPlayer && !lockout$wasFull && lockout$isFull()) {
            LockoutEvents.post(new LockoutEvent.ArmorStandFilled(serverPlayer, (ArmorStand) (Object) this));
        }
    }
}
