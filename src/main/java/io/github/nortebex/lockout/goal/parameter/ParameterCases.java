package io.github.nortebex.lockout.goal.parameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The expansion of a goal's parameters into the cases they span: the Cartesian product of every
 * parameter's values. A goal without parameters has exactly one case.
 */
public final class ParameterCases {

    /**
     * Every combination of the parameters' values. Parameters are walked in name order, so the cases
     * are reproducible. An empty map yields one case, not zero.
     */
    public static List<Map<String, ParameterValue>> expand(Map<String, GoalParameter> parameters) {
        List<Map<String, ParameterValue>> cases = new ArrayList<>();
        // Seeding with one empty case makes zero parameters yield one case, and each parameter
        // multiplies the count. For example, 16 colours times 4 slots gives 64 cases.
        cases.add(Map.of());

        List<String> sorted = new ArrayList<>(parameters.keySet());
        // Name order makes the cases and their labels reproducible whatever the map's order.
        Collections.sort(sorted);
        for (String name : sorted) {
            List<ParameterValue> values = parameters.get(name).allValues();
            List<Map<String, ParameterValue>> extended = new ArrayList<>(cases.size() * values.size());
            for (Map<String, ParameterValue> prefix : cases) {
                for (ParameterValue value : values) {
                    // Each case gets its own copy of the prefix. Insertion order keeps the
                    // parameters in name order inside the case.
                    Map<String, ParameterValue> grown = new LinkedHashMap<>(prefix);
                    grown.put(name, value);
                    extended.add(Collections.unmodifiableMap(grown));
                }
            }
            cases = extended;
        }
        return List.copyOf(cases);
    }

    /** A case as {@code name=value} pairs joined by commas, e.g. {@code colors=white}. */
    public static String label(Map<String, ParameterValue> values) {
        // For example, {armor=head, color=red} gives armor=head,color=red. A case without
        // parameters gives an empty label.
        return values.entrySet().stream()
                .map(entry -> entry.getKey() + "=" + entry.getValue().value())
                .collect(Collectors.joining(","));
    }

    private ParameterCases() {
    }
}
