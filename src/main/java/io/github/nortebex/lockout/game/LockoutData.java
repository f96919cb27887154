/*
 * Persists the lockout mode's world state as Minecraft saved data: teams, settings, an optional
 * game snapshot, area history, lobby state and per-goal states. Encoding always writes the current
 * version and team format, while decoding reads the version first and uses the legacy team codec
 * for old saves. Settings, goal-state and team changes mark the data dirty so the world saves it.
 * After attach, game() and saving read the live supplier instead of the snapshot loaded from disk.
 */
package io.github.nortebex.lockout.game;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Decoder;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.settings.GameSettings;
import io.github.nortebex.lockout.team.TeamManager;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class LockoutData extends SavedData {
	public static final int VERSION = 2;
	static final int LAST_DYE_COLOR_VERSION = 1;

	/**
	 * A missing field decodes as 1, so saves written without it take the legacy team path.
	 */
	private static final MapCodec<Integer> VERSION_FIELD =
		Codec.INT.optionalFieldOf("version", 1);

	/**
	 * NONE is the implied value for any absent goal, so a stored NONE is rejected; setGoalState
	 * removes the entry instead.
	 */
	private static final Codec<Map<Identifier, GoalState>> GOAL_STATES_CODEC =
		Codec.unboundedMap(Identifier.CODEC,
			GoalState.CODEC.validate(state ->
				state == GoalState.NONE
					? DataResult.error(() -> "The state none isn't stored")
					: DataResult.success(state)));

	private static Codec<LockoutData> codec(Codec<TeamManager> teamsCodec) {
		return RecordCodecBuilder.create(i -> i.group(
			VERSION_FIELD.forGetter(data -> VERSION),
			teamsCodec.fieldOf("teams").forGetter(LockoutData::teams),
			GameSettings.CODEC.fieldOf("settings").forGetter(LockoutData::settings),
			GameSnapshot.CODEC.optionalFieldOf("game")
				.forGetter(LockoutData::game),
			AreaHistory.CODEC.optionalFieldOf("areas")
				.forGetter(data -> Optional.of(data.areas)),
			LobbyState.CODEC.optionalFieldOf("lobby")
				.forGetter(data -> Optional.of(data.lobby)),
			GOAL_STATES_CODEC.optionalFieldOf("goal_states", Map.of())
				.forGetter(data -> Map.copyOf(data.goalStates))).apply(i,
					(version, teams, settings, game, areas, lobby, states) ->
						new LockoutData(teams, settings, game,
							areas.orElseGet(AreaHistory::new),
							lobby.orElseGet(LobbyState::new),
							states)));
	}

	private static final Codec<LockoutData> CURRENT_CODEC = codec(TeamManager.CODEC);
	private static final Codec<LockoutData> DYE_COLOR_CODEC = codec(TeamManager.LEGACY_CODEC);
	public static final Codec<LockoutData> CODEC = Codec.of(CURRENT_CODEC, new Decoder<LockoutData>() {
		// Older saves are decoded with the legacy team codec
		@Override
		public <T> DataResult<Pair<LockoutData, T>> decode(DynamicOps<T> ops, T input) {
			// Example: no version field gives 1, which is at most LAST_DYE_COLOR_VERSION, so
			// DYE_COLOR_CODEC is used; a version of 2 selects CURRENT_CODEC. The full input is
			// then decoded again by the chosen codec.
			return ops.getMap(input)
				.flatMap(map -> VERSION_FIELD.decode(ops, map))
				.flatMap(version -> (version <= LAST_DYE_COLOR_VERSION
					? DYE_COLOR_CODEC
					: CURRENT_CODEC).decode(ops, input));
		}
	});

	public static final SavedDataType<LockoutData> TYPE =
		new SavedDataType<>(
			LockoutMod.id("lockout"),
			LockoutData::new,
			CODEC,
			null);

	private final TeamManager teams;
	private final AreaHistory areas;
	private final LobbyState lobby;
	/**
	 * Goals without an entry are NONE, so the map only holds non-NONE states.
	 */
	private final Map<Identifier, GoalState> goalStates = new TreeMap<>();

	private GameSettings settings;

	/**
	 * Holds the decoded snapshot until attach clears it.
	 */
	private Optional<GameSnapshot> storedGame;
	private Supplier<Optional<GameSnapshot>> liveGame;

	public LockoutData() {
		this(TeamManager.withDefaults(), GameSettings.DEFAULTS, Optional.empty(), new AreaHistory(), new LobbyState(), Map.of());
	}

	private LockoutData(TeamManager teams,
		GameSettings settings,
		Optional<GameSnapshot> game,
		AreaHistory areas,
		LobbyState lobby,
		Map<Identifier, GoalState> goalStates) {
		this.teams = teams;
		this.goalStates.putAll(goalStates);
		this.areas = areas;
		this.lobby = lobby;
		this.settings = settings;
		this.storedGame = game;
		// The lambda reads the field at each call, so it follows later assignments to storedGame.
		this.liveGame = () -> this.storedGame;
		// Any team change marks this data dirty, so the world saves it.
		teams.addChangeListener(this::setDirty);
	}

	public TeamManager teams() {
		return teams;
	}

	public AreaHistory areas() {
		return areas;
	}

	public LobbyState lobby() {
		return lobby;
	}

	public Map<Identifier, GoalState> goalStates() {
		return Collections.unmodifiableMap(goalStates);
	}

	public GoalState goalState(Identifier goal) {
		return goalStates.getOrDefault(goal, GoalState.NONE);
	}

	/**
	 * Example: setting NONE on an absent goal removes nothing, old is null and counts as NONE, so
	 * changed is false and nothing is marked dirty.
	 */
	public boolean setGoalState(Identifier goal, GoalState state) {
		var old = state == GoalState.NONE
			? goalStates.remove(goal)
			: goalStates.put(goal, state);
		boolean changed = (old == null ? GoalState.NONE : old) != state;
		if (changed) {
			setDirty();
		}
		return changed;
	}

	public GameSettings settings() {
		return settings;
	}

	public void setSettings(GameSettings settings) {
		this.settings = settings;
		setDirty();
	}

	public Optional<GameSnapshot> game() {
		return liveGame.get();
	}

	public Optional<GameSnapshot> storedGame() {
		return storedGame;
	}

	/**
	 * The codec's game getter goes through game(), so after this call saves write the live
	 * snapshot rather than the loaded one. This does not mark the data dirty.
	 */
	public void attach(Supplier<Optional<GameSnapshot>> liveGame) {
		this.storedGame = Optional.empty();
		this.liveGame = liveGame;
	}
}
