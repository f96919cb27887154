package io.github.nortebex.lockout.goal.scenario;

/** A running action: ticked once per tick until it finishes. */
@FunctionalInterface
public interface ActionRun {
    /**
     * A run that reports finished on its first tick, for actions that complete inside start.
     */
    ActionRun DONE = () -> true;

    /** @return {@code true} when the action has finished */
    boolean tick();
}
