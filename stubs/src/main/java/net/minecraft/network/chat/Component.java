// Stand-in for the game's net.minecraft.network.chat.Component (chat text: literal or translated, styled, with siblings).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

public interface Component {
    Style getStyle();

    ComponentContents getContents();

    List<Component> getSiblings();

    default String getString() {
        StringBuilder out = new StringBuilder(getContents().resolve());
        for (Component sibling : getSiblings()) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    default MutableComponent copy() {
        return new MutableComponent(getContents(), new ArrayList<>(getSiblings()), getStyle());
    }

    /**
     * Flattens everything into one string under the root style, so siblings' own styles are lost;
     * the game builds the sequence part by part through Language.
     */
    default FormattedCharSequence getVisualOrderText() {
        return FormattedCharSequence.forward(getString(), getStyle());
    }

    static MutableComponent empty() {
        return MutableComponent.create(PlainTextContents.EMPTY);
    }

    static MutableComponent literal(String text) {
        return MutableComponent.create(PlainTextContents.create(text));
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.create(new TranslatableContents(key, null, List.of()));
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, null, args(args)));
    }

    static MutableComponent translatableWithFallback(String key, String fallback) {
        return MutableComponent.create(new TranslatableContents(key, fallback, List.of()));
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, fallback, args(args)));
    }

    // Arguments other than text and numbers are kept as their string form, like the game does.
    private static List<Object> args(Object[] args) {
        List<Object> list = new ArrayList<>(args.length);
        for (Object arg : args) {
            if (arg instanceof Component || arg instanceof Number || arg instanceof Boolean || arg instanceof String) {
                list.add(arg);
            } else {
                list.add(String.valueOf(arg));
            }
        }
        return List.copyOf(list);
    }
}
