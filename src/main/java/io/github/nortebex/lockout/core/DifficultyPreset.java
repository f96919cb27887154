package io.github.nortebex.lockout.core;

import java.util.Locale;
import java.util.Optional;

/**
 * How hard the generator will stack a board. Each preset holds its caps per
 * difficulty at the reference 5x5 board; {@link #cap} scales them to the
 * actual width.
 */
public enum DifficultyPreset {
    /**
     * Caps for difficulties 1-4 on a 5x5 board. Every preset's caps add up to at least 25. EASY's
     * 0 keeps difficulty 4 off every board, since 0 scales to 0.
     */
    EASY(25, 9, 2, 0),
    BALANCED(8, 12, 6, 2),
    HARD(3, 10, 10, 4),
    EXTREME(2, 9, 12, 8),
    /** No difficulty caps and no group caps. */
    RANDOM(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);

    public static final int MIN_DIFFICULTY = 1;
    public static final int MAX_DIFFICULTY = 4;

    /** Hard cap per difficulty (index 0 = difficulty 1) at {@link #REFERENCE_WIDTH}; {@code Integer.MAX_VALUE} = no cap. */
    private final int[] caps;

    public static final int REFERENCE_WIDTH = 5;

    DifficultyPreset(int d1, int d2, int d3, int d4) {
        this.caps = new int[]{d1, d2, d3, d4};
    }

    /**
     * Hard cap for a difficulty on a {@code width}-square board: the reference
     * cap scaled by board area, rounded to nearest. {@link Integer#MAX_VALUE}
     * (uncapped) stays uncapped at any size.
     */
    public int cap(int difficulty, int width) {
        if (difficulty < MIN_DIFFICULTY || difficulty > MAX_DIFFICULTY) {
            throw new IllegalArgumentException("Difficulty must be 1-4: " + difficulty);
        }
        // Difficulty 1 is at index 0.
        int base = caps[difficulty - 1];
        if (base == Integer.MAX_VALUE) {
            return base;
        }
        // Done in double and rounded. Example: HARD difficulty 2 on width 7 is 10 * 49 / 25 =
        // 19.6, which rounds to 20.
        return (int) Math.round((double) base * width * width / (REFERENCE_WIDTH * REFERENCE_WIDTH));
    }

    /** Whether group limits are enforced. RANDOM opts out. */
    public boolean appliesGroupCaps() {
        return this != RANDOM;
    }

    /** Lowercase name of the preset. */
    public String serializedName() {
        // Locale.ROOT keeps the name the same under any default locale.
        return name().toLowerCase(Locale.ROOT);
    }

    /** The preset with this serialized name; empty when there's no such preset. */
    public static Optional<DifficultyPreset> byName(String name) {
        for (DifficultyPreset preset : values()) {
            // The match is exact and case-sensitive, so "Hard" gives empty, and so does null.
            if (preset.serializedName().equals(name)) {
                return Optional.of(preset);
            }
        }
        return Optional.empty();
    }
}
