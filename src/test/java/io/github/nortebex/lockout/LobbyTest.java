/*
 * Checks the lobby commands and the state that joining players get. The settings are applied
 * before Alice joins, and then her position, game mode, the world border and the server difficulty
 * are read back from the server. Switching the lobby mode afterwards changes her kit, her game
 * mode and the difficulty while she is in the lobby. The constants are lines of the inventory
 * listing that the checks look for.
 */
package io.github.nortebex.lockout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

class LobbyTest {
    private static final String BOOK = "slot 8: 1 minecraft:enchanted_book \"Lockout Goals\"";
    private static final String STICK = "slot 0: 1 minecraft:stick \"Knockback Stick\"";
    private static final String POTION = "slot 1: 1 minecraft:potion \"Potion of Instant Death\"";

    private final Session session = new Session();

    @AfterEach
    void close() {
        session.close();
    }

    @Test
    void joinersGoToTheLobbyWithTheBookAndTheKnockbackKit() {
        // The settings come before the join, so Alice arrives under them.
        String out = session.run("/lockout lobby setspawn 10 70 -5", "/lockout lobby radius 30",
                "/lockout lobby mode knockback", "/lockout lobby", "join Alice", "inventory Alice");
        assertTrue(out.contains("✔ Lobby spawn set to 10 70 -5"), out);
        assertTrue(out.contains("✔ Lobby radius set to 30"), out);
        assertTrue(out.contains("✔ Lobby mode set to knockback"), out);
        assertTrue(out.contains("[console] • spawn: 10 70 -5"), out);
        assertTrue(out.contains("[console] • mode: knockback"), out);
        assertTrue(out.contains("[console] • radius: 30"), out);
        assertTrue(out.contains(STICK) && out.contains(POTION) && out.contains(BOOK), out);

        MinecraftServer server = session.launcher().server();
        ServerPlayer alice = server.getPlayerList().getPlayerByName("Alice");
        // The block position 10 70 -5 puts her at the centre of the block on X and Z, which adds
        // 0.5 to each: 10.5, 70, -4.5.
        assertEquals(new Vec3(10.5, 70, -4.5), alice.position());
        assertEquals(GameType.ADVENTURE, alice.gameMode.getGameModeForPlayer());
        // A radius of 30 gives a border of size 60, twice the radius.
        assertEquals(60, server.overworld().getWorldBorder().getSize());
        assertEquals(Difficulty.PEACEFUL, server.getDifficulty());

        // Leaving knockback takes the kit back and leaves the book.
        out = session.run("/lockout lobby mode survival", "inventory Alice");
        assertFalse(out.contains(STICK) || out.contains(POTION), out);
        assertTrue(out.contains(BOOK), out);
        assertEquals(GameType.SURVIVAL, alice.gameMode.getGameModeForPlayer());
        assertEquals(Difficulty.EASY, server.getDifficulty());
    }

    @Test
    void badLobbyValuesAreRefused() {
        // Hardcore is an unknown mode, and 9 is below the argument's minimum of 10. Alice isn't an
        // operator, so lobby is unknown to her. Nothing was applied, so status still shows
        // adventure and a radius of 50.
        String out = session.run("/lockout lobby mode hardcore", "/lockout lobby radius 9", "join Alice",
                "Alice: /lockout lobby mode survival", "/lockout lobby");
        assertTrue(out.contains("✖ Unknown lobby mode hardcore, allowed: adventure, survival, knockback"), out);
        assertTrue(out.contains("Integer must not be less than 10, found 9"), out);
        assertTrue(out.contains("Alice chat: Unknown argument 'lobby'"), out);
        assertTrue(out.contains("[console] • mode: adventure"), out);
        assertTrue(out.contains("[console] • radius: 50"), out);
    }
}
