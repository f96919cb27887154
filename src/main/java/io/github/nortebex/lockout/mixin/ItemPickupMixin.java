/*
 * Stops item entities from being collected by players whom GameManager forbids PICK_UP, by
 * cancelling the touch handler before it runs.
 */
package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.game.GameManager;
import io.github.nortebex.lockout.game.PlayerAction;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Blocks picking items up from the ground.
@Mixin(ItemEntity.class)
abstract class ItemPickupMixin {
    @Inject(method = "playerTouch", at = @At("HEAD"), cancellable = true)
    private void lockout$noPickupWhenRestricted(Player player, CallbackInfo ci) {
        // The item entity stays on the ground and is offered again on later touches, so pickup
        // resumes once the action is allowed.
        if (!GameManager.isAllowed(player, PlayerAction.PICK_UP)) {
            ci.cancel();
        }
    }
}
