/*
 * Applies match and lobby state to the overworld through the server: difficulty, game rules,
 * clock, world border, spawn, tick freezing and scoreboard teams. setupGame resets the clock and
 * then uses restoreGame for the game's rules. lobby pins the time, forces PvP on and encloses the
 * spawn in a border that leaveLobby removes. The only state besides the server and mirror is the
 * flag that clears stale teams on the first sync.
 */
package io.github.nortebex.lockout.game;

import io.github.nortebex.lockout.settings.GameSettings;
import io.github.nortebex.lockout.team.ScoreboardMirror;
import io.github.nortebex.lockout.team.TeamManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.LevelData;

/** Applies game and lobby settings to the server's overworld. */
public final class ServerWorldControl implements WorldControl {
	private final MinecraftServer server;
	private final ScoreboardMirror mirror;
	/** Stale scoreboard teams are removed only once, on the first sync. */
	private boolean staleTeamsRemoved;

	public ServerWorldControl(MinecraftServer server) {
		this.server = server;
		this.mirror = new ScoreboardMirror(server.getScoreboard());
	}

	@Override
	public void setupGame(GameSettings settings) {
		// The clock is reset before ADVANCE_TIME is turned back on, undoing the lobby's paused
		// fixed time.
		setTime(0L);
		server.overworld().getGameRules().set(GameRules.ADVANCE_TIME, true, server);
		restoreGame(settings);
	}

	@Override
	public void restoreGame(GameSettings settings) {
		server.setDifficulty(settings.worldDifficulty(), true);
		server.overworld().getGameRules().set(GameRules.KEEP_INVENTORY, settings.keepInventory(), server);
		server.overworld().getGameRules().set(GameRules.PVP, settings.pvp(), server);
	}

	@Override
	public void lobby(LevelData.RespawnData spawn, LobbyMode mode, int borderRadius) {
		server.setDifficulty(mode.difficulty(), true);
		setTime(LOBBY_TIME);
		server.overworld().getGameRules().set(GameRules.ADVANCE_TIME, false, server);
		server.overworld().getGameRules().set(GameRules.KEEP_INVENTORY, mode.keepInventory(), server);
		server.overworld().getGameRules().set(GameRules.PVP, true, server);
		server.setRespawnData(spawn);
		WorldBorder border = server.overworld().getWorldBorder();
		// The +0.5 centres the border on the middle of the spawn block. The size is a full width,
		// so a radius of 16 gives a 32-block square.
		border.setCenter(spawn.pos().getX() + 0.5, spawn.pos().getZ() + 0.5);
		border.setSize(borderRadius * 2);
	}

	@Override
	public void leaveLobby() {
		WorldBorder border = server.overworld().getWorldBorder();
		border.setCenter(0.0, 0.0);
		// Centring on the origin at the maximum size takes the lobby border away.
		border.setSize(WorldBorder.MAX_SIZE);
	}

	@Override
	public LevelData.RespawnData defaultLobbySpawn() {
		ServerLevel level = server.overworld();
		BlockPos spawn = BlockPos.ZERO;
		// Rounds the block radius up to chunks: 48 / 16 gives 3, so the 7 by 7 chunks from -3 to 3
		// are loaded before the search reads their heights.
		int chunkRadius = Math.ceilDiv(Relocation.SPOT_SEARCH_RADIUS, 16);
		for (int cx = -chunkRadius; cx <= chunkRadius; cx++) {
			for (int cz = -chunkRadius; cz <= chunkRadius; cz++) {
				level.getChunk(cx, cz);
			}
		}
		// Falls back to the current server respawn data when no safe spot lies within the radius.
		return Relocation.findSafeSpot(level, spawn, Relocation.SPOT_SEARCH_RADIUS)
				.map(pos -> LevelData.RespawnData.of(Level.OVERWORLD, pos, 0.0f, 0.0f))
				.orElseGet(server::getRespawnData);
	}

	private void setTime(long ticks) {
		server.clockManager().setTotalTicks(server.registryAccess().getOrThrow(WorldClocks.OVERWORLD), ticks);
	}

	@Override
	public void freeze(boolean frozen) {
		// The state is set only when it differs, so a repeated call leaves the tick-rate manager
		// untouched.
		if (server.tickRateManager().isFrozen() != frozen) {
			server.tickRateManager().setFrozen(frozen);
		}
	}

	@Override
	public LevelData.RespawnData worldSpawn() {
		return server.getRespawnData();
	}

	@Override
	public void setWorldSpawn(LevelData.RespawnData spawn) {
		server.setRespawnData(spawn);
	}

	@Override
	public void syncTeams(TeamManager teams) {
		if (!staleTeamsRemoved) {
			mirror.removeStale(teams);
			staleTeamsRemoved = true;
		}
		mirror.sync(teams);
	}
}
