package io.github.nortebex.lockout.game;

/** A player's role in the match. */
public enum PlayerRole {
	/** Fully active in the match. */
	PLAYABLE,
	/** Watching the match. */
	SPECTATOR,
	/** Waiting in the lobby. */
	LOBBY;

	/** Whether the player is parked rather than playing. */
	public boolean isParked() {
		// Spectators and lobby players both count as parked.
		return this != PLAYABLE;
	}
}
