package io.github.nortebex.lockout.game;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/** The phase a lockout game is in. */
public enum GameState implements StringRepresentable {
    /** Counting down before the round begins. */
    COUNTDOWN,
    /** The round is in progress. */
    RUNNING,
    /** The round is suspended. */
    PAUSED,
    /** The round has finished. */
    ENDED;

    /**
     * Values are stored under getSerializedName, the lowercase constant name such as "paused", so
     * renaming a constant changes saved data.
     */
    public static final Codec<GameState> CODEC = StringRepresentable.fromEnum(GameState::values);

    /** Whether the game has not ended. */
    public boolean isActive() {
        return this != ENDED;
    }

    /** Whether this state freezes the game: during the countdown and while paused. */
    public boolean freezes() {
        return this == COUNTDOWN || this == PAUSED;
    }

    @Override
    public String getSerializedName() {
        // Locale.ROOT keeps the lowercasing independent of the server's default locale.
        return name().toLowerCase(Locale.ROOT);
    }
}
