package io.github.nortebex.lockout.core;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A team wins once its lead can't be overturned: its score beats the best
 * other score plus every goal still unclaimed.
 */
public final class CatchUpWinCondition implements WinCondition {

    public static final CatchUpWinCondition INSTANCE = new CatchUpWinCondition();

    /** Goals a team still has to claim to win, if nobody else claims any more. */
    public static int goalsToWin(int bestScore, int runnerUpScore, int unclaimed) {
        // Each goal claimed raises this score and also shrinks unclaimed, so it counts twice;
        // hence the halving. Example: 5 vs 3 with 4 left gives 2. A result of 0 or less means
        // hasWon already holds.
        return Math.floorDiv(runnerUpScore + unclaimed - bestScore, 2) + 1;
    }

    /** True when even claiming every unclaimed goal would at best tie the other score. */
    public static boolean isOut(int bestScore, int runnerUpScore, int unclaimed) {
        // A possible tie still counts as out.
        return bestScore + unclaimed <= runnerUpScore;
    }

    /** True once the other score can't catch up even by claiming every unclaimed goal. */
    public static boolean hasWon(int bestScore, int runnerUpScore, int unclaimed) {
        // Strict, so at most one team can satisfy it at a time, and map order in evaluate never
        // changes the winner.
        return bestScore > runnerUpScore + unclaimed;
    }

    /**
     * Whether a team can no longer get past the other teams, counting the goals
     * they hold as still up for grabs.
     */
    public static boolean isOut(State state, TeamId team) {
        // Each rival's held goals are removed from its score and added to the pool still to play
        // for.
        int theirsLeft = 0;
        int leaderExcludingTheirs = 0;
        for (Map.Entry<TeamId, Integer> entry : state.scores().entrySet()) {
            if (entry.getKey().equals(team)) {
                continue;
            }
            theirsLeft += state.held(entry.getKey());
            leaderExcludingTheirs =
                    Math.max(leaderExcludingTheirs, entry.getValue() - state.held(entry.getKey()));
        }
        int awardsLeft = state.unclaimed() + theirsLeft;
        // The team must have a score entry; a missing one fails when unboxed.
        return isOut(state.scores().get(team), leaderExcludingTheirs, awardsLeft);
    }

    public static int bestOtherScore(Map<TeamId, Integer> scores, TeamId team) {
        // Starts at 0, so with no other teams the result is 0.
        int best = 0;
        for (Map.Entry<TeamId, Integer> entry : scores.entrySet()) {
            if (!entry.getKey().equals(team)) {
                best = Math.max(best, entry.getValue());
            }
        }
        return best;
    }

    @Override
    public Outcome evaluate(State state) {
        for (Map.Entry<TeamId, Integer> entry : state.scores().entrySet()) {
            if (hasWon(entry.getValue(), bestOtherScore(state.scores(), entry.getKey()), state.unclaimed())) {
                return new Winner(entry.getKey());
            }
        }
        // Play continues while time remains and any goal is unclaimed.
        if (!state.timeUp() && state.unclaimed() > 0) {
            return new Undecided();
        }
        // time is up or nothing is left to claim: the top score decides
        int best = state.scores().values().stream().mapToInt(Integer::intValue).max().orElse(0);
        Set<TeamId> leaders = new HashSet<>();
        state.scores().forEach((team, score) -> {
            if (score == best) {
                leaders.add(team);
            }
        });
        if (leaders.size() == 1) {
            return new Winner(leaders.iterator().next());
        }
        // tied leaders: a draw only once nothing is left to play for
        boolean roundsRemaining = state.unclaimed() > 0 || state.leaderGoals() > 0;
        return roundsRemaining ? new MatchPoint(leaders) : new Draw(leaders);
    }

    private CatchUpWinCondition() {
    }
}
