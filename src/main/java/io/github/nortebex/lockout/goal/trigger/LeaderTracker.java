/*
 * Keeps the latest measured number per player for leader goals. measure asks the Measurement for a
 * player's value and stores it in a PlayerCounts, reporting whether it changed. Events are
 * forwarded to the Measurement so it can build its own state. Progress is saved as just the values
 * or, when the Measurement has state, as an object holding both, and loading tells the two forms
 * apart.
 */
package io.github.nortebex.lockout.goal.trigger;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import io.github.nortebex.lockout.event.LockoutEvent;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Keeps the latest measured value of each player.
 */
public final class LeaderTracker implements Tracker {
    /**
     * Keys of the combined save object, used only when the Measurement has event state.
     */
    private static final String EVENTS = "events";
    private static final String VALUES = "values";

    /**
     * Only value must be implemented. The defaults ignore events and save JSON null, which
     * saveProgress reads as "no state of its own".
     */
    @FunctionalInterface
    interface Measurement {
        int value(ServerPlayer player, GoalContext context);

        default void handle(LockoutEvent event, GoalContext context) {
        }

        default JsonElement save() {
            return JsonNull.INSTANCE;
        }

        default void load(JsonElement progress) {
        }
    }

    private final Measurement measurement;
    private final PlayerCounts values = new PlayerCounts();

    LeaderTracker(Measurement measurement) {
        this.measurement = measurement;
    }

    public int value(UUID player) {
        return values.get(player);
    }

    public Set<UUID> players() {
        return values.players();
    }

    /**
     * Records a fresh value, true when the value is new or changed.
     */
    public boolean measure(ServerPlayer player, GoalContext context) {
        int value = measurement.value(player, context);
        // A player's first measurement is always stored, even if it equals what get reports for an
        // unknown player.
        if (values.has(player.getUUID()) && values.get(player.getUUID()) == value) {
            return false;
        }
        values.set(player.getUUID(), value);
        return true;
    }

    @Override
    public void handle(LockoutEvent event, GoalContext context) {
        measurement.handle(event, context);
    }

    @Override
    public Optional<Component> describeProgress(UUID player, Optional<ServerPlayer> online) {
        return Optional.of(Component.translatable("lockout.debug.progress.leader", values.get(player)));
    }

    @Override
    public JsonElement saveProgress() {
        JsonElement events = measurement.save();
        if (events.isJsonNull()) {
            // Measures without own event state save only the values.
            return values.save();
        }
        // Values and event state together.
        JsonObject progress = new JsonObject();
        progress.add(VALUES, values.save());
        progress.add(EVENTS, events);
        return progress;
    }

    @Override
    public void loadProgress(JsonElement progress) {
        // The object form is recognized only by its "events" key. Anything else is treated as the
        // plain values form.
        if (progress.isJsonObject() && progress.getAsJsonObject().has(EVENTS)) {
            values.load(progress.getAsJsonObject().get(VALUES));
            measurement.load(progress.getAsJsonObject().get(EVENTS));
        } else {
            values.load(progress);
        }
    }
}
