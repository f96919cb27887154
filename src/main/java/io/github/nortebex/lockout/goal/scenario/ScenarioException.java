package io.github.nortebex.lockout.goal.scenario;

/**
 * A scenario could not be run, for example because the player went offline.
 */
public final class ScenarioException extends RuntimeException {
    public ScenarioException(String message) {
        // No cause and no captured stack trace; the message is all it carries.
        super(message, null, false, false);
    }
}
