/*
 * Runs the debug commands through a Session and checks the console and chat text they produce. One
 * test checks the goal listing and the note on each goal. Another reads the live board from
 * GameManager to find which slot a named goal landed on, then inspects that slot, a claimed slot
 * and an out-of-range one. The last drives a brewing scenario action tick by tick and expects it
 * to fail.
 */
package io.github.nortebex.lockout;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.nortebex.lockout.game.GameManager;
import io.github.nortebex.lockout.goal.BoardGoal;
import io.github.nortebex.lockout.goal.scenario.ActionRun;
import io.github.nortebex.lockout.goal.scenario.ItemActions;
import io.github.nortebex.lockout.goal.scenario.ScenarioContext;
import io.github.nortebex.lockout.goal.scenario.ScenarioException;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.world.item.Items;

class DebugTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own Session.
     */
    private final Session session = new Session();

    @AfterEach
    void close() {
        // Runs after every test, even when an assertion failed, so no test leaves its session
        // open.
        session.close();
    }

    @Test
    void debugGoalsListsEveryGoalWithItsNotes() {
        // Disabling diamond first is what gives its line the "disabled by an operator" note
        // checked below.
        String out = session.run("/lockout goal disable lockout:items/diamond", "/lockout debug goals");
        assertTrue(out.contains("[console] 45 goals loaded, 0 failed:"), out);
        assertTrue(out.contains("[console] • Obtain a Diamond (lockout:items/diamond), difficulty 2, "
                + "disabled by an operator"), out);
        assertTrue(out.contains("[console] • Kill 20 Zombies (lockout:combat/twenty_mobs), difficulty 4, "
                + "parameters: mob"), out);
        assertTrue(out.contains("[console] • Kill an Opponent (lockout:versus/kill_opponent), difficulty 2, "
                + "needs PvP on"), out);
    }

    @Test
    void debugGoalShowsOneSlotsClaimAndProgress() {
        // The first "debug goal 1" runs before any game exists, which gives the no-game refusal.
        // board_size 3 makes a 9-slot board, so position 10 is out of range.
        String out = session.run("/lockout debug goal 1", "join Alice", "join Bob",
                "/lockout team join red Alice", "/lockout team join blue Bob", "/lockout settings relocate false",
                "/lockout settings board_size 3", "/lockout debug start lockout:progress/balanced_diet");
        // The named goal lands on a random slot; the claim goes on another one.
        List<BoardGoal> board = GameManager.get(session.launcher().server()).game().orElseThrow().board();
        // indexOf counts from 0 and board positions count from 1, hence the 1 +. A goal that isn't
        // on the board would give -1 + 1 = 0.
        int diet = 1 + board.stream().map(BoardGoal::id).map(Object::toString).toList()
                .indexOf("lockout:progress/balanced_diet");
        // This picks a different slot that is still inside 1..9: diet 9 gives 9 % 9 + 1 = 1, and
        // diet 4 gives 5.
        int given = diet % 9 + 1;
        // The claim is given before the inspections, so the diet slot still reads unclaimed while
        // the given slot shows the claim.
        out += session.run("/lockout goal give " + given + " blue", "/lockout debug goal " + diet,
                "/lockout debug goal " + given, "/lockout debug goal 10");
        assertTrue(out.contains("[console] ✖ No game is running"), out);
        assertTrue(out.contains("[console] Goal " + diet + ": Eat 5 Foods of A Balanced Diet"), out);
        assertTrue(out.contains("[console] • Id: lockout:progress/balanced_diet"), out);
        assertTrue(out.contains("[console] • Claim: unclaimed"), out);
        assertTrue(out.contains("[console] • Alice: 0 of 5 criteria"), out);
        assertTrue(out.contains("[console] • Bob: 0 of 5 criteria"), out);
        assertTrue(out.contains("[console] • Claim: given to Blue at 00:00:00"), out);
        // A claimed slot reports that detection has stopped, in place of per-player progress.
        assertTrue(out.contains("[console] • Detection has stopped for this goal"), out);
        assertTrue(out.contains("✖ Position 10 is outside the board of 9 goals"), out);
    }

    @Test
    void aBrewPutsBlazePowderInTheIngredientSlot() {
        session.run("join Alice");
        // The brew has a single ingredient and starts at Alice's position on the server.
        ActionRun run = new ItemActions.Brew(List.of(Items.BLAZE_POWDER.builtInRegistryHolder()))
                .start(ScenarioContext.atPlayer(session.launcher().server().getPlayerList().getPlayerByName("Alice")));
        // Blaze powder alone brews nothing, so the run fails on it instead of skipping it.
        ScenarioException failure = assertThrows(ScenarioException.class, () -> {
            // tick() returns true once the run is finished, so this loop keeps stepping until the
            // run ends or throws.
            while (!run.tick()) {
            }
        });
        assertTrue(failure.getMessage().startsWith("minecraft:blaze_powder doesn't brew with"), failure.getMessage());
    }
}
