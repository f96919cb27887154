/*
 * Holds one fully resolved scenario: a goal with one combination of parameter values, the actions
 * that should complete it, and the action lists that should not. The compact constructor freezes
 * every collection, and label() names the case for output.
 */
package io.github.nortebex.lockout.goal.scenario;

import io.github.nortebex.lockout.goal.parameter.ParameterCases;
import io.github.nortebex.lockout.goal.parameter.ParameterValue;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.Identifier;

/**
 * One resolved scenario: a goal plus parameter values, with its actions
 * filled in.
 */
public record ScenarioCase(
        Identifier goal,
        Map<String, ParameterValue> values,
        List<ScenarioAction> completes,
        List<List<ScenarioAction>> nearMisses,
        List<GoalScenario.Player> players,
        int teams,
        GoalScenario.ClaimedBy claimedBy) {
    /**
     * Shorthand with no named players, two teams, and ClaimedBy.OWN.
     */
    public ScenarioCase(Identifier goal,
            Map<String, ParameterValue> values,
            List<ScenarioAction> completes,
            List<List<ScenarioAction>> nearMisses) {
        this(goal, values, completes, nearMisses, List.of(), 2, GoalScenario.ClaimedBy.OWN);
    }

    public ScenarioCase {
        players = List.copyOf(players);
        // Copying into a TreeMap sorts the values by parameter name, so the label lists them in
        // the same order whatever map was passed in.
        values = Collections.unmodifiableMap(new TreeMap<>(values));
        completes = List.copyOf(completes);
        // Each inner near-miss list is copied as well, so neither level can change afterwards.
        // List.copyOf rejects null elements in any of these lists.
        nearMisses = nearMisses.stream().map(List::copyOf).toList();
    }

    /**
     * The goal id, followed by the parameter values in brackets when there
     * are any.
     */
    public String label() {
        String parameters = ParameterCases.label(values);
        // When the parameter label is empty, the brackets are left out and only the goal id
        // remains.
        return parameters.isEmpty() ? goal.toString() : goal + "[" + parameters + "]";
    }

}
