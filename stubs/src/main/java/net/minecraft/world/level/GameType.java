// Stand-in for the game's net.minecraft.world.level.GameType (plain state, no mechanics).
package net.minecraft.world.level;

import java.util.Locale;

/**
 * No numeric ids or byId, unlike the game's enum.
 */
public enum GameType {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public boolean isSurvival() {
        return this == SURVIVAL || this == ADVENTURE;
    }

    public boolean isCreative() {
        return this == CREATIVE;
    }

    public boolean isBlockPlacingRestricted() {
        return this == ADVENTURE || this == SPECTATOR;
    }
}
