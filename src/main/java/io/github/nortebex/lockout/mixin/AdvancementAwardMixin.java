package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Posts a {@link LockoutEvent.AdvancementCriterion} for every criterion newly awarded to a player,
 * and a {@link LockoutEvent.AdvancementEarned} when that criterion finishes its advancement.
 */
@Mixin(PlayerAdvancements.class)
abstract class AdvancementAwardMixin {
    @Shadow private ServerPlayer player;

    @Shadow
    public abstract AdvancementProgress getOrStartProgress(AdvancementHolder advancement);

    /**
     * Taken at the head of award and read at its return, so an advancement that was already done
     * before this criterion is not reported as earned again.
     */
    @Unique private boolean lockout$wasDone;

    @Inject(method = "award", at = @At("HEAD"))
    private void lockout$beforeAward(AdvancementHolder advancement, String criterion,
            CallbackInfoReturnable<Boolean> cir) {
        lockout$wasDone = getOrStartProgress(advancement).isDone();
    }

    @Inject(method = "award", at = @At("RETURN"))
    private void lockout$onAwarded(AdvancementHolder advancement, String criterion,
            CallbackInfoReturnable<Boolean> cir) {
        // award returns false for a criterion the player already had or the advancement lacks;
        // such calls post nothing.
        if (!cir.getReturnValueZ()) return;
        LockoutEvents.post(new LockoutEvent.AdvancementCriterion(player, advancement, criterion));
        if (!lockout$wasDone && getOrStartProgress(advancement).isDone()) {
            LockoutEvents.post(new LockoutEvent.AdvancementEarned(player, advancement));
        }
    }
}
