/*
 * Cancels the hunger tick for any player frozen by a game manager, so exhaustion, starvation
 * damage and food-based healing pause while frozen.
 */
package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.game.GameManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.food.FoodData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Skips the food tick entirely for frozen players.
@Mixin(FoodData.class)
abstract class FrozenFoodMixin {
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void lockout$noFoodTickWhenFrozen(ServerPlayer player, CallbackInfo ci) {
        // Cancelling at HEAD skips the whole method for the player this FoodData is ticked for.
        if (GameManager.isFrozenByAnyManager(player)) {
            ci.cancel();
        }
    }
}
