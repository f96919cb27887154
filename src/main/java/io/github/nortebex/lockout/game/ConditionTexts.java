/*
 * Builds translatable display texts for goal conditions; the four count-based ones use a separate
 * key ending in .one when the number is exactly 1, and pass the number as the argument in both
 * cases.
 */
package io.github.nortebex.lockout.game;

import net.minecraft.network.chat.Component;

/** Display text for goal conditions. */
public final class ConditionTexts {
    public static Component maxTeamSize(int players) {
        // For example, 1 uses max_team_size.one and 3 uses max_team_size, each with the count as
        // its argument.
        return Component.translatable(players == 1 ? "lockout.condition.max_team_size.one"
                : "lockout.condition.max_team_size", players);
    }

    public static Component minTeamSize(int players) {
        return Component.translatable(players == 1 ? "lockout.condition.min_team_size.one"
                : "lockout.condition.min_team_size", players);
    }

    public static Component minTeams(int teams) {
        return Component.translatable(teams == 1 ? "lockout.condition.min_teams.one"
                : "lockout.condition.min_teams", teams);
    }

    public static Component maxTeams(int teams) {
        return Component.translatable(teams == 1 ? "lockout.condition.max_teams.one"
                : "lockout.condition.max_teams", teams);
    }

    public static Component timeLimit() {
        return Component.translatable("lockout.condition.requires_time_limit");
    }

    public static Component livingDragon() {
        return Component.translatable("lockout.condition.requires_living_dragon");
    }

    public static Component pvp() {
        return Component.translatable("lockout.condition.requires_pvp");
    }

    public static Component area(int radius) {
        return Component.translatable("lockout.condition.area", radius);
    }

    /**
     * The private constructor keeps the class from being instantiated outside itself.
     */
    private ConditionTexts() {}
}
