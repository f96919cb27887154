// Stand-in for the game's net.minecraft.client.gui.Font: every glyph is 6 px wide, lines 9 px high.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int GLYPH_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * GLYPH_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** Stand-in: no wrapping, the text stays one line whatever the width. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        return List.of(text.getVisualOrderText());
    }
}
