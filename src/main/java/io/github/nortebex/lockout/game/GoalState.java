package io.github.nortebex.lockout.game;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

/** Whether a goal is included in board generation. */
public enum GoalState implements StringRepresentable {
    /** No explicit choice. */
    NONE("none"),
    /** Included by choice. */
    INCLUDED("included"),
    /** Excluded by choice. */
    DISABLED("disabled");

    public static final Codec<GoalState> CODEC = StringRepresentable.fromEnum(GoalState::values);
    /**
     * On the wire a state is its ordinal, so reordering the constants changes what each number
     * means. An ordinal outside 0 to 2 throws on read.
     */
    public static final StreamCodec<ByteBuf, GoalState> STREAM_CODEC = ByteBufCodecs.idMapper(
        ordinal -> GoalState.values()[ordinal], Enum::ordinal
    );

    private final String name;

    GoalState(String name) {
        this.name = name;
    }

    /** The next state in the cycle; {@link #NONE} skips {@link #INCLUDED} when including is not allowed. */
    public GoalState next(boolean canInclude) {
        // The cycle runs NONE, INCLUDED, DISABLED, then NONE again. When including is not allowed
        // it is NONE, DISABLED, NONE, but an INCLUDED state still steps on to DISABLED.
        return switch (this) {
            case NONE -> canInclude ? INCLUDED : DISABLED;
            case INCLUDED -> DISABLED;
            case DISABLED -> NONE;
        };
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
