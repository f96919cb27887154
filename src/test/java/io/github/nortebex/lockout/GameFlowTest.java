/*
 * Drives the game lifecycle with scripted session lines: start with its preparation and countdown,
 * refusals, pause and resume, and a stop that needs confirming. After each step the tests inspect
 * the server-side GameManager, LockoutGame and players directly. The small helpers look these up
 * from the session's server on every call. twoTeams gives the shared setup of a 3×3 board with a
 * 5-second start that the tick counts below depend on.
 */
package io.github.nortebex.lockout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.nortebex.lockout.game.Freeze;
import io.github.nortebex.lockout.game.GameManager;
import io.github.nortebex.lockout.game.GameState;
import io.github.nortebex.lockout.game.LockoutGame;

import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Start, status, pause and resume, and stop, run from the launcher's lines. */
class GameFlowTest {
    private final Session session = new Session();

    @AfterEach
    void close() {
        session.close();
    }

    private ServerPlayer player(String name) {
        return session.launcher().server().getPlayerList().getPlayerByName(name);
    }

    private GameManager manager() {
        return GameManager.get(session.launcher().server());
    }

    private LockoutGame game() {
        return manager().game().orElseThrow();
    }

    /**
     * Only X and Z are compared, so differences in height between spawns don't count. For example,
     * (0, 0) to (3, -4) is 3 + 4 = 7.
     */
    private static int distance(BlockPos a, BlockPos b) {
        return Math.abs(a.getX() - b.getX()) + Math.abs(a.getZ() - b.getZ());
    }

    private void twoTeams() {
        session.run("join Alice", "join Bob", "Alice: /lockout team join red", "Bob: /lockout team join blue",
                "/lockout settings board_size 3", "/lockout settings start_time 5");
    }

    @Test
    void startMovesPreparesFreezesAndGoes() {
        twoTeams();
        ServerPlayer alice = player("Alice");
        // The diamond, the low health and the poison are set before the start so that preparation
        // can be seen to clear the inventory, heal and remove effects.
        alice.getInventory().add(new ItemStack(Items.DIAMOND));
        alice.setHealth(4);
        alice.addEffect(new MobEffectInstance(MobEffects.POISON, 600));

        // "tick 1" lets the start move past preparation, so "Game started" and the countdown
        // appear in the status.
        String out = session.run("/lockout start", "tick 1", "/lockout status");
        assertTrue(out.contains("[console] ▶ Preparing the area…"), out);
        assertTrue(out.contains("Alice chat: ▶ Generating the board…"), out);
        assertTrue(out.contains("[console] ✔ Game started"), out);
        assertTrue(out.contains("Bob chat: ▶ The game starts in 5 seconds"), out);
        assertTrue(out.contains("• State: Countdown") && out.contains("• Starting in 5 seconds"), out);
        // Both players were moved to the new area and prepared there.
        assertEquals(9, game().board().size());
        // Each player is within 32 blocks of the new spawn, and that spawn is more than 1000
        // blocks from the lobby, which shows the area was moved.
        assertTrue(distance(alice.blockPosition(), game().spawn().pos()) < 32, alice.blockPosition().toString());
        assertTrue(distance(player("Bob").blockPosition(), game().spawn().pos()) < 32);
        assertTrue(distance(game().spawn().pos(), manager().lobbySpawn().pos()) > 1000);
        // The inventory listing with its echoed command removed must be empty.
        assertEquals("", session.run("inventory Alice").replace("> inventory Alice\n", ""));
        assertEquals(alice.getMaxHealth(), alice.getHealth());
        assertTrue(alice.getActiveEffects().isEmpty());
        assertTrue(Freeze.isApplied(alice) && manager().isFrozen(player("Bob")));

        // The damage and hunger here happen during the countdown, so the checks after GO show that
        // GO heals and feeds again.
        alice.setHealth(4);
        alice.getFoodData().setFoodLevel(3);
        out = session.run("tick 98");
        // The two titles come from different ticks of this output. GO must not have come yet.
        assertTrue(out.contains("Alice title: 3") && out.contains("Bob title: 1"), out);
        assertFalse(out.contains("GO!"), out);
        out = session.run("tick 100", "/lockout status");
        assertTrue(out.contains("Alice title: GO!") && out.contains("Bob chat: ▶ GO!"), out);
        assertTrue(out.contains("• State: Running") && out.contains("• Red: 0 points (Alice)"), out);
        assertTrue(out.contains("• Time elapsed: 00:00:0"), out);
        assertEquals(GameState.RUNNING, game().state());
        // GO heals once more and lets everyone move.
        assertEquals(alice.getMaxHealth(), alice.getHealth());
        assertEquals(20, alice.getFoodData().getFoodLevel());
        assertFalse(Freeze.isApplied(alice));
    }

