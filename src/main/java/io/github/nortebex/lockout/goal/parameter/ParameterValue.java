package io.github.nortebex.lockout.goal.parameter;

import com.google.gson.JsonElement;

import java.util.Map;

/**
 * One concrete value chosen from a {@link GoalParameter}. {@code ${name}} placeholders in a
 * template resolve to {@link #value()}, {@code ${name.property}} placeholders to the matching
 * entry of {@link #properties()}.
 */
public record ParameterValue(String value, Map<String, JsonElement> properties) {

    public ParameterValue {
        // Copying makes properties immutable; Map.copyOf rejects null keys or values.
        properties = Map.copyOf(properties);
    }
}
