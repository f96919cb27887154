// Stand-in for the game's net.minecraft.world.item.DyeColor (plain state, no mechanics).
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.List;
import java.util.Locale;

public enum DyeColor {
    WHITE(0xF9FFFE),
    ORANGE(0xF9801D),
    MAGENTA(0xC74EBD),
    LIGHT_BLUE(0x3AB3DA),
    YELLOW(0xFED83D),
    LIME(0x80C71F),
    PINK(0xF38BAA),
    GRAY(0x474F52),
    LIGHT_GRAY(0x9D9D97),
    CYAN(0x169C9C),
    PURPLE(0x8932B8),
    BLUE(0x3C44AA),
    BROWN(0x835432),
    GREEN(0x5E7C16),
    RED(0xB02E26),
    BLACK(0x1D1D21);

    public static final List<DyeColor> VALUES = List.of(values());
    public static final Codec<DyeColor> CODEC = Codec.STRING.comapFlatMap(DyeColor::read, DyeColor::getSerializedName);

    private final int textureDiffuseColor;

    DyeColor(int textureDiffuseColor) {
        // The colour is kept exactly as given, without the opaque alpha byte that the game's enum
        // adds.
        this.textureDiffuseColor = textureDiffuseColor;
    }

    private static DataResult<DyeColor> read(String name) {
        for (DyeColor color : VALUES) {
            if (color.getSerializedName().equals(name)) {
                return DataResult.success(color);
            }
        }
        return DataResult.error(() -> "Unknown dye color: " + name);
    }

    public int getTextureDiffuseColor() {
        return this.textureDiffuseColor;
    }

    public String getName() {
        return getSerializedName();
    }

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
