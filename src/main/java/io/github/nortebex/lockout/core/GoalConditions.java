/*
 * Lists the limits a game must meet to receive a goal and checks them against a GenerationContext
 * in test. Every present bound and every true flag must hold; empty bounds and false flags impose
 * nothing. The shorter constructors fill missing fields with empty bounds and false.
 */
package io.github.nortebex.lockout.core;

import java.util.OptionalInt;

/**
 * Which games can receive this goal. Empty bounds are no bound.
 */
public record GoalConditions(OptionalInt maxTeamSize, OptionalInt minTeamSize,
                             boolean requiresTimeLimit, boolean requiresLivingDragon,
                             OptionalInt minTeams, OptionalInt maxTeams, boolean requiresPvp) {

    /**
     * No bounds and no requirements, so test passes for any context.
     */
    public static final GoalConditions NONE =
            new GoalConditions(OptionalInt.empty(), OptionalInt.empty(), false, false);

    public GoalConditions(OptionalInt maxTeamSize, OptionalInt minTeamSize, boolean requiresTimeLimit, boolean requiresLivingDragon, OptionalInt minTeams, OptionalInt maxTeams) {
        this(maxTeamSize, minTeamSize, requiresTimeLimit, requiresLivingDragon, minTeams, maxTeams, false);
    }

    public GoalConditions(OptionalInt maxTeamSize, OptionalInt minTeamSize, boolean requiresTimeLimit, boolean requiresLivingDragon) {
        this(maxTeamSize, minTeamSize, requiresTimeLimit, requiresLivingDragon, OptionalInt.empty(), OptionalInt.empty());
    }

    public GoalConditions(OptionalInt maxTeamSize, OptionalInt minTeamSize, boolean requiresTimeLimit) {
        this(maxTeamSize, minTeamSize, requiresTimeLimit, false);
    }

    /** Whether the goal is limited to games of exactly at most two teams. */
    public boolean twoTeamsOnly() {
        // Only an upper bound of exactly 2 counts; a maxTeams of 1 returns false.
        return maxTeams.isPresent() && maxTeams.getAsInt() == 2;
    }

    public boolean test(GenerationContext context) {
        // Size bounds apply to every team: the largest must fit maxTeamSize and the smallest
        // minTeamSize. Example: teams of 2 and 4 fail a maxTeamSize of 3.
        if (maxTeamSize.isPresent() && context.largestTeamSize() > maxTeamSize.getAsInt()) {
            return false;
        }
        if (minTeamSize.isPresent() && context.smallestTeamSize() < minTeamSize.getAsInt()) {
            return false;
        }
        if (minTeams.isPresent() && context.teams() < minTeams.getAsInt()) {
            return false;
        }
        if (maxTeams.isPresent() && context.teams() > maxTeams.getAsInt()) {
            return false;
        }
        if (requiresLivingDragon && !context.dragonAlive()) {
            return false;
        }
        if (requiresPvp && !context.pvpAllowed()) {
            return false;
        }
        return !requiresTimeLimit || context.hasTimeLimit();
    }
}
