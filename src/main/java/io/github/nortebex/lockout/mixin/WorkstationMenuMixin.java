/*
 * Reports a workstation use each time a result is taken from a smithing table or anvil menu,
 * posting one event per take for server-side players only.
 */
package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts a {@link LockoutEvent.WorkstationUsed} when a player takes the result from a smithing table
 * or an anvil; a single mixin covers both.
 */
@Mixin({ SmithingMenu.class, AnvilMenu.class })
abstract class WorkstationMenuMixin {
    @Inject(method = "onTake", at = @At("HEAD"))
    private void lockout$onTakeResult(Player player, ItemStack carried, CallbackInfo ci) {
        // Client-side calls post nothing.
        if (player instanceof ServerPlayer serverPlayer) {
            // The mixin is applied to both menu classes, so the runtime type picks the
            // workstation: anything that is not a SmithingMenu counts as an anvil.
            LockoutEvent.Workstation workstation = (Object) this instanceof SmithingMenu
                    ? LockoutEvent.Workstation.SMITHING_TABLE
                    : LockoutEvent.Workstation.ANVIL;
            LockoutEvents.post(new LockoutEvent.WorkstationUsed(serverPlayer, workstation));
        }
    }
}
