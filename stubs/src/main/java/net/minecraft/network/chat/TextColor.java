// Stand-in for the game's net.minecraft.network.chat.TextColor (an RGB text color, named when it is a legacy one).
package net.minecraft.network.chat;

import com.mojang.serialization.DataResult;
import java.util.Locale;
import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    public static TextColor fromRgb(int rgb) {
        for (ChatFormatting formatting : ChatFormatting.values()) {
            // A value matching a legacy color gets its name and serializes by it; the game's
            // fromRgb leaves it unnamed, written as #RRGGBB.
            if (formatting.isColor() && formatting.getColor() == (rgb & 0xFFFFFF)) {
                return new TextColor(rgb, formatting.getName());
            }
        }
        return new TextColor(rgb, null);
    }

    public static TextColor fromLegacyFormat(ChatFormatting formatting) {
        return formatting.isColor() ? new TextColor(formatting.getColor(), formatting.getName()) : null;
    }

    public static DataResult<TextColor> parseColor(String text) {
        if (text.startsWith("#")) {
            try {
                // Values beyond 24 bits are masked here; the game rejects them.
                return DataResult.success(fromRgb(Integer.parseInt(text.substring(1), 16)));
            } catch (NumberFormatException e) {
                return DataResult.error(() -> "Invalid color value: " + text);
            }
        }
        ChatFormatting formatting = ChatFormatting.getByName(text);
        return formatting != null && formatting.isColor()
                ? DataResult.success(fromLegacyFormat(formatting))
                : DataResult.error(() -> "Invalid color name: " + text);
    }

    public int getValue() {
        return value;
    }

    public String serialize() {
        return name != null ? name : String.format(Locale.ROOT, "#%06X", value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor other && value == other.value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return serialize();
    }
}
