package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts a {@link LockoutEvent.NightSkipped} for every sleeping player when the level wakes all
 * players up, together with a snapshot of the players in that level.
 */
@Mixin(ServerLevel.class)
abstract class NightSkipMixin {

    /**
     * Runs at HEAD so the sleep check sees players before the level wakes them.
     */
    @Inject(method = "wakeUpAllPlayers", at = @At("HEAD"))
    private void lockout$onNightSkipped(CallbackInfo ci) {
        ServerLevel level = (ServerLevel) (Object) this;
        // One immutable snapshot is shared by every event posted here, so each listener sees the
        // same list of players.
        List<ServerPlayer> inLevel = List.copyOf(level.players());
        for (ServerPlayer player : inLevel) {
            if (player.isSleeping()) {
                LockoutEvents.post(new LockoutEvent.NightSkipped(player, level, inLevel));
            }
        }
    }
}
