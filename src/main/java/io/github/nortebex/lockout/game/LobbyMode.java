package io.github.nortebex.lockout.game;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.Difficulty;

/** How the lobby plays: its difficulty and whether inventories are kept. */
public enum LobbyMode implements StringRepresentable {
    /**
     * The serialized names are used both by the codec and by byName, so changing one breaks saved
     * lobbies and command input.
     */
    ADVENTURE("adventure"),
    SURVIVAL("survival"),
    KNOCKBACK("knockback");

    public static final Codec<LobbyMode> CODEC = StringRepresentable.fromEnum(LobbyMode::values);

    private final String serializedName;

    LobbyMode(String serializedName) {
        this.serializedName = serializedName;
    }

    /** Survival plays on easy; the other modes are peaceful. */
    public Difficulty difficulty() {
        // Easy is the lowest difficulty above peaceful, which lets hostile mobs appear in a
        // survival lobby.
        return this == SURVIVAL ? Difficulty.EASY : Difficulty.PEACEFUL;
    }

    /** Every mode but survival keeps the inventory. */
    public boolean keepInventory() {
        return this != SURVIVAL;
    }

    @Override
    public String getSerializedName() {
        return serializedName;
    }

    /** Resolves a command argument to a mode. */
    public static Optional<LobbyMode> byName(String name) {
        // The match is exact and case-sensitive, so "Survival" resolves to nothing.
        for (var mode : values()) {
            if (mode.serializedName.equals(name)) {
                return Optional.of(mode);
            }
        }
        return Optional.empty();
    }
}
