/*
 * Makes a player whom GameManager forbids TRIGGER_BLOCKS report that it ignores block triggers, by
 * overriding the entity check at its start.
 */
package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.game.GameManager;
import io.github.nortebex.lockout.game.PlayerAction;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Players who may not trigger blocks are treated as ignoring block triggers.
@Mixin(Entity.class)
abstract class BlockTriggerMixin {
    @Inject(method = "isIgnoringBlockTriggers", at = @At("HEAD"), cancellable = true)
    private void lockout$ignoreBlockTriggersWhenRestricted(CallbackInfoReturnable<Boolean> cir) {
        // Non-player entities and allowed players fall through to the vanilla check; setting a
        // return value on the cancellable callback skips the original method.
        if ((Object) this instanceof Player player && !GameManager.isAllowed(player, PlayerAction.TRIGGER_BLOCKS)) {
            cir.setReturnValue(true);
        }
    }
}
