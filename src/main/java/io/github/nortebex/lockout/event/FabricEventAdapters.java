package io.github.nortebex.lockout.event;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.FallLocation;

/** Converts Fabric's callbacks to Lockout's player-filtered domain events. */
public final class FabricEventAdapters {

    /** Ticks between polls of the per-player conditions (every 0.5 s). */
    public static final int PLAYER_TICK_INTERVAL = 10;

    public static void register() {
        // Registered first, so its block-break listener marks the fall cause before BlockBroken is
        // posted below.
        FallCauses.register();

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // At 20 ticks per second, every 10th tick is 0.5 s.
            if (server.getTickCount() % PLAYER_TICK_INTERVAL != 0) return;
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                LockoutEvents.post(new LockoutEvent.PlayerTick(player));
            }
        });

        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            if (player instanceof ServerPlayer serverPlayer) {
                LockoutEvents.post(new LockoutEvent.BlockBroken(serverPlayer, state));
            }
        });

        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Computed once, so EntityKilled and PlayerDied name the same killer. A dying player
            // can trigger both events.
            ServerPlayer credited = KillCredit.credited(entity, source);
            if (credited != null) {
                LockoutEvents.post(new LockoutEvent.EntityKilled(credited, entity, source));
            }
            if (entity instanceof ServerPlayer player) {
                // getCurrentFallLocation() is null unless the player is falling.
                LockoutEvents.post(new LockoutEvent.PlayerDied(
                        player, source, FallLocation.getCurrentFallLocation(player), credited));
            }
        });

        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamage, damageTaken, blocked) -> {
            // Only hits that actually dealt damage count.
            if (entity instanceof ServerPlayer player && damageTaken > 0f) {
                LockoutEvents.post(new LockoutEvent.PlayerDamaged(player, source, damageTaken));
            }
            // A hit the player's shield blocked carries the damage it had before the block. A
            // partly blocked hit posts both events.
            if (entity instanceof ServerPlayer player && blocked) {
                LockoutEvents.post(new LockoutEvent.AttackBlocked(player, source, baseDamage));
            }
        });

        // This runs every tick, not every PLAYER_TICK_INTERVAL. The landing check needs the
        // snapshot from exactly one tick earlier.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                checkWaterLanding(player);
            }
        });
    }

    private record Falling(double distance, double y, boolean inWater, boolean falling) {}

    // Weak keys, so disconnected players are not kept alive by their last snapshot.
    private static final Map<ServerPlayer, Falling> FALLING = new WeakHashMap<>();

    private static void checkWaterLanding(ServerPlayer player) {
        // Riding and elytra-gliding do not count as falling.
        Falling now = new Falling(
                player.fallDistance,
                player.getY(),
                player.isInWater(),
                !player.isPassenger() && !player.isFallFlying());
        // The snapshot is stored before any early return, so every tick replaces the previous one.
        Falling before = FALLING.put(player, now);
        // A landing is a tick that is in water, right after a tick that was falling, out of water
        // and with distance accrued.
        if (before == null
                || !before.falling() || before.inWater() || !now.inWater()
                || before.distance() <= 0.0  // entered the water without falling
                || !player.isAlive()) {      // the death reset must not read as a landing
            return;
        }
        // The tick it lands resets fall distance to 0, so the accrued height is gone —
        // but the tick before still holds it. The Y difference adds back any depth
        // fallen past that point.
        double distance = before.distance() + Math.max(0.0, before.y() - now.y());
        LockoutEvents.post(new LockoutEvent.LandedInWater(player, distance));
    }

    private FabricEventAdapters() {}
}
