/*
 * Checks two startup facts through a Session: status reports 45 goals loaded with none failed, and
 * a joined client's hud draws nothing while no board has been sent.
 */
package io.github.nortebex.lockout;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StartupTest {
    private final Session session = new Session();

    @AfterEach
    void close() {
        session.close();
    }

    @Test
    void theShippedDataLoadsWithNoError() {
        String out = session.run("/lockout status");
        assertTrue(out.contains("Goals: 45 loaded, 0 failed"), out);
    }

    @Test
    void theClientDrawsNothingBeforeABoardArrives() {
        String out = session.run("join Alice", "hud");
        assertTrue(out.contains("hud: 0 drawn"), out);
    }
}
