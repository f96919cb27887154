/*
 * Holds the game facts that GoalConditions.test checks a goal against: team sizes, whether a time
 * limit is set, whether the dragon is alive and whether PvP is allowed. The shorter constructors
 * default the missing flags to true.
 */
package io.github.nortebex.lockout.core;

import java.util.List;

/**
 * Contextual conditions for generation.
 *
 * @param teamSizes players per team; must not be empty
 */
public record GenerationContext(List<Integer> teamSizes, boolean hasTimeLimit, boolean dragonAlive, boolean pvpAllowed) {
    public GenerationContext {
        // Rejecting an empty list here means the min and max helpers below always find a value.
        if (teamSizes.isEmpty()) {
            throw new IllegalArgumentException("A game needs at least one team");
        }
        teamSizes = List.copyOf(teamSizes);
    }

    /** PvP allowed. */
    public GenerationContext(List<Integer> teamSizes, boolean hasTimeLimit, boolean dragonAlive) {
        this(teamSizes, hasTimeLimit, dragonAlive, true);
    }

    /** Dragon alive, PvP allowed. */
    public GenerationContext(List<Integer> teamSizes, boolean hasTimeLimit) {
        this(teamSizes, hasTimeLimit, true);
    }

    public int largestTeamSize() {
        return teamSizes.stream().mapToInt(Integer::intValue).max().orElseThrow();
    }

    public int teams() {
        return teamSizes.size();
    }

    public int smallestTeamSize() {
        return teamSizes.stream().mapToInt(Integer::intValue).min().orElseThrow();
    }
}
