package io.github.nortebex.lockout.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Decides the result of a game from score and clock state. */
public interface WinCondition {

    /** Snapshot of the quantities a win condition may read. */
    record State(
            Map<TeamId, Integer> scores,
            int totalGoals,
            int unclaimed,
            boolean timeUp,
            Map<TeamId, Integer> held,
            int leaderGoals) {

        public State {
            // Copying into a LinkedHashMap keeps the caller's team order and detaches the snapshot
            // from later changes to the argument. Unlike held, it stays mutable.
            scores = new LinkedHashMap<>(scores);
            // Map.copyOf is unmodifiable and throws on null keys or values.
            held = Map.copyOf(held);
        }

        public State(Map<TeamId, Integer> scores, int totalGoals, int unclaimed, boolean timeUp) {
            // In this form no team holds goals and leaderGoals is 0.
            this(scores, totalGoals, unclaimed, timeUp, Map.of(), 0);
        }

        public int held(TeamId team) {
            // A team absent from held holds none.
            return held.getOrDefault(team, 0);
        }
    }

    Outcome evaluate(State state);

    /** Result of evaluating a win condition. */
    sealed interface Outcome permits Undecided, Winner, MatchPoint, Draw {}

    /** The game is still running. */
    record Undecided() implements Outcome {}

    /** The given team has won. */
    record Winner(TeamId team) implements Outcome {}

    /** The given teams are tied at the top and the game goes on. */
    record MatchPoint(Set<TeamId> tiedTeams) implements Outcome {
        public MatchPoint {
            // Set.copyOf throws on null elements and is unmodifiable.
            tiedTeams = Set.copyOf(tiedTeams);
        }
    }

    /** The game ended with the given teams tied. */
    record Draw(Set<TeamId> tiedTeams) implements Outcome {
        public Draw {
            tiedTeams = Set.copyOf(tiedTeams);
        }
    }
}
