package io.github.nortebex.lockout.game;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.core.AreaPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.world.level.storage.LevelData;

/** The chain of play areas for one world: where it first rolled and every place it has been relocated to. */
public final class AreaHistory {
    /** One play area: the spot it is centered on and its spawn. */
    public record Area(BlockPos center, LevelData.RespawnData spawn) {
        public static final Codec<Area> CODEC = RecordCodecBuilder.create(i -> i.group(
                BlockPos.CODEC.fieldOf("center").forGetter(Area::center),
                LevelData.RespawnData.CODEC.fieldOf("spawn").forGetter(Area::spawn)
        ).apply(i, Area::new));

        public AreaPicker.Center horizontalCenter() {
            return new AreaPicker.Center(center.getX(), center.getZ());
        }
    }

    /**
     * Missing fields decode to an empty history with index 0 and no players seen.
     */
    public static final Codec<AreaHistory> CODEC = RecordCodecBuilder.create(i -> i.group(
            Area.CODEC.listOf().optionalFieldOf("areas", List.of()).forGetter(h -> h.areas),
            Codec.INT.optionalFieldOf("current", 0).forGetter(h -> h.current),
            Codec.unboundedMap(UUIDUtil.STRING_CODEC, Codec.INT).optionalFieldOf("seen", Map.of()).forGetter(h -> h.seen)
    ).apply(i, AreaHistory::new));

    private final List<Area> areas;
    private int current;
    /** The area index each player was last told about. */
    private final Map<UUID, Integer> seen;

    public AreaHistory() {
        this(List.of(), 0, Map.of());
    }

    private AreaHistory(List<Area> areas, int current, Map<UUID, Integer> seen) {
        // These are copied into mutable collections because the defaults and decoded values may be
        // immutable, such as List.of and Map.of.
        this.areas = new ArrayList<>(areas);
        // A decoded index is clamped into range, so current() never indexes outside the list. An
        // empty list always gives 0.
        this.current = areas.isEmpty() ? 0 : Math.clamp(current, 0, areas.size() - 1);
        this.seen = new HashMap<>(seen);
    }

    public List<Area> areas() {
        // Returns a copy so callers cannot change the history.
        return List.copyOf(areas);
    }

    public Optional<Area> current() {
        return areas.isEmpty() ? Optional.empty() : Optional.of(areas.get(current));
    }

    public int currentIndex() {
        return current;
    }

    /** Records a relocation: the area the world started in (on the first move) and the new one. */
    public void relocate(Area original, Area next) {
        // The original is stored only on the first relocation, so index 0 is always the starting
        // area. Later calls ignore it.
        if (areas.isEmpty()) {
            areas.add(original);
        }
        areas.add(next);
        // The newest area always becomes current. After the first relocation the list is
        // [original, next] and current is 1.
        current = areas.size() - 1;
    }

    /** The index of the area this player was last told about, if any. */
    public OptionalInt seen(UUID player) {
        Integer area = seen.get(player);
        return area == null ? OptionalInt.empty() : OptionalInt.of(area);
    }

    /** Marks this player up to date with the current area. */
    public void markSeen(UUID player) {
        seen.put(player, current);
    }

    /**
     * Whether the player was last told about an older area than the current one. A player never told
     * about any area counts as having seen the first one if they played before.
     */
    public boolean missedRelocation(UUID player) {
        return missedRelocation(player, false);
    }

    public boolean missedRelocation(UUID player, boolean playedBefore) {
        OptionalInt area = seen(player);
        // A returning player never marked as seen is treated as having seen index 0, the original
        // area.
        if (area.isEmpty() && playedBefore) {
            area = OptionalInt.of(0);
        }
        // False when there are no areas, and for a new player never told about any area.
        return current().isPresent() && area.isPresent() && area.getAsInt() < current;
    }
}
