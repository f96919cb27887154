/*
 * Drives goal scenarios as ordered lists of steps, which a shared registry of active runs advances
 * once per server tick. verify and simulate build the step list, start registers a Run, and the
 * end-of-tick hook advances each run belonging to that server, sometimes through several steps in
 * one tick. A run ends when it passes, when a ScenarioException or another runtime exception is
 * thrown, or when it is cancelled. finish then unregisters the run, cleans up its context and
 * notifies listeners with the failure message, which is empty on success. Near-miss steps are
 * checked against the claimed supplier after every tick they take.
 */
package io.github.nortebex.lockout.goal.scenario;

import io.github.nortebex.lockout.LockoutMod;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

/** Runs goal scenarios tick by tick on the server. */
public final class GoalScenarioRunner {
  /** Ticks the goal has to be claimed in after {@code completes}. */
  public static final int CLAIM_TICKS = 40;

  /** Ticks waited after each near miss. */
  public static final int NEAR_MISS_TICKS = 20;

  /**
   * 1200 ticks, which is one minute at the standard 20 ticks per second.
   */
  public static final int ACTION_TIMEOUT_TICKS = 20 * 60;

  /**
   * Copy-on-write because a run removes itself in finish while the tick hook is still iterating
   * this list.
   */
  private static final List<Run> RUNS = new CopyOnWriteArrayList<>();

  public static void register() {
    ScenarioContext.register();
    // Each run advances only on the server that its context belongs to.
    ServerTickEvents.END_SERVER_TICK.register(
        server -> {
          for (Run run : RUNS) {
            if (run.context.server() == server) {
              run.tick();
            }
          }
        });
    // Runs of a stopping server are cancelled, so they clean up and their listeners hear it.
    ServerLifecycleEvents.SERVER_STOPPING.register(
        server -> RUNS.stream().filter(run -> run.context.server() == server).forEach(Run::cancel));
  }

  /**
   * Checks that the goal is unclaimed at the start, stays unclaimed through every near miss and
   * gets claimed after {@code completes}.
   *
   * @param claimed whether the goal is currently claimed
   */
  public static Run verify(ScenarioContext context, ScenarioCase scenario, BooleanSupplier claimed) {
    // With two near misses, the list is: the check, then for each miss a reset, its actions and a
    // 20-tick wait, then a reset, the completing actions and a claim wait of up to 40 ticks.
    List<Step> steps = new ArrayList<>();
    steps.add(
        new Check(
            "before the scenario",
            () -> {
              if (claimed.getAsBoolean()) {
                throw new ScenarioException(
                    "The goal was already claimed before the scenario started");
              }
            }));
    for (int i = 0; i < scenario.nearMisses().size(); i++) {
      String name = "near miss " + (i + 1);
      // Every near miss starts from a reset context.
      steps.add(new Check(name, context::reset));
      addActions(steps, name, scenario.nearMisses().get(i), context, true);
      // The condition never holds, so a near-miss wait always runs out; its nearMiss flag makes
      // the run check the claim on each of those ticks and lets running out pass.
      steps.add(
          new Wait(
              name,
              NEAR_MISS_TICKS,
              () -> false,
              true));
    }
    steps.add(new Check("completion", context::reset));
    addActions(steps, "completion", scenario.completes(), context, false);
    // Ends early as soon as the goal is claimed; if the goal is not claimed in time, the run
    // fails.
    steps.add(new Wait("completion", CLAIM_TICKS, claimed, false));
    return start(context, steps, claimed);
  }

  /** Runs only {@code completes}, without any claim checks. */
  public static Run simulate(ScenarioContext context, ScenarioCase scenario) {
    List<Step> steps = new ArrayList<>();
    addActions(steps, "completion", scenario.completes(), context, false);
    // The never-claimed supplier is read only for near-miss steps, and this list has none.
    return start(context, steps, () -> false);
  }

  private static void addActions(
      List<Step> steps, String list, List<ScenarioAction> actions, ScenarioContext context,
      boolean nearMiss) {
    for (int i = 0; i < actions.size(); i++) {
      // Step names count from 1, such as completion, action 3, followed by the action type's name
      // in brackets.
      steps.add(
          new ActionStep(
              list + ", action " + (i + 1) + " (" + actions.get(i).type().name() + ")",
              actions.get(i),
              context,
              nearMiss));
    }
  }

  private static Run start(ScenarioContext context, List<Step> steps, BooleanSupplier claimed) {
    Run run = new Run(context, steps, claimed);
    // The run does nothing until the next end-of-tick hook reaches it.
    RUNS.add(run);
    return run;
  }

  /** A running scenario; its failure is empty when it passed. */
  public static final class Run {
    private final ScenarioContext context;
    private final List<Step> steps;
    private final BooleanSupplier claimed;
    private int index;
    private boolean done;
    private Optional<String> failure = Optional.empty();
    private final List<Consumer<Optional<String>>> listeners =
        new CopyOnWriteArrayList<>();

    private Run(ScenarioContext context, List<Step> steps, BooleanSupplier claimed) {
      this.context = context;
      this.steps = steps;
      this.claimed = claimed;
    }

    public boolean isDone() {
      return done;
    }

    public Optional<String> failure() {
      return failure;
    }

