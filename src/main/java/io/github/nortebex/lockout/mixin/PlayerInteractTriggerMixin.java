/*
 * Forwards entity interactions to the lockout event bus: the hook runs at the start of the
 * trigger's fire method and posts an event carrying the player, the held item and the entity.
 */
package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import net.minecraft.advancements.triggers.CriteriaTriggers;
import net.minecraft.advancements.triggers.PlayerInteractTrigger;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts a {@link LockoutEvent.EntityInteracted} for the {@code player_interacted_with_entity}
 * trigger.
 */
@Mixin(PlayerInteractTrigger.class)
abstract class PlayerInteractTriggerMixin {
    @Inject(method = "trigger", at = @At("HEAD"))
    private void lockout$onInteracted(ServerPlayer player, ItemStack tool, Entity entity, CallbackInfo ci) {
        // Only the instance held in CriteriaTriggers.PLAYER_INTERACTED_WITH_ENTITY passes this
        // reference check; any other instance of the class fires without posting anything.
        if ((Object) this == CriteriaTriggers.PLAYER_INTERACTED_WITH_ENTITY) {
            LockoutEvents.post(new LockoutEvent.EntityInteracted(player, tool, entity));
        }
    }
}
