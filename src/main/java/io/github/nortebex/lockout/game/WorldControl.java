package io.github.nortebex.lockout.game;

import io.github.nortebex.lockout.settings.GameSettings;
import io.github.nortebex.lockout.team.TeamManager;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelData;

/**
 * The touch points where the game acts on the actual world. The real
 * implementation is {@link ServerWorldControl}; {@link #none} does nothing.
 */
public interface WorldControl {
	/** The fixed time of day during the lobby phase. */
	long LOBBY_TIME = 6000L;

	/** Sets the world up for a game: time reset and advancing, then the game's rules. */
	void setupGame(GameSettings settings);

	/** Applies the game's difficulty, keep-inventory and PvP settings. */
	void restoreGame(GameSettings settings);

	/** Prepares the lobby: fixed time, the lobby's rules, its spawn and a border around it. */
	void lobby(LevelData.RespawnData spawn, LobbyMode mode, int borderRadius);

	/** Resets the world border to its full size around the origin. */
	void leaveLobby();

	/** A safe spawn near the origin for the lobby, or the world spawn when none is found. */
	LevelData.RespawnData defaultLobbySpawn();

	/** Freezes or unfreezes the server's ticking. */
	void freeze(boolean frozen);

	/** The current world spawn. */
	LevelData.RespawnData worldSpawn();

	/** Moves the world spawn. */
	void setWorldSpawn(LevelData.RespawnData spawn);

	/**
	 * Mirrors the teams onto the scoreboard. The first call also removes stale
	 * teams left on the scoreboard.
	 */
	void syncTeams(TeamManager teams);

	/** A world control that changes nothing and reports the server's spawn. */
	static WorldControl none(MinecraftServer server) {
		// Every change is a no-op, but the spawn queries still return the server's real respawn
		// data.
		return new WorldControl() {
			@Override public void setupGame(GameSettings settings) {}
			@Override public void restoreGame(GameSettings settings) {}
			@Override public void lobby(LevelData.RespawnData spawn, LobbyMode mode, int borderRadius) {}
			@Override public void leaveLobby() {}
			// With nothing searched, the lobby spawn is the server's spawn.
			@Override public LevelData.RespawnData defaultLobbySpawn() { return server.getRespawnData(); }
			@Override public void freeze(boolean frozen) {}
			@Override public LevelData.RespawnData worldSpawn() { return server.getRespawnData(); }
			@Override public void setWorldSpawn(LevelData.RespawnData spawn) {}
			// Teams never reach the scoreboard with this control.
			@Override public void syncTeams(TeamManager teams) {}
		};
	}
}
