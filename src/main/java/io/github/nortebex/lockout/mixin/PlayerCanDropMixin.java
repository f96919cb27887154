/*
 * Gates the player's item-drop check on the game's DROP rule, answering false before the original
 * check runs whenever GameManager refuses the action.
 */
package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.game.GameManager;
import io.github.nortebex.lockout.game.PlayerAction;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stops the player dropping items while the game doesn't allow it.
 */
@Mixin(Player.class)
abstract class PlayerCanDropMixin {
    @Inject(method = "canDropItems", at = @At("HEAD"), cancellable = true)
    private void lockout$noThrowWhenRestricted(CallbackInfoReturnable<Boolean> cir) {
        if (!GameManager.isAllowed((Player) (Object) this, PlayerAction.DROP)) {
            // Setting a value on the cancellable callback ends the method here; when the action is
            // allowed, the original check decides as usual.
            cir.setReturnValue(false);
        }
    }
}
