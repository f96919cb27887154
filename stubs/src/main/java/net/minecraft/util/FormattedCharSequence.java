// Stand-in for the game's net.minecraft.util.FormattedCharSequence (a line of styled text ready to draw).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    /** The plain text of the line, so the stand-in client can print what it draws. */
    String text();

    Style style();

    static FormattedCharSequence forward(String text, Style style) {
        return new FormattedCharSequence() {
            @Override
            public String text() {
                return text;
            }

            @Override
            public Style style() {
                return style;
            }

            @Override
            public String toString() {
                return text;
            }
        };
    }
}
