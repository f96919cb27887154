package io.github.nortebex.lockout.goal.scenario;

public interface ScenarioAction {
    ActionType<?> type();

    /** Starts the action; the returned run tells when it is over. */
    ActionRun start(ScenarioContext context);

    /** Ticks the action may take before it times out. */
    default int timeoutTicks() {
        return GoalScenarioRunner.ACTION_TIMEOUT_TICKS;
    }
}
