/*
 * Keeps an integer count per player UUID and round-trips the whole map to JSON as one object keyed
 * by UUID strings. Triggers that count occurrences use get and increment, and they persist state
 * with save and load.
 */
package io.github.nortebex.lockout.goal.trigger;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;

/** Player -> integer counts, persisted as one map. */
final class PlayerCounts {
    private static final Codec<Map<UUID, Integer>> CODEC =
        Codec.unboundedMap(UUIDUtil.STRING_CODEC, Codec.INT);

    /**
     * An absent player reads as 0 through get, but has tells an absent player apart from one
     * stored with 0.
     */
    private final Map<UUID, Integer> counts = new HashMap<>();

    int get(final UUID player) {
        return this.counts.getOrDefault(player, 0);
    }

    Set<UUID> players() {
        // Read-only live view of the key set; it reflects later changes rather than taking a
        // snapshot.
        return Collections.unmodifiableSet(this.counts.keySet());
    }

    boolean has(final UUID player) {
        return this.counts.containsKey(player);
    }

    void set(final UUID player, final int count) {
        this.counts.put(player, count);
    }

    int increment(final UUID player) {
        // Inserts 1 for a new player, otherwise adds 1; for example absent → 1, then 1 → 2.
        // Returns the new count.
        return this.counts.merge(player, 1, Integer::sum);
    }

    JsonElement save() {
        // Throws if encoding fails rather than returning partial data.
        return CODEC.encodeStart(JsonOps.INSTANCE, this.counts).getOrThrow();
    }

    void load(final JsonElement data) {
        // Clears first so players absent from the saved data do not keep stale counts; a JSON null
        // leaves the map empty, and malformed data throws.
        this.counts.clear();
        if (!data.isJsonNull()) {
            this.counts.putAll(CODEC.parse(JsonOps.INSTANCE, data).getOrThrow());
        }
    }
}
