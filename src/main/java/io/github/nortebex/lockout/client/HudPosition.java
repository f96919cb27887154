package io.github.nortebex.lockout.client;

import java.util.Arrays;
import java.util.Optional;

/**
 * Where the client draws the board HUD, saved in the client config. The ids are those of the
 * server's HUD corners, which the client maps by id.
 */
public enum HudPosition {
    TOP_LEFT("top_left", false, false),
    TOP_RIGHT("top_right", true, false),
    BOTTOM_LEFT("bottom_left", false, true),
    BOTTOM_RIGHT("bottom_right", true, true);

    public static final HudPosition DEFAULT = TOP_LEFT;

    private final String id;
    private final boolean right;
    private final boolean bottom;

    HudPosition(String id, boolean right, boolean bottom) {
        this.id = id;
        this.right = right;
        this.bottom = bottom;
    }

    /** The saved form, e.g. {@code "top_left"}. */
    public String id() {
        return this.id;
    }

    /** Whether the panel sits at the right edge. */
    public boolean right() {
        return this.right;
    }

    /** Whether the panel sits at the bottom edge. */
    public boolean bottom() {
        return this.bottom;
    }

    public static Optional<HudPosition> byId(String id) {
        return Arrays.stream(values()).filter(position -> position.id.equals(id)).findFirst();
    }
}
