/*
 * Exercises /lockout team through a Session and checks both the printed replies and the vanilla
 * Scoreboard held by the server. It covers creating, recolouring, joining, leaving, listing,
 * shuffling, clearing and removing teams, the refusal message for each kind of bad input, and the
 * lock that a running game puts on teams. Team ids are typed in lower case, shown capitalised in
 * replies, and looked up on the scoreboard under a lockout_ prefix.
 */
package io.github.nortebex.lockout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.TeamColor;

class TeamsTest {
    private final Session session = new Session();

    @AfterEach
    void close() {
        session.close();
    }

    @Test
    void teamsAreCreatedRecolouredJoinedLeftAndListed() {
        // Alice joins on her own as a player, while the console adds Bob by naming him; red is
        // joined without ever being created here.
        String out = session.run("join Alice", "join Bob",
                "/lockout team create purple_1 light_purple",
                "/lockout team color purple_1 gold",
                "Alice: /lockout team join purple_1",
                "/lockout team join red Bob",
                "/lockout team list",
                "Alice: /lockout team leave");
        assertTrue(out.contains("[console] ✔ Created team Purple_1"), out);
        assertTrue(out.contains("[console] ✔ Purple_1 is now gold"), out);
        assertTrue(out.contains("Alice chat: ✔ Alice joined Purple_1"), out);
        assertTrue(out.contains("[console] • Purple_1: Alice"), out);
        assertTrue(out.contains("[console] • Red: Bob"), out);
        assertTrue(out.contains("Alice chat: ✔ Alice left Purple_1"), out);
        // The vanilla scoreboard mirrors the teams, their colours and members.
        Scoreboard scoreboard = session.launcher().server().getScoreboard();
        // getColor gives an Optional, so the colour expected after the gold recolour is wrapped in
        // one.
        assertEquals(Optional.of(TeamColor.GOLD), scoreboard.getPlayerTeam("lockout_purple_1").getColor());
        assertEquals(scoreboard.getPlayerTeam("lockout_red"), scoreboard.getPlayersTeam("Bob"));
        // Alice left her team, so a leave must also drop her from the vanilla team, not only from
        // the reply text.
        assertNull(scoreboard.getPlayersTeam("Alice"));

        // Only Bob is on a team at this point; the shuffle is expected to spread the 2 joined
        // players over 2 teams, and clear then empties every team, which is why red lists no
        // members.
        out = session.run("/lockout team shuffle 2", "/lockout team clear", "/lockout team remove purple_1",
                "/lockout team list");
        assertTrue(out.contains("✔ Shuffled 2 players into 2 teams"), out);
        assertTrue(out.contains("✔ Removed every player from the teams"), out);
        assertTrue(out.contains("✔ Removed team Purple_1"), out);
        assertFalse(out.contains("• Purple_1"), out);
        assertTrue(out.contains("[console] • Red: no members"), out);
        assertNull(scoreboard.getPlayerTeam("lockout_purple_1"));
        // Bob has no scoreboard team after clear even though red itself still exists.
        assertNull(scoreboard.getPlayersTeam("Bob"));
    }

    @Test
    void badInputIsRefusedWithItsOwnMessage() {
        // The first shuffle 4 succeeds with a single player, so four teams exist before blue is
        // removed; with only 3 left, the second shuffle 4 is refused.
        String out = session.run("join Alice",
                "/lockout team create Red-1 red",
                "/lockout team create red blue",
                "/lockout team create navy navy",
                "/lockout team color nope red",
                "Alice: /lockout team leave",
                "/lockout team shuffle 4",
                "/lockout team remove blue",
                "/lockout team shuffle 4");
        assertTrue(out.contains("✖ Invalid team id Red-1, use a-z, 0-9 and _"), out);
        assertTrue(out.contains("✖ Team Red already exists"), out);
        assertTrue(out.contains("✖ Unknown color navy, known: black,"), out);
        assertTrue(out.contains("✖ Unknown team nope, see /lockout team list"), out);
        assertTrue(out.contains("Alice chat: ✖ Not in a team: Alice"), out);
        assertTrue(out.contains("✔ Shuffled 1 players into 4 teams"), out);
        assertTrue(out.contains("✖ Can't shuffle into 4 teams, there are only 3"), out);
    }

    @Test
    void aRunningGameLocksTheTeamsExceptForOperators() {
        // Alice is made op before the start, so her join after the start is the only change
        // expected to succeed; Carol and Bob are plain players.
        String out = session.run("join Alice", "join Bob", "join Carol", "op Alice",
                "/lockout team join red Alice", "/lockout team join blue Bob",
                "/lockout settings relocate false", "/lockout start",
                "Carol: /lockout team join red",
                "Bob: /lockout team leave",
                "/lockout team remove blue",
                "/lockout team clear",
                "Alice: /lockout team join blue");
        assertTrue(out.contains("Carol chat: ✖ Teams can't change while a game is running"), out);
        assertTrue(out.contains("Bob chat: ✖ Teams can't change while a game is running"), out);
        // The console is refused in two ways: removing a team that takes part in the game names
        // that team, while clear gets the general lock message.
        assertTrue(out.contains("[console] ✖ Blue is playing in the current game"), out);
        assertTrue(out.contains("[console] ✖ Teams can't change while a game is running"), out);
        assertTrue(out.contains("Alice chat: ✔ Alice joined Blue"), out);
    }
}
