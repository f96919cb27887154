/*
 * Drives the client through the same Session as the server, with commands such as key, hud, use,
 * click and escape, and checks what the client registers and draws: its keys and config, the HUD,
 * the board screen, the goal overview screen and the badges on model icons. Drawing is read from
 * the Session's text log of fills, texts, items and sprites with their coordinates, sizes and
 * colors, so the literal numbers asserted here track the current layout. startGame() sets up a 3×3
 * game that has already begun.
 */
package io.github.nortebex.lockout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import io.github.nortebex.lockout.client.BoardScreen;
import io.github.nortebex.lockout.client.ClientCatalog;
import io.github.nortebex.lockout.client.GoalOverviewScreen;
import io.github.nortebex.lockout.client.LockoutClient;
import io.github.nortebex.lockout.game.GameManager;
import io.github.nortebex.lockout.game.GoalState;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

class ClientTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own Session.
     */
    private final Session session = new Session();

    @AfterEach
    void close() {
        session.close();
    }

    /** Starts a 3×3 game of Alice (red) against Bob (blue) and lets the countdown run out. */
    private String startGame() {
        // The 5-second countdown is 100 ticks at 20 ticks per second; tick 200 runs well past it.
        return session.run("join Alice", "join Bob", "Alice: /lockout team join red", "Bob: /lockout team join blue",
                "/lockout settings board_size 3", "/lockout settings start_time 5", "/lockout start", "tick 200");
    }

    @Test
    void theClientRegistersItsConfigAndKeys() {
        assertNotNull(LockoutClient.config());
        // Both keys must be in the global key list, or the game would never check them.
        assertTrue(KeyMapping.all().contains(LockoutClient.boardKey()));
        assertTrue(KeyMapping.all().contains(LockoutClient.overviewKey()));
        // The overview key ships unbound; only the board key has a default.
        assertTrue(LockoutClient.overviewKey().isUnbound());
        assertEquals("Show Board", Component.translatable(LockoutClient.boardKey().getName()).getString());
        assertEquals("Goal Overview", Component.translatable(LockoutClient.overviewKey().getName()).getString());
    }

    @Test
    void theHudDrawsClaimsScoresAndTheGameStatus() {
        startGame();
        String out = session.run("/lockout goal give 1 red", "hud");
        // These coordinates, sizes and colors are those the HUD currently draws after red takes
        // goal 1: the panel, red's first tile and the score line.
        assertTrue(out.contains("fill at 4,4 size 66x86 color #80000000"), out);
        assertTrue(out.contains("fill at 8,8 size 18x18 color #A0FF5555"), out);
        assertTrue(out.contains("text at 22,68 color #FFFFFFFF \"1 - 0\""), out);

        // While paused the status line shows the pause sign before the timer.
        assertTrue(session.run("/lockout pause", "hud").contains("text at 7,78 color #FFFFFFFF \"⏸ 00:00:"));
        // Red reaches 5 of the 9 goals, which blue, with at most 4 left, can't beat, so the HUD
        // turns to the win line.
        out = session.run("/lockout resume", "tick 100", "/lockout goal give 2 red", "/lockout goal give 3 red",
                "/lockout goal give 4 red", "/lockout goal give 5 red", "hud");
        assertTrue(out.contains("text at 10,78 color #FFFFFFFF \"Red wins!\""), out);
    }

    @Test
    void theBoardKeyOpensAndClosesTheBoardScreen() {
        // Before any game exists the board key opens nothing.
        assertTrue(session.run("join Alice", "key board").contains("screen: none"));
        startGame();
        String out = session.run("key board");
        assertTrue(out.contains("screen BoardScreen: "), out);
        assertTrue(out.contains("text at 174,17 color #FFFFFFFF \"Lockout Board\""), out);
        // With 9 goals each team needs 5, a majority.
        assertTrue(out.contains("\"Red needs 5 to win · Blue needs 5 to win\""), out);
        // The first tile is at 149,65 and the last at 237,153; across three tiles that is 88
        // pixels, or 44 per step: a 40-pixel tile plus a 4-pixel gap.
        assertTrue(out.contains("fill at 149,65 size 40x40") && out.contains("fill at 237,153 size 40x40"), out);
        assertTrue(session.run("key board").contains("screen: none"));
        // The board key's default is a real key: B.
        KeyMapping.click(InputConstants.KEY_B);
        // click only records the key press; the client tick is what handles it and opens the
        // screen.
        Minecraft.getInstance().tick();
        assertInstanceOf(BoardScreen.class, Minecraft.getInstance().gui.screen());
        session.run("escape");

        // The screen closes itself once the board is gone.
        session.run("key board", "/lockout stop", "/lockout stop confirm", "tick 1");
        assertNull(Minecraft.getInstance().gui.screen());
    }

    @Test
    void theBookOpensTheOverviewWhereOnlyOperatorsStepAGoal() {
        // A bare use opens no screen; use 8 does.
        assertFalse(session.run("join Alice", "use").contains("screen"));
        String out = session.run("use 8");
        assertTrue(out.contains("screen GoalOverviewScreen"), out);
        assertTrue(out.contains("text at 174,8 color #FFFFFFFF \"Lockout Goals\""), out);
        assertFalse(out.contains("Disable all"), out);
        assertTrue(session.run("escape").contains("screen: none"));
        assertNull(Minecraft.getInstance().gui.screen());
        session.run("use 8");
        // The first goal in the catalog's sorted order is the one drawn on the first tile.
        Identifier first = ClientCatalog.sorted().getFirst().entry().id();
        GameManager manager = GameManager.get(session.launcher().server());

        // The first tile is at 105,37.
        out = session.run("click 110 42 right", "tick 1", "key overview");
        assertTrue(out.contains("fill at 105,37 size 40x40 color #40000000"), out);
        // Without operator rights the right click leaves the goal's state untouched.
        assertEquals(GoalState.NONE, manager.goalState(first));

        // Once the player is an operator, the same right click moves the first goal from NONE to
        // INCLUDED and the Disable all button shows.
        out = session.run("op Alice", "key overview", "click 110 42 right", "tick 1", "key overview");
        assertTrue(out.contains("text at 255,24 color #FFAAAAAA \"Disable all\""), out);
        assertTrue(out.contains("fill at 105,37 size 40x40 color #9055FF55"), out);
        assertEquals(GoalState.INCLUDED, manager.goalState(first));

        // Every tooltip line is resolved text.
        GoalOverviewScreen screen = (GoalOverviewScreen) Minecraft.getInstance().gui.screen();
        // Any tooltip line still holding "lockout." would be a translation key that was never
        // resolved.
        for (int i = 0; i < ClientCatalog.sorted().size(); i++) {
            for (Component line : screen.tooltipLines(i)) {
                assertFalse(line.getString().contains("lockout."), line.getString());
            }
        }

        // A left click on the scrollbar's track moves the thumb, and the grid with it.
        out = session.run("click 327 200 left");
        assertFalse(out.contains("fill at 325,24 size 6x65"), out);
        assertFalse(out.contains("fill at 105,37 size 40x40"), out);
    }

    @Test
    void aModelIconGetsItsBadgeAndCenterOnTheHudAndTheScreen() {
        session.run("join Alice", "join Bob", "Alice: /lockout team join red", "Bob: /lockout team join blue",
                "/lockout settings board_size 3", "/lockout debug start lockout:progress/five_advancements", "tick 1");
        // HUD: a 16-px item; the badge sits on its corner and the 8-px center in its middle.
        String out = session.run("hud");
        // On the HUD the advancements icon is drawn as a 16-pixel paper item.
        int[] at = itemAt(out, 16);
        assertTrue(out.contains(sprite(at[0], at[1], 8, "star")), out);
        // The star shares the item's corner; the 8-pixel ring is offset by (16 - 8) / 2 = 4 to sit
        // in the middle.
        assertTrue(out.contains(sprite(at[0] + 4, at[1] + 4, 8, "ring")), out);
        // Screen: a 32-px item in a 40-px tile; both images are scaled by 3/2.
        out = session.run("key board");
        at = itemAt(out, 32);
        // On the screen both badges grow from 8 to 12 pixels, and the star moves 2 pixels up and
        // left of the item's corner.
        assertTrue(out.contains(sprite(at[0] - 2, at[1] - 2, 12, "star")), out);
        // The ring is offset by (32 - 12) / 2 = 10, which centers it on the 32-pixel item.
        assertTrue(out.contains(sprite(at[0] + 10, at[1] + 10, 12, "ring")), out);
    }

    private static int[] itemAt(String out, int size) {
        // The pattern fixes both the size and the model id, so only the advancements icon matches.
        Matcher item = Pattern.compile("item at (\\d+),(\\d+) size " + size + "x" + size
                + " 1 minecraft:paper model lockout:icon/advancements").matcher(out);
        assertTrue(item.find(), out);
        // Returns the x and y of the first match.
        return new int[] {Integer.parseInt(item.group(1)), Integer.parseInt(item.group(2))};
    }

    private static String sprite(int x, int y, int size, String badge) {
        // Builds the exact sprite log line, with the badge texture path, to look for in the
        // output.
        return "sprite at " + x + "," + y + " size " + size + "x" + size + " lockout:textures/item/icon/badge/" + badge
                + ".png";
    }
}
