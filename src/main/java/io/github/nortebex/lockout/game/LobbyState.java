package io.github.nortebex.lockout.game;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.world.level.storage.LevelData;

/**
 * The lobby's persisted parameters: spawn, mode, radius, and a session number together with
 * the session each player was last seen in.
 */
public final class LobbyState {
    public static final int DEFAULT_RADIUS = 50;
    public static final int MIN_RADIUS = 10;
    public static final int MAX_RADIUS = 10_000;

    /**
     * A missing mode reads as adventure, a missing radius as 50, a missing number as 0 and missing
     * seen data as empty, the same values the no-argument constructor uses.
     */
    public static final Codec<LobbyState> CODEC = RecordCodecBuilder.create(value -> value.group(
        LevelData.RespawnData.CODEC.optionalFieldOf("spawn").forGetter(state -> state.spawn),
        LobbyMode.CODEC.optionalFieldOf("mode", LobbyMode.ADVENTURE).forGetter(state -> state.mode),
        Codec.intRange(MIN_RADIUS, MAX_RADIUS).optionalFieldOf("radius", DEFAULT_RADIUS).forGetter(state -> state.radius),
        Codec.INT.optionalFieldOf("number", 0).forGetter(state -> state.number),
        Codec.unboundedMap(UUIDUtil.STRING_CODEC, Codec.INT).optionalFieldOf("seen", Map.of())
            .forGetter(state -> state.seen)
    ).apply(value, LobbyState::new));

    private Optional<LevelData.RespawnData> spawn;
    private LobbyMode mode;
    private int radius;
    private int number;
    private final Map<UUID, Integer> seen;

    /** Defaults: no spawn, adventure, the default radius, session zero. */
    public LobbyState() {
        this(Optional.empty(), LobbyMode.ADVENTURE, DEFAULT_RADIUS, 0, Map.of());
    }

    private LobbyState(Optional<LevelData.RespawnData> spawn, LobbyMode mode, int radius, int number, Map<UUID, Integer> seen) {
        this.spawn = spawn;
        this.mode = mode;
        this.radius = radius;
        this.number = number;
        // The map is copied into a HashMap because both the codec and the default constructor can
        // pass an immutable map, and markIn writes to it.
        this.seen = new HashMap<>(seen);
    }

    /** The lobby spawn; {@link Optional#empty} until one is set. */
    public Optional<LevelData.RespawnData> spawn() {
        return spawn;
    }

    public void setSpawn(LevelData.RespawnData spawn) {
        this.spawn = Optional.of(spawn);
    }

    /** The lobby mode. */
    public LobbyMode mode() {
        return mode;
    }

    public void setMode(LobbyMode mode) {
        this.mode = mode;
    }

    /** The lobby radius. */
    public int radius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /** The current session number. */
    public int number() {
        return number;
    }

    /** Starts a new session, so every player counts as arriving for the first time. */
    public void begin() {
        // Every stored entry now holds an older number, so no player counts as in until marked
        // again.
        number++;
    }

    /** Whether the player has been marked in the current session. */
    public boolean isIn(UUID player) {
        var last = seen.get(player);
        // A player with no entry, or with an entry from an earlier session, is not in.
        return last != null && last == number;
    }

    /** Records the player as seen in the current session. */
    public void markIn(UUID player) {
        // This overwrites any entry left from an earlier session.
        seen.put(player, number);
    }
}
