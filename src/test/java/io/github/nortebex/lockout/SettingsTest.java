/*
 * Checks the /lockout settings command through a Session: values are set, listed, kept over a
 * restart and reset to defaults. A value outside a key's range or spelling is refused and the
 * stored value stays as it was. A joined player who is not an operator is answered as if settings
 * were not an argument at all.
 */
package io.github.nortebex.lockout;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SettingsTest {
    private final Session session = new Session();

    @AfterEach
    void close() {
        session.close();
    }

    @Test
    void settingsAreSetShownKeptOverARestartAndReset() {
        // The listing runs after restart, so the 3×3, 30 and off that it shows must have been kept
        // across the restart.
        String out = session.run("/lockout settings board_size 3", "/lockout settings time_limit 30",
                "/lockout settings pvp off", "restart", "/lockout settings");
        assertTrue(out.contains("✔ board_size set to 3×3"), out);
        assertTrue(out.contains("[console] • board_size: 3×3"), out);
        assertTrue(out.contains("[console] • time_limit: 30"), out);
        assertTrue(out.contains("[console] • pvp: off"), out);

        out = session.run("/lockout settings reset", "/lockout settings");
        assertTrue(out.contains("✔ Settings reset to their defaults"), out);
        assertTrue(out.contains("[console] • board_size: 5×5"), out);
        assertTrue(out.contains("[console] • time_limit: off"), out);
        assertTrue(out.contains("[console] • pvp: on"), out);
    }

    @Test
    void aValueOutsideTheKeysRangeOrSpellingIsRefusedAndNothingChanges() {
        // Spelling and case matter: pvp takes on or off, keep_inventory takes true or false, so
        // true, TRUE and Off are each refused.
        String out = session.run("/lockout settings start_time 4", "/lockout settings pvp true",
                "/lockout settings keep_inventory TRUE", "/lockout settings time_limit Off",
                "/lockout settings");
        assertTrue(out.contains("✖ Invalid value 4 for start_time, allowed: 5-600"), out);
        assertTrue(out.contains("✖ Invalid value true for pvp, allowed: on, off"), out);
        assertTrue(out.contains("✖ Invalid value TRUE for keep_inventory, allowed: true, false"), out);
        assertTrue(out.contains("✖ Invalid value Off for time_limit, allowed: off, "), out);
        // The listing must still show 60 for start_time and off for time_limit, because the
        // refused lines changed nothing.
        assertTrue(out.contains("[console] • start_time: 60"), out);
        assertTrue(out.contains("[console] • time_limit: off"), out);
    }

    @Test
    void onlyOperatorsReachTheSettings() {
        // Bob has joined but was never made op, so his line is expected to fail as an unknown
        // argument while pvp stays on.
        String out = session.run("join Bob", "Bob: /lockout settings pvp off", "/lockout settings");
        assertTrue(out.contains("Bob chat: Unknown argument 'settings'"), out);
        assertTrue(out.contains("[console] • pvp: on"), out);
    }
}
