package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.game.GameManager;
import io.github.nortebex.lockout.game.LobbyBook;
import io.github.nortebex.lockout.game.PlayerAction;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Container clicks flow through this server side method, so it stops players from dropping items by clicking them out of an open inventory screen
// and keeps the lobby book from being thrown out of a slot.
@Mixin(AbstractContainerMenu.class)
abstract class ContainerDropMixin {
    @Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
    private void lockout$noDropOutsideWhenRestricted(int slotIndex, int buttonNum, ContainerInput input, Player player, CallbackInfo ci) {
        AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
        // -999 is the slot index of a click outside the container window; a drag's start and end
        // clicks use it too, and drop nothing.
        if (slotIndex == AbstractContainerMenu.SLOT_CLICKED_OUTSIDE && input != ContainerInput.QUICK_CRAFT) {
            // An outside click drops the carried stack, so the book is checked on the cursor, not
            // in a slot.
            if (LobbyBook.is(menu.getCarried()) || !GameManager.isAllowed(player, PlayerAction.DROP)) {
                // Cancelling at the head drops the whole click, so nothing moves.
                ci.cancel();
            }
        } else if (input == ContainerInput.THROW && slotIndex >= 0 && slotIndex < menu.slots.size() && LobbyBook.is(menu.getSlot(slotIndex).getItem())) {
            // The bounds check keeps getSlot from being called with a negative or out of range
            // index.
            ci.cancel();
        }
    }
}
