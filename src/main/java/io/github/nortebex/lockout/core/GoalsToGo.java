package io.github.nortebex.lockout.core;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

/** Per-team goals remaining until a win, or empty once a win is out of reach. */
public final class GoalsToGo {

    /**
     * One entry per team, in input order: 0 if that team has won, the goals it still
     * needs to win, or empty once it can no longer win. At match point, the leading
     * teams get 1 while any goal is still open.
     */
    public static List<OptionalInt> of(List<Integer> scores, int remainingGoals, boolean matchPoint) {
        // Every team is treated as holding no delayed goals.
        return of(scores, scores.stream().map(score -> 0).toList(), remainingGoals, matchPoint);
    }

    public static List<OptionalInt> of(
            List<Integer> scores, List<Integer> delayedGoalsHeld, int remainingGoals, boolean matchPoint) {
        // orElse(0) only matters for an empty list, and then the loop adds nothing and an empty
        // list is returned.
        int leaderScore = scores.stream().mapToInt(Integer::intValue).max().orElse(0);
        List<OptionalInt> needed = new ArrayList<>(scores.size());
        for (int i = 0; i < scores.size(); i++) {
            int score = scores.get(i);
            if (matchPoint) {
                // At match point, one more goal decides the game. That goal can be still unclaimed
                // or held back by any team. Each team level with the leader needs 1, and every
                // team behind it is out.
                boolean tieContinues = remainingGoals > 0
                        || delayedGoalsHeld.stream().anyMatch(held -> held > 0);
                needed.add(score == leaderScore && tieContinues
                        ? OptionalInt.of(1) : OptionalInt.empty());
                continue;
            }
            // Starting at 0 means a lone team is measured against a rival scoring 0.
            int bestOther = 0;
            int bestOtherWithoutHeld = 0;
            int heldElsewhere = 0;
            for (int j = 0; j < scores.size(); j++) {
                if (j != i) {
                    bestOther = Math.max(bestOther, scores.get(j));
                    // Rivals' held goals are counted as still open rather than as scored. A team
                    // is written off only if it cannot catch up even then.
                    bestOtherWithoutHeld =
                            Math.max(bestOtherWithoutHeld, scores.get(j) - delayedGoalsHeld.get(j));
                    heldElsewhere += delayedGoalsHeld.get(j);
                }
            }
            // A win is judged on rivals' full scores, including goals they hold.
            if (CatchUpWinCondition.hasWon(score, bestOther, remainingGoals)) {
                needed.add(OptionalInt.of(0));
            } else if (CatchUpWinCondition.isOut(
                    score, bestOtherWithoutHeld, remainingGoals + heldElsewhere)) {
                needed.add(OptionalInt.empty());
            } else {
                needed.add(OptionalInt.of(
                        CatchUpWinCondition.goalsToWin(score, bestOther, remainingGoals)));
            }
        }
        return needed;
    }

    private GoalsToGo() {}
}
