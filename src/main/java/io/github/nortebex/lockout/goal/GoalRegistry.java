package io.github.nortebex.lockout.goal;

import io.github.nortebex.lockout.core.GoalCandidate;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.resources.Identifier;

/**
 * Everything the data pack defines.
 *
 * <p>Only loadable goals are in {@code goals}; files that fail to load end up in
 * {@link #errors} instead, so one broken goal never takes out the whole pack.
 */
public record GoalRegistry(
        Map<Identifier, GoalDefinition> goals,
        Map<Identifier, GoalGroup> groups,
        Map<Identifier, GoalCategory> categories,
        List<LoadError> errors
) {
    /**
     * A registry with nothing loaded and no errors.
     */
    public static final GoalRegistry EMPTY = new GoalRegistry(Map.of(), Map.of(), Map.of(), List.of());

    /** @param kind {@code goal}, {@code goal_group} or {@code goal_category} */
    public record LoadError(Identifier file, String kind, String reason) {
    }

    /**
     * Copies make the registry immutable. Map.copyOf rejects null keys and values and keeps no
     * iteration order.
     */
    public GoalRegistry {
        goals = Map.copyOf(goals);
        groups = Map.copyOf(groups);
        categories = Map.copyOf(categories);
        errors = List.copyOf(errors);
    }

    public Optional<GoalDefinition> goal(Identifier id) {
        return Optional.ofNullable(goals.get(id));
    }

    /** The enabled goals as candidates, in stable id order. */
    public List<GoalCandidate> candidates() {
        // Sorting is needed because the copied map has no defined order.
        return goals.entrySet().stream()
                .filter(entry -> entry.getValue().enabled())
                .sorted(Map.Entry.comparingByKey())
                .map(entry -> entry.getValue().toCandidate(entry.getKey()))
                .toList();
    }

    /** Each group's cap, keyed by the group id as text. */
    public Map<String, Integer> groupCaps() {
        // Keys stay unique because distinct identifiers print differently.
        return groups.entrySet().stream().collect(Collectors.toMap(e -> e.getKey().toString(), e -> e.getValue().cap()));
    }

    /** Number of goal files that failed to load. */
    public long failedGoals() {
        // Group and category failures are not counted here.
        return errors.stream().filter(error -> error.kind().equals("goal")).count();
    }
}
