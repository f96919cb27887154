package io.github.nortebex.lockout.core;

import java.util.Map;
import java.util.Objects;

/**
 * Everything the generator needs to know about a goal without touching Minecraft:
 * identity, difficulty, availability, long-run (never orthogonally adjacent) and
 * distribution groups.
 */
public record GoalCandidate(String id, int difficulty, Map<String, Integer> groupWeights, boolean longRunning,
                            GoalConditions conditions) {
    public GoalCandidate {
        Objects.requireNonNull(id, "id");
        // Range 1-4, which the generator relies on to index its per-difficulty arrays.
        if (difficulty < DifficultyPreset.MIN_DIFFICULTY || difficulty > DifficultyPreset.MAX_DIFFICULTY) {
            throw new IllegalArgumentException("Difficulty must be 1-4: " + difficulty);
        }
        // Copied, so later changes to the caller's map do not reach the candidate. Map.copyOf
        // rejects null keys and values.
        groupWeights = Map.copyOf(groupWeights);
        Objects.requireNonNull(conditions, "conditions");
    }

    /** A goal with no group weights, not long-running and without conditions. */
    public static GoalCandidate simple(String id, int difficulty) {
        return new GoalCandidate(id, difficulty, Map.of(), false, GoalConditions.NONE);
    }
}
