/*
 * Keeps frozen players from being kicked for floating by resetting the listener's flying tick
 * counter at the start of every player tick.
 */
package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.game.GameManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Suppress the too long floating kick for all frozen players.
@Mixin(ServerGamePacketListenerImpl.class)
abstract class FrozenFloatingMixin {

    /**
     * Shadow of the listener's player field, used to look up the freeze state each tick.
     */
    @Shadow public ServerPlayer player;

    @Shadow public abstract void resetFlyingTicks();

    @Inject(method = "tickPlayer", at = @At("HEAD"))
    private void lockout$noFloatingKickWhenFrozen(CallbackInfoReturnable<Boolean> cir) {
        // The reset runs at HEAD, before tickPlayer does its own work, so airborne time counted in
        // this tick starts from zero while any manager freezes the player.
        if (GameManager.isFrozenByAnyManager(player)) {
            resetFlyingTicks();
        }
    }
}