    @Test
    void startIsRefusedUntilItCanRun() {
        session.run("join Alice", "join Bob");
        // Bob isn't an operator, so start is missing from his command tree and is reported as an
        // unknown argument.
        String out = session.run("/lockout start", "Bob: /lockout start");
        assertTrue(out.contains("[console] ✖ At least 2 teams need players"), out);
        assertTrue(out.contains("Bob chat: Unknown argument 'start'"), out);
        assertTrue(manager().game().isEmpty());

        // The second start comes while the first is still preparing. The stop before any tick
        // cancels it, so no game ever starts.
        out = session.run("Alice: /lockout team join red", "Bob: /lockout team join blue",
                "/lockout start", "/lockout start", "/lockout stop", "tick 5");
        assertTrue(out.contains("✖ A game is already being prepared"), out);
        assertTrue(out.contains("Alice chat: ⏹ The start was cancelled"), out);
        assertFalse(out.contains("Game started"), out);
        assertTrue(manager().game().isEmpty() && !manager().isPreparing());

        // An unknown id refuses the whole debug start. The later start names bread twice, and the
        // game that starts from it keeps bread only once.
        out = session.run("/lockout debug start nope:x lockout:items/bread", "/lockout settings relocate false",
                "/lockout debug start lockout:items/bread lockout:items/bread", "/lockout start");
        assertTrue(out.contains("[console] ✖ Unknown goal nope:x"), out);
        assertTrue(out.contains("[console] ✔ Game started"), out);
        assertTrue(out.contains("✖ A game is already running"), out);
        // The named goal is on a full board, once.
        assertEquals(25, game().board().size());
        assertEquals(1, game().board().stream().filter(goal -> goal.id().toString().equals("lockout:items/bread")).count());
    }

    @Test
    void pauseAndResume() {
        twoTeams();
        // In order: pause with no game, start and 101 ticks to running, resume while not paused, a
        // pause that works, a second pause that is refused, then 40 ticks while paused.
        String out = session.run("/lockout pause", "/lockout start", "tick 101", "/lockout resume",
                "/lockout pause", "/lockout pause", "tick 40", "/lockout status");
        assertTrue(out.contains("[console] ✖ No game is running"), out);
        assertTrue(out.contains("[console] ✖ The game isn't paused"), out);
        assertTrue(out.contains("Alice chat: ⏸ The game is paused") && out.contains("Bob boss bar: ⏸ Game paused"), out);
        assertTrue(out.contains("✖ The game can't be paused now"), out);
        // The clock stands still while paused, and participants are frozen.
        assertTrue(out.contains("• State: Paused") && out.contains("• Time elapsed: 00:00:00"), out);
        // The paused clock reading is kept so it can be compared after the resume.
        long elapsed = game().clock().elapsedTicks();
        assertTrue(Freeze.isApplied(player("Alice")));

        player("Alice").setHealth(5);
        // Resuming starts its own 10-second countdown, and after 100 ticks the boss bar shows it
        // half done.
        out = session.run("/lockout resume", "tick 100", "/lockout status");
        assertTrue(out.contains("Bob chat: ▶ The game resumes in 10 seconds"), out);
        assertTrue(out.contains("Alice boss bar: ▶ Resuming in 5 (50%)"), out);
        assertTrue(out.contains("• State: Countdown"), out);
        out = session.run("tick 101");
        assertTrue(out.contains("Alice title: GO!"), out);
        assertEquals(GameState.RUNNING, game().state());
        // Of the 201 ticks after the resume, the clock counts only one, so the resume countdown
        // adds nothing to the elapsed time.
        assertEquals(elapsed + 1, game().clock().elapsedTicks());
        assertFalse(Freeze.isApplied(player("Alice")));
        // Only the first GO heals.
        assertEquals(5, player("Alice").getHealth());
    }

    @Test
    void stopAsksForItsOwnConfirmationInTime() {
        twoTeams();
        // The manager reads milliseconds from this counter, which stays at 0 until the test moves
        // it. That lets the test control when the 30-second window expires.
        AtomicLong now = new AtomicLong();
        manager().setMillis(now::get);
        // Alice asks for the stop, so the console's confirmation is refused because the
        // confirmation belongs to whoever asked.
        String out = session.run("/lockout stop", "/lockout stop confirm", "/lockout start", "tick 200",
                "op Alice", "Alice: /lockout stop", "/lockout stop confirm");
        assertTrue(out.contains("[console] ✖ No game is running"), out);
        assertTrue(out.contains("Alice chat: ⚠ Run /lockout stop confirm within 30 seconds to stop the game"), out);
        // Someone else's confirmation doesn't count.
        assertTrue(out.contains("[console] ✖ There is nothing to confirm; run /lockout stop first"), out);

        session.run("/lockout stop");
        // One millisecond past the window is enough for the confirmation to expire, and the game
        // keeps running.
        now.addAndGet(GameManager.STOP_CONFIRM_MILLIS + 1);
        out = session.run("/lockout stop confirm");
        assertTrue(out.contains("[console] ✖ The confirmation expired after 30 seconds"), out);
        assertTrue(manager().hasActiveGame());

        player("Alice").setHealth(3);
        // Stop and confirm come from the same sender with the clock unchanged, so this time the
        // game stops.
        out = session.run("/lockout stop", "/lockout stop confirm", "inventory Alice", "/lockout status");
        assertTrue(out.contains("[console] ✔ Game stopped") && out.contains("Bob chat: ⏹ The game was stopped"), out);
        assertTrue(out.contains("Alice boss bar: Waiting for the game to start"), out);
        assertTrue(out.contains("slot 8: 1 minecraft:enchanted_book \"Lockout Goals\""), out);
        assertTrue(out.contains("No game is running"), out);
        // Everyone is back at the lobby spawn with a fresh body.
        assertTrue(manager().game().isEmpty());
        assertEquals(manager().lobbySpawn().pos(), player("Bob").blockPosition());
        assertEquals(player("Alice").getMaxHealth(), player("Alice").getHealth());

        // A game that is over stops without asking.
        session.run("/lockout start", "tick 101", "/lockout goal give 1 red", "/lockout goal give 2 red",
                "/lockout goal give 3 red", "/lockout goal give 4 red", "/lockout goal give 5 red");
        assertEquals(GameState.ENDED, game().state());
        out = session.run("/lockout stop");
        assertTrue(out.contains("[console] ✔ Game stopped"), out);
        assertTrue(manager().game().isEmpty());
    }
}
