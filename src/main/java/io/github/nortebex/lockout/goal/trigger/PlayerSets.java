/*
 * Tracks a set of distinct strings per player UUID and persists it to JSON as a map from UUID
 * strings to lists. Sets are LinkedHashSets, so entries keep first-insertion order both in memory
 * and in the saved lists.
 */
package io.github.nortebex.lockout.goal.trigger;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;

/** Player -> set of strings, persisted as lists. */
final class PlayerSets {
    private static final Codec<Map<UUID, List<String>>> CODEC =
        Codec.unboundedMap(UUIDUtil.STRING_CODEC, Codec.STRING.listOf());

    private final Map<UUID, Set<String>> sets = new HashMap<>();

    /** Adds {@code entry}; returns the set's new size. */
    int add(final UUID player, final String entry) {
        // Creates the player's set on first use.
        final Set<String> set = this.sets.computeIfAbsent(player, p -> new LinkedHashSet<>());
        set.add(entry);
        // Returns the size even when the entry was already present; for example, adding "a", "b",
        // then "a" again returns 1, 2, 2.
        return set.size();
    }

    int size(final UUID player) {
        // A player with no set reads as size 0 and contains nothing, without creating an entry.
        return this.sets.getOrDefault(player, Set.of()).size();
    }

    boolean contains(final UUID player, final String entry) {
        return this.sets.getOrDefault(player, Set.of()).contains(entry);
    }

    JsonElement save() {
        final Map<UUID, List<String>> lists = new HashMap<>();
        // Copies each set into a list in insertion order, because the codec encodes lists.
        this.sets.forEach((player, set) -> lists.put(player, List.copyOf(set)));
        return CODEC.encodeStart(JsonOps.INSTANCE, lists).getOrThrow();
    }

    void load(final JsonElement data) {
        // Clears first so load replaces all state; JSON null means empty, and malformed data
        // throws. Duplicate strings in a saved list collapse into one set entry.
        this.sets.clear();
        if (!data.isJsonNull()) {
            CODEC.parse(JsonOps.INSTANCE, data).getOrThrow().forEach((player, list) ->
                this.sets.put(player, new LinkedHashSet<>(list)));
        }
    }
}
