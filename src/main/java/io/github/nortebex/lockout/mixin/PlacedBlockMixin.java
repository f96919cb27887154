package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.FallCauses;

import net.minecraft.advancements.triggers.CriteriaTriggers;
import net.minecraft.advancements.triggers.ItemUsedOnLocationTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reports placed blocks to {@link FallCauses}. The trigger class is shared by several criteria, so
 * only the {@code PLACED_BLOCK} instance is handled.
 */
@Mixin(ItemUsedOnLocationTrigger.class)
abstract class PlacedBlockMixin {
    /**
     * Runs at HEAD and never cancels, so the vanilla trigger still runs unchanged afterwards.
     */
    @Inject(method = "trigger", at = @At("HEAD"))
    private void lockout$onPlaced(ServerPlayer player, BlockPos pos, ItemInstance tool, CallbackInfo ci) {
        // Reference comparison with the registered PLACED_BLOCK instance; other instances of this
        // trigger class also reach here and are ignored.
        if ((Object) this == CriteriaTriggers.PLACED_BLOCK) {
            FallCauses.placed(player, pos);
        }
    }
}
