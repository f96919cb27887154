package io.github.nortebex.lockout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import io.github.nortebex.lockout.client.ClientConfig;
import io.github.nortebex.lockout.client.HudPosition;
import io.github.nortebex.lockout.client.LockoutClient;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HudCornerTest {
    private final Session session = new Session();

    @AfterEach
    void close() {
        // The client and its config live once per JVM, so the default corner is put back for other tests.
        LockoutClient.config().setHudPosition(HudPosition.DEFAULT);
        session.close();
    }

    @Test
    void theCornerMovesTheBoardAndIsKeptInTheClientConfig() throws Exception {
        String out = session.run("join Alice", "join Bob", "/lockout team join red Alice",
                "/lockout team join blue Bob", "/lockout settings relocate false", "/lockout start", "hud");
        assertTrue(out.contains(" drawn\n  fill at 4,4 size 106x126"), out);

        out = session.run("Alice: /lockout hud bottom_right", "hud");
        assertTrue(out.contains("Alice chat: ✔ The board now shows in the bottom_right corner"), out);
        // The window is 427×240 scaled: the panel keeps its 4-pixel margin from the bottom right.
        assertTrue(out.contains(" drawn\n  fill at 317,110 size 106x126"), out);
        assertEquals("bottom_right", JsonParser.parseString(Files.readString(configFile()))
                .getAsJsonObject().get("hud_position").getAsString());

        // Another player's corner is theirs alone: this client keeps its own.
        out = session.run("Bob: /lockout hud top_left", "hud");
        assertTrue(out.contains("Bob chat: ✔ The board now shows in the top_left corner"), out);
        assertTrue(out.contains(" drawn\n  fill at 317,110 size 106x126"), out);
    }

    @Test
    void anUnknownCornerOrASenderWithoutAClientIsRefused() {
        String out = session.run("join Alice", "Alice: /lockout hud middle", "/lockout hud top_left");
        assertTrue(out.contains("Alice chat: ✖ Unknown corner middle, known: top_left, top_right, bottom_left, "
                + "bottom_right"), out);
        assertTrue(out.contains("[console] A player is required to run this command here"), out);
        assertEquals(HudPosition.DEFAULT, LockoutClient.config().hudPosition());
    }

    /** Where the client saves its config: the run folder the client started with, the first of this JVM. */
    private static Path configFile() throws IOException, ReflectiveOperationException {
        Field file = ClientConfig.class.getDeclaredField("file");
        file.setAccessible(true);
        Path path = (Path) file.get(LockoutClient.config());
        assertEquals(Path.of("config", "lockout-client.json"), path.getParent().getParent().relativize(path));
        return path;
    }
}
