/*
 * Checks the goal administration commands. Disable, enable and include change which goals the next
 * boards use and the counts shown in status. Give and remove change claims on the running board.
 * Each refusal message is produced by one command that breaks one rule.
 */
package io.github.nortebex.lockout;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.nortebex.lockout.game.GameManager;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GoalAdminTest {
    private final Session session = new Session();

    @AfterEach
    void close() {
        session.close();
    }

    @Test
    void goalsAreDisabledEnabledAndIncludedForTheNextBoards() {
        // Cows is disabled and then enabled again, so status counts only diamond as disabled, with
        // bread as the one included goal.
        String out = session.run("/lockout goal disable lockout:items/diamond",
                "/lockout goal disable lockout:animals/cows", "/lockout goal enable lockout:animals/cows",
                "/lockout goal include lockout:items/bread", "/lockout status");
        assertTrue(out.contains("✔ Disabled lockout:items/diamond"), out);
        assertTrue(out.contains("✔ Enabled lockout:animals/cows"), out);
        assertTrue(out.contains("✔ lockout:items/bread will be on every board"), out);
        assertTrue(out.contains("• Goals: 45 loaded, 0 failed, 1 disabled, 1 included"), out);

        // The game starts after the goal changes, so its board shows that bread is forced in and
        // diamond is left out.
        session.run("join Alice", "join Bob", "/lockout team join red Alice", "/lockout team join blue Bob",
                "/lockout settings relocate false", "/lockout start");
        List<String> board = GameManager.get(session.launcher().server()).game().orElseThrow().board().stream()
                .map(goal -> goal.id().toString()).toList();
        assertTrue(board.contains("lockout:items/bread"), board.toString());
        assertFalse(board.contains("lockout:items/diamond"), board.toString());
    }

    @Test
    void aGoalChangeThatCannotApplyIsRefused() {
        // Bread is included before it is disabled, and only the second disable is refused. Turning
        // PvP off makes kill_opponent's requirement fail when it is included.
        String out = session.run("/lockout goal disable lockout:nope", "/lockout goal enable lockout:nope",
                "/lockout goal enable lockout:items/diamond", "/lockout goal include lockout:items/bread",
                "/lockout goal include lockout:items/bread", "/lockout goal disable lockout:items/bread",
                "/lockout goal disable lockout:items/bread",
                "/lockout settings pvp off", "/lockout goal include lockout:versus/kill_opponent");
        assertTrue(out.contains("[console] ✖ Unknown goal lockout:nope"), out);
        assertTrue(out.contains("✖ lockout:items/diamond isn't disabled"), out);
        assertTrue(out.contains("✖ lockout:items/bread is already included"), out);
        assertTrue(out.contains("✖ lockout:items/bread is already disabled"), out);
        assertTrue(out.contains("✖ lockout:versus/kill_opponent can't be included, it needs: PvP on"), out);
    }

    @Test
    void claimsAreGivenAndRemovedOnTheRunningBoard() {
        // The first give comes before any game. On the 3×3 board, position 10 is out of range.
        // Yellow is refused as a team with no players, unlike nope, which is an unknown team. The
        // second remove finds slot 2 already unclaimed.
        String out = session.run("/lockout goal give 1 red", "join Alice", "join Bob",
                "/lockout team join red Alice", "/lockout team join blue Bob", "/lockout settings relocate false",
                "/lockout settings board_size 3", "/lockout start",
                "/lockout goal give 2 red", "/lockout goal give 3 yellow", "/lockout goal give 10 red",
                "/lockout goal give 3 nope", "/lockout goal remove 2", "/lockout goal remove 2", "/lockout status");
        assertTrue(out.contains("[console] ✖ No game is running"), out);
        assertTrue(out.contains("[console] ✔ Gave goal 2 to Red"), out);
        assertTrue(out.contains("Alice chat: ★ Red was given "), out);
        assertTrue(out.contains("✖ Yellow isn't playing in this game"), out);
        assertTrue(out.contains("✖ Position 10 is outside the board of 9 goals"), out);
        assertTrue(out.contains("✖ Unknown team nope, see /lockout team list"), out);
        assertTrue(out.contains("[console] ✔ Removed the claim on goal 2"), out);
        assertTrue(out.contains("Bob chat: ⚠ The claim on "), out);
        assertTrue(out.contains("✖ Goal 2 isn't claimed"), out);
        // Red is back to 0 points because the only claim it had was removed.
        assertTrue(out.contains("• Red: 0 points (Alice)"), out);
    }
}
