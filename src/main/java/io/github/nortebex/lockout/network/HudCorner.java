package io.github.nortebex.lockout.network;

import io.netty.buffer.ByteBuf;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** The screen corner a player picks for the board HUD with {@code /lockout hud <corner>}. */
public enum HudCorner {
    TOP_LEFT("top_left"),
    TOP_RIGHT("top_right"),
    BOTTOM_LEFT("bottom_left"),
    BOTTOM_RIGHT("bottom_right");

    /**
     * Sends the ordinal, so both sides need the same constant order. An index outside 0..3 makes
     * values()[i] throw.
     */
    public static final StreamCodec<ByteBuf, HudCorner> STREAM_CODEC = ByteBufCodecs
            .idMapper(i -> values()[i], Enum::ordinal);

    private final String id;

    HudCorner(String id) {
        this.id = id;
    }

    /** The id typed in the command and matched by the client's HUD position. */
    public String id() {
        return this.id;
    }

    /** Every corner id, in declaration order. */
    public static List<String> ids() {
        return Arrays.stream(values()).map(HudCorner::id).toList();
    }

    /** Resolves an id to a corner, e.g. {@code "top_left"}. */
    public static Optional<HudCorner> byId(String id) {
        return Arrays.stream(values()).filter(corner -> corner.id.equals(id)).findFirst();
    }
}
