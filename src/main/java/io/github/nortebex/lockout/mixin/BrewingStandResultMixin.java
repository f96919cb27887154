package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Fires when a player takes a potion out of one of the three bottle slots of a brewing stand.
// The bottle slot class is not public in the vanilla brewing stand menu, so it is targeted by name.
@Mixin(targets = "net.minecraft.world.inventory.BrewingStandMenu$PotionSlot")
abstract class BrewingStandResultMixin {
    @Inject(method = "onTake", at = @At("HEAD"))
    private void lockout$onTakePotion(Player player, ItemStack stack, CallbackInfo ci) {
        // Only a stack that holds a potion counts, so an empty glass bottle taken back out posts
        // nothing. Client side player instances fail the check too.
        if (player instanceof ServerPlayer serverPlayer
                && stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).potion().isPresent()) {
            // The stack is copied so the event keeps the potion as it was taken out.
            LockoutEvents.post(new LockoutEvent.PotionBrewed(serverPlayer, stack.copy()));
        }
    }
}
