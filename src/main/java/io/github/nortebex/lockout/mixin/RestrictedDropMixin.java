package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.game.GameManager;
import io.github.nortebex.lockout.game.LobbyBook;
import io.github.nortebex.lockout.game.PlayerAction;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Refuses dropping the lobby book, or anything while dropping isn't allowed, and resyncs the
 * player's inventory so the client doesn't show the item as dropped.
 */
@Mixin(ServerPlayer.class)
abstract class RestrictedDropMixin {
    /**
     * The descriptor selects the overload taking only a boolean; other drop methods are not
     * hooked.
     */
    @Inject(method = "drop(Z)V", at = @At("HEAD"), cancellable = true)
    private void lockout$noDropWhenRestricted(boolean dropWholeStack, CallbackInfo ci) {
        ServerPlayer player = (ServerPlayer) (Object) this;
        // The lobby book can never be dropped, even while DROP is allowed; anything else follows
        // the game's DROP rule.
        if (LobbyBook.is(player.getInventory().getSelectedItem())
                || !GameManager.isAllowed(player, PlayerAction.DROP)) {
            // Pushes the authoritative inventory back to this player only.
            player.containerMenu.sendAllDataToRemote();
            // Cancelling skips the vanilla drop entirely, so the stack stays in the selected slot.
            ci.cancel();
        }
    }
}