    /** Runs when the scenario finishes, including immediately if it already has. */
    public void whenDone(Consumer<Optional<String>> listener) {
      // A listener registered after finishing is called at once with the stored result.
      if (done) {
        listener.accept(failure);
      } else {
        listeners.add(listener);
      }
    }

    /** Ends the run as cancelled if it hasn't finished yet. */
    public void cancel() {
      // A finished run keeps its result, so calling cancel afterwards has no effect.
      if (!done) {
        finish(Optional.of("cancelled"));
      }
    }

    private void tick() {
      if (done) {
        return;
      }
      try {
        // Steps that finish at once, such as checks and actions done within start, run back to
        // back in this one server tick; the loop exits when a step needs more ticks.
        while (index < steps.size()) {
          Step step = steps.get(index);
          boolean finished = step.tick();
          // Near-miss steps are checked after every tick, even unfinished ones, so a claim in the
          // middle of an action fails at once.
          if (step.nearMiss() && claimed.getAsBoolean()) {
            throw new ScenarioException(step.name() + ": the near miss claimed the goal");
          }
          if (!finished) {
            return;
          }
          index++;
        }
        // Reached only when every step has finished; an empty failure means the run passed.
        finish(Optional.empty());
      } catch (ScenarioException e) {
        finish(Optional.of(e.getMessage()));
      } catch (RuntimeException e) {
        LockoutMod.LOGGER.error("Goal scenario failed with an exception", e);
        // index still points at the step that threw, and that step's name prefixes the message;
        // the exception's string form keeps its class name.
        String where = index < steps.size() ? steps.get(index).name() + ": " : "";
        finish(Optional.of(where + e));
      }
    }

    /**
     * The run is marked done and unregistered before cleanup, so later ticks and cancels skip it;
     * a cleanup failure is only logged, and listeners still receive the result before they are
     * dropped.
     */
    private void finish(Optional<String> result) {
      failure = result;
      done = true;
      RUNS.remove(this);
      try {
        context.finish();
      } catch (RuntimeException e) {
        LockoutMod.LOGGER.warn("Couldn't clean up after a goal scenario", e);
      }
      listeners.forEach(listener -> listener.accept(result));
      listeners.clear();
    }

  }

  /**
   * nearMiss marks the steps whose ticks are followed by a claim check in Run.tick.
   */
  private interface Step {
    String name();

    boolean nearMiss();

    /** Returns whether it's done. */
    boolean tick();
  }

  private record Check(String name, Runnable action) implements Step {
    @Override
    public boolean nearMiss() {
      return false;
    }

    @Override
    public boolean tick() {
      // Runs once and finishes in the same tick; a thrown ScenarioException fails the run.
      action.run();
      return true;
    }
  }

  /** Starts an action and ticks it until it's done, then restores the player's hand. */
  private static final class ActionStep implements Step {
    private final String name;
    private final ScenarioAction action;
    private final ScenarioContext context;
    private final boolean nearMiss;
    private ActionRun run;
    private int ticks;

    ActionStep(String name, ScenarioAction action, ScenarioContext context, boolean nearMiss) {
      this.name = name;
      this.action = action;
      this.context = context;
      this.nearMiss = nearMiss;
    }

    @Override
    public String name() {
      return name;
    }

    @Override
    public boolean nearMiss() {
      return nearMiss;
    }

    @Override
    public boolean tick() {
      try {
        // The action starts lazily on this step's first tick, after all earlier steps have
        // finished.
        if (run == null) {
          run = action.start(context);
        }
        if (!run.tick()) {
          // ticks counts unfinished ticks; with a limit of N, the (N+1)th unfinished tick fails.
          if (++ticks > action.timeoutTicks()) {
            throw new ScenarioException("didn't finish within " + action.timeoutTicks() + " ticks");
          }
          return false;
        }
        // Reached only when the action has finished without throwing.
        context.restoreHand();
        return true;
      } catch (ScenarioException e) {
        // Prefixes the step name so that nested messages show where they failed; other runtime
        // exceptions pass straight through to Run.tick.
        throw new ScenarioException(name + ": " + e.getMessage());
      }
    }
  }

  /** Waits until the condition holds or the ticks run out; running out fails outside near misses. */
  private static final class Wait implements Step {
    private final String name;
    private final int ticks;
    private final BooleanSupplier until;
    private final boolean nearMiss;
    private int waited;

    Wait(String name, int ticks, BooleanSupplier until, boolean nearMiss) {
      this.name = name;
      this.ticks = ticks;
      this.until = until;
      this.nearMiss = nearMiss;
    }

    @Override
    public String name() {
      return name;
    }

    @Override
    public boolean nearMiss() {
      return nearMiss;
    }

    @Override
    public boolean tick() {
      // The condition is checked first, so a condition that holds ends the wait on that same tick.
      if (until.getAsBoolean()) {
        return true;
      }
      // With ticks at 20, calls one to twenty return false; the twenty-first call finds waited at
      // 20 and either passes a near miss or throws.
      if (waited++ < ticks) {
        return false;
      }
      if (!nearMiss) {
        throw new ScenarioException(name + ": the goal wasn't claimed within " + ticks + " ticks");
      }
      return true;
    }
  }

  private GoalScenarioRunner() {}
}
