/*
 * Forces the bundle eligibility check to answer false for the lobby book, so bundle insertion
 * paths that consult it reject the book.
 */
package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.game.LobbyBook;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BundleContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Stops the Lockout book from going inside bundles.
@Mixin(BundleContents.class)
abstract class LobbyBookBundleMixin {
    @Inject(method = "canItemBeInBundle", at = @At("HEAD"), cancellable = true)
    private static void lockout$noBookInBundles(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // Other stacks fall through to the vanilla rule unchanged.
        if (LobbyBook.is(stack)) {
            cir.setReturnValue(false);
        }
    }
}
