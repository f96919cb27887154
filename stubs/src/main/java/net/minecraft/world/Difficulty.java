// Stand-in for the game's net.minecraft.world.Difficulty (plain state, no mechanics).
package net.minecraft.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Locale;

public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD;

    public static final Codec<Difficulty> CODEC = Codec.STRING.comapFlatMap(Difficulty::byName, Difficulty::getSerializedName);

    private static DataResult<Difficulty> byName(String name) {
        for (Difficulty difficulty : values()) {
            if (difficulty.getSerializedName().equals(name)) {
                return DataResult.success(difficulty);
            }
        }
        return DataResult.error(() -> "Unknown difficulty: " + name);
    }

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public int getId() {
        return ordinal();
    }
}
