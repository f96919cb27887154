/*
 * Removes spawn protection by answering false from the protection check on both server classes, so
 * it never blocks a player near spawn.
 */
package io.github.nortebex.lockout.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Disables spawn protection entirely, on both the integrated and the dedicated server.
 */
@Mixin({ MinecraftServer.class, DedicatedServer.class })
abstract class SpawnProtectionMixin {
    @Inject(method = "isUnderSpawnProtection", at = @At("HEAD"), cancellable = true)
    private void lockout$noSpawnProtection(ServerLevel level, BlockPos pos, Player player,
            CallbackInfoReturnable<Boolean> cir) {
        // The value is set unconditionally, ignoring level, position and player, so the original
        // check never runs.
        cir.setReturnValue(false);
    }
}
