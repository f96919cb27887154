/*
 * Immutable result of loading scenarios: the cases for each goal id, plus one error for each file
 * that failed.
 */
package io.github.nortebex.lockout.goal.scenario;

import io.github.nortebex.lockout.goal.GoalRegistry;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/** Every loaded scenario, keyed by goal, plus the files that failed to load. */
public record ScenarioRegistry(
        Map<Identifier, List<ScenarioCase>> cases,
        List<GoalRegistry.LoadError> errors) {
    public static final ScenarioRegistry EMPTY = new ScenarioRegistry(Map.of(), List.of());

    public ScenarioRegistry {
        // Map.copyOf rejects null keys and null values, and does not guarantee any iteration
        // order.
        cases = Map.copyOf(cases);
        errors = List.copyOf(errors);
    }

    public boolean has(Identifier goal) {
        return cases.containsKey(goal);
    }

    /**
     * Empty exactly when has() returns false for the same goal.
     */
    public Optional<List<ScenarioCase>> cases(Identifier goal) {
        return Optional.ofNullable(cases.get(goal));
    }
}
