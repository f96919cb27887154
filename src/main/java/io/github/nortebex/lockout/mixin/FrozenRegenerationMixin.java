package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.game.GameManager;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Blocks peaceful regeneration for frozen players.
// Natural regeneration with saturation or with regeneration effects is suppressed on the other paths.
@Mixin(ServerPlayer.class)
abstract class FrozenRegenerationMixin {
    @Inject(method = "tickRegeneration", at = @At("HEAD"), cancellable = true)
    private void lockout$noPeacefulRegenerationWhenFrozen(CallbackInfo ci) {
        // The cast holds because this mixin targets ServerPlayer; cancelling skips the peaceful
        // difficulty regeneration for that tick.
        if (GameManager.isFrozenByAnyManager((ServerPlayer) (Object) this)) {
            ci.cancel();
        }
    }
}
