package io.github.nortebex.lockout.goal.trigger;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import io.github.nortebex.lockout.event.LockoutEvent;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Runtime state for one configured instance of a {@link TriggerType}. A tracker acts on the
 * {@link GoalContext} it is handed — completing the goal or reporting changed progress — and can
 * persist its progress through {@link #saveProgress()} and {@link #loadProgress(JsonElement)}.
 */
public interface Tracker {

	/**
	 * Handles one gameplay event or player tick. Implementations ignore events they do not care
	 * about.
	 */
	void handle(LockoutEvent event, GoalContext context);

	/**
	 * Called with a player when the tracker is prepared for them.
	 *
	 * <p>Used to record a per-player baseline for triggers whose progress is cumulative, such as a
	 * statistic counting up, so progress made before does not count. Does nothing by default.
	 */
	default void onPrepared(ServerPlayer player) {
	}

	/**
	 * Returns this tracker's progress as JSON; {@link JsonNull#INSTANCE} by default, for trackers
	 * that keep none.
	 */
	default JsonElement saveProgress() {
		// A non-null value, so callers always have something to store. The default `loadProgress`
		// ignores it when it comes back.
		return JsonNull.INSTANCE;
	}

	/**
	 * Restores progress previously returned by {@link #saveProgress()}. Does nothing by default.
	 */
	default void loadProgress(JsonElement progress) {
	}

	/**
	 * A description of how far {@code player} has got, with {@code online} holding the player when
	 * they are connected. Empty by default, for trackers without progress to show.
	 */
	default Optional<Component> describeProgress(UUID player, Optional<ServerPlayer> online) {
		// Empty means there is no progress line for this player. Trackers that keep progress
		// override this.
		return Optional.empty();
	}
}
