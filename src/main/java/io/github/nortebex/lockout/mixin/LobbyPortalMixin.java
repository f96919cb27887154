/*
 * Denies portal use to any player that GameManager places in the lobby, leaving other entities and
 * players outside the lobby to the vanilla check.
 */
package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.game.GameManager;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Players in the lobby cannot use portals.
@Mixin(Entity.class)
abstract class LobbyPortalMixin {
    @Inject(method = "canUsePortal", at = @At("HEAD"), cancellable = true)
    private void lockout$noPortalsInTheLobby(boolean ignorePassenger, CallbackInfoReturnable<Boolean> cir) {
        // Checked at HEAD, so the vanilla conditions, including the passenger flag, are never
        // consulted for lobby players.
        if ((Object) this instanceof Player player && GameManager.isInLobby(player)) {
            cir.setReturnValue(false);
        }
    }
}
