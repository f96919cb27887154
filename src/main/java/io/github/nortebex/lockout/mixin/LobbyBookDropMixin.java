/*
 * Prevents a player from ever producing a dropped lobby book by making the drop factory return no
 * entity when the stack is the book.
 */
package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.game.LobbyBook;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Where new items thrown from a player are created, so the book can never be dropped.
@Mixin(LivingEntity.class)
abstract class LobbyBookDropMixin {
    @Inject(method = "createItemStackToDrop", at = @At("HEAD"), cancellable = true)
    private void lockout$bookNeverDrops(ItemStack stack, boolean randomly, boolean thrownFromHand,
            CallbackInfoReturnable<ItemEntity> cir) {
        if ((Object) this instanceof Player && LobbyBook.is(stack)) {
            // Returning null skips creating the item entity; non-player entities and other stacks
            // still drop normally.
            cir.setReturnValue(null);
        }
    }
}
