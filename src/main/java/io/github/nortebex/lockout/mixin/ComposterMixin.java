/*
 * Posts a WorkstationUsed event tagged COMPOSTER whenever a server player is the source of a
 * composter's produce extraction.
 */
package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Fires when a player extracts produce from a composter.
@Mixin(ComposterBlock.class)
abstract class ComposterMixin {
    /**
     * Injected at HEAD of the static extractProduce, so the event is posted before the extraction
     * itself runs, on every call.
     */
    @Inject(method = "extractProduce", at = @At("HEAD"))
    private static void lockout$onExtract(Entity source, BlockState state, Level level, BlockPos pos,
            CallbackInfoReturnable<BlockState> cir) {
        // The source may be a non-player entity or a client-side player; only a ServerPlayer
        // produces an event.
        if (source instanceof ServerPlayer serverPlayer) {
            LockoutEvents.post(new LockoutEvent.WorkstationUsed(serverPlayer, LockoutEvent.Workstation.COMPOSTER));
        }
    }
}
