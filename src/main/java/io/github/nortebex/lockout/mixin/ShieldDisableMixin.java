package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Fires when a player's attack disables another player's shield.
@Mixin(Player.class)
abstract class ShieldDisableMixin {
    /**
     * blockUsingItem runs when the player's shield blocks a hit from attacker, and is where the
     * shield gets disabled. A disabled shield is put away, so a player still blocking at RETURN
     * kept theirs.
     */
    @Inject(method = "blockUsingItem", at = @At("RETURN"))
    private void lockout$onBlocked(ServerLevel level, LivingEntity attacker, CallbackInfo ci) {
        if (attacker instanceof ServerPlayer player
                && (Object) this instanceof ServerPlayer victim
                && !victim.isBlocking()) {
            LockoutEvents.post(new LockoutEvent.ShieldDisabled(player, victim));
        }
    }
}
