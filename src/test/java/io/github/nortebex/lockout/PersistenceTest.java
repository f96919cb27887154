/*
 * Saves teams, settings, goal states and a running game across a server restart and loads them
 * back. startGame sets up a custom gold team, a 3×3 board and a disabled goal, then runs 101 ticks
 * into a running game. The first test restarts and expects the same board and clock, a paused
 * game, players kept in the game's area and no fresh preparation. The second edits the saved JSON
 * between stop and start so the game can't be restored. It expects only the game to be dropped.
 */
package io.github.nortebex.lockout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.nortebex.lockout.game.Freeze;
import io.github.nortebex.lockout.game.GameManager;
import io.github.nortebex.lockout.game.GameState;
import io.github.nortebex.lockout.game.LockoutGame;
import io.github.nortebex.lockout.goal.BoardGoal;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Teams, settings, goal states and a running game survive a restart; the game comes back paused. */
class PersistenceTest {
    private final Session session = new Session();

    @AfterEach
    void close() {
        session.close();
    }

    private LockoutGame game() {
        return GameManager.get(session.launcher().server()).game().orElseThrow();
    }

    private static List<String> ids(LockoutGame game) {
        return game.board().stream().map(BoardGoal::id).map(Object::toString).toList();
    }

    private void startGame() {
        // A custom team and a disabled goal are used so the restart can be seen to keep both. The
        // 101 ticks take the game past the 5-second countdown.
        session.run("join Alice", "join Bob", "/lockout team create gold gold", "Alice: /lockout team join gold",
                "Bob: /lockout team join blue", "/lockout settings board_size 3", "/lockout settings start_time 5",
                "/lockout goal disable lockout:items/diamond", "/lockout start", "tick 101");
    }

    @Test
    void everythingComesBackWithTheGamePaused() {
        startGame();
        // The claim gives gold 1 point, which must survive the restart.
        session.run("/lockout goal give 2 gold", "tick 40");
        List<String> board = ids(game());
        long elapsed = game().clock().elapsedTicks();
        // The diamond is added after preparation, so it is still there only if the restart doesn't
        // prepare Alice again.
        session.launcher().server().getPlayerList().getPlayerByName("Alice").getInventory().add(new ItemStack(Items.DIAMOND));

        String out = session.run("restart", "/lockout status", "/lockout team list", "inventory Alice");
        assertTrue(out.contains("Alice boss bar: ⏸ Game paused"), out);
        assertTrue(out.contains("• State: Paused") && out.contains("• Gold: 1 points (Alice)"), out);
        assertTrue(out.contains("board_size 3×3") && out.contains("start_time 5,"), out);
        assertTrue(out.contains("45 loaded, 0 failed, 1 disabled"), out);
        assertTrue(out.contains("• Gold: Alice"), out);
        // Alice was prepared for this game already, so coming back doesn't empty her inventory again.
        assertTrue(out.contains("slot 0: 1 minecraft:diamond"), out);
        assertEquals(board, ids(game()));
        assertEquals(elapsed, game().clock().elapsedTicks());
        ServerPlayer alice = session.launcher().server().getPlayerList().getPlayerByName("Alice");
        assertTrue(Freeze.isApplied(alice));
        // Players come back in the game's area, not at the lobby.
        assertEquals(game().spawn().pos().getX(), alice.blockPosition().getX(), 32);
        assertEquals(game().spawn().pos().getZ(), alice.blockPosition().getZ(), 32);

        out = session.run("/lockout resume", "tick 201");
        assertTrue(out.contains("Bob title: GO!"), out);
        assertEquals(GameState.RUNNING, game().state());
        // As with a normal resume, the 201 ticks add only one to the clock.
        assertEquals(elapsed + 1, game().clock().elapsedTicks());
    }

    @Test
    void aStoredGameThatCantBeRestoredIsDropped() throws IOException {
        startGame();
        // The server is stopped so the saved file can be edited before start loads it again.
        session.launcher().stop();
        // The first board goal's trigger gets a type that doesn't exist.
        Path file = session.runDir().resolve("world/data/lockout/lockout.json");
        String saved = Files.readString(file);
        // This finds the first "lockout:" after the first "trigger" key.
        int type = saved.indexOf("lockout:", saved.indexOf("\"trigger\""));
        // Inserting "gone_" after the namespace turns a type such as "lockout:x" into
        // "lockout:gone_x".
        Files.writeString(file, saved.substring(0, type) + "lockout:gone_" + saved.substring(type + "lockout:".length()));
        session.launcher().start();

        String out = session.run("/lockout status", "/lockout team list");
        assertTrue(out.contains("No game is running"), out);
        // The rest of the data is kept: settings, goal states and teams.
        assertTrue(out.contains("board_size 3×3") && out.contains("45 loaded, 0 failed, 1 disabled"), out);
        assertTrue(out.contains("• Gold: Alice"), out);
        assertTrue(GameManager.get(session.launcher().server()).game().isEmpty());
    }
}
