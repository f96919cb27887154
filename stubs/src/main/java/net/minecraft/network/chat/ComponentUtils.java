// Stand-in for the game's net.minecraft.network.chat.ComponentUtils (joining components into one).
package net.minecraft.network.chat;

import java.util.Collection;
import java.util.function.Function;

public final class ComponentUtils {
    private ComponentUtils() {
    }

    public static <T> MutableComponent formatList(Collection<? extends T> elements, Component separator,
                                                  Function<T, Component> toComponent) {
        MutableComponent result = Component.empty();
        boolean first = true;
        for (T element : elements) {
            if (!first) {
                result.append(separator);
            }
            result.append(toComponent.apply(element));
            first = false;
        }
        return result;
    }

    public static <T> MutableComponent formatList(Collection<? extends T> elements, Function<T, Component> toComponent) {
        // Unlike the game, whose default separator is gray, this comma separator has no style.
        return formatList(elements, Component.literal(", "), toComponent);
    }

    public static MutableComponent formatList(Collection<? extends Component> elements, Component separator) {
        return formatList(elements, separator, Function.identity());
    }
}
