/*
 * Posts an ItemUsedOnBlock event carrying the player, the block state at the target position and
 * the item, whenever the item-used-on-block advancement trigger fires.
 */
package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import net.minecraft.advancements.triggers.CriteriaTriggers;
import net.minecraft.advancements.triggers.ItemUsedOnLocationTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Fires when a player uses an item on a block; other trigger instances of this class are ignored.
@Mixin(ItemUsedOnLocationTrigger.class)
abstract class ItemUsedOnBlockMixin {
    @Inject(method = "trigger", at = @At("HEAD"))
    private void lockout$onItemUsed(ServerPlayer player, BlockPos pos, ItemInstance item, CallbackInfo ci) {
        // Reference equality against the registered instance is what tells the triggers apart,
        // since they share this class and method.
        if ((Object) this == CriteriaTriggers.ITEM_USED_ON_BLOCK) {
            // The block state is looked up in the player's level at the moment the trigger runs;
            // the item is passed through without a copy.
            LockoutEvents.post(new LockoutEvent.ItemUsedOnBlock(player, player.level().getBlockState(pos), item));
        }
    }
}
