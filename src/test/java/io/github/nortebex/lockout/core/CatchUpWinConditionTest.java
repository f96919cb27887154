/*
 * Checks CatchUpWinCondition on a two-team state built by evaluate, where the board total is the
 * two scores plus the unclaimed count and the last argument is passed as leaderGoals.
 */
package io.github.nortebex.lockout.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CatchUpWinConditionTest {
    private static final TeamId RED = new TeamId("red");
    private static final TeamId BLUE = new TeamId("blue");

    private static WinCondition.Outcome evaluate(int red, int blue, int unclaimed, boolean timeUp, int leaderGoals) {
        Map<TeamId, Integer> scores = new LinkedHashMap<>();
        scores.put(RED, red);
        scores.put(BLUE, blue);
        return CatchUpWinCondition.INSTANCE.evaluate(
                new WinCondition.State(scores, red + blue + unclaimed, unclaimed, timeUp, Map.of(), leaderGoals));
    }

    @Test
    void aLeadThatCannotBeCaughtWins() {
        // Red 5, blue 1, 3 unclaimed: even taking all 3, blue reaches only 4, which is below 5, so
        // red wins; at red 4 blue could tie, so the game stays undecided.
        assertEquals(new WinCondition.Winner(RED), evaluate(5, 1, 3, false, 0));
        // One goal short of safe: the game goes on.
        assertEquals(new WinCondition.Undecided(), evaluate(4, 1, 3, false, 0));
    }

    @Test
    void timeUpGivesTheBoardToTheTopScore() {
        // When time is up the higher score wins even with 5 goals still unclaimed.
        assertEquals(new WinCondition.Winner(BLUE), evaluate(1, 2, 5, true, 0));
    }

    @Test
    void aTieIsMatchPointWhileGoalsRemainAndADrawWhenNoneDo() {
        assertEquals(new WinCondition.MatchPoint(Set.of(RED, BLUE)), evaluate(2, 2, 3, true, 0));
        // A 2-2 tie with nothing unclaimed is still match point when leaderGoals is 1, and becomes
        // a draw only when it is 0.
        assertEquals(new WinCondition.MatchPoint(Set.of(RED, BLUE)), evaluate(2, 2, 0, false, 1));
        assertEquals(new WinCondition.Draw(Set.of(RED, BLUE)), evaluate(2, 2, 0, false, 0));
    }
}
