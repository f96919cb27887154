package io.github.nortebex.lockout.core;

import java.util.regex.Pattern;

/**
 * A team's id as a value: equal and ordered by its text. Ids are typed as one word, so they are
 * limited to {@code [a-z0-9_]}, like the project's other typed ids.
 */
public record TeamId(String value) implements Comparable<TeamId> {
    private static final Pattern VALID = Pattern.compile("[a-z0-9_]+");

    public TeamId {
        if (!isValid(value)) {
            throw new IllegalArgumentException("Invalid team id: " + value);
        }
    }

    /** Whether {@code value} can be a team id: one or more of {@code [a-z0-9_]}. */
    public static boolean isValid(String value) {
        return value != null && VALID.matcher(value).matches();
    }

    @Override
    public int compareTo(TeamId other) {
        return this.value.compareTo(other.value);
    }

    @Override
    public String toString() {
        return this.value;
    }
}
