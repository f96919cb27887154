/*
 * Turns each firing of the summoned-entity trigger into a lockout event carrying the player and
 * the summoned entity.
 */
package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import net.minecraft.advancements.triggers.SummonedEntityTrigger;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts a {@link LockoutEvent.EntitySummoned} on the {@code summoned_entity} trigger.
 */
@Mixin(SummonedEntityTrigger.class)
abstract class SummonedEntityTriggerMixin {
    @Inject(method = "trigger", at = @At("HEAD"))
    private void lockout$onSummoned(ServerPlayer player, Entity entity, CallbackInfo ci) {
        // There is no instance check, so every SummonedEntityTrigger instance that fires posts an
        // event, before the original trigger logic runs.
        LockoutEvents.post(new LockoutEvent.EntitySummoned(player, entity));
    }
}
