// Stand-in for the game's net.minecraft.network.chat.contents.TranslatableContents (a language key with arguments).
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.List;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public record TranslatableContents(String key, String fallback, List<Object> args) implements ComponentContents {
    public Object[] getArgs() {
        return args.toArray();
    }

    public String getKey() {
        return key;
    }

    // Substitutes %s, %1$s and %% in the en_us text (or the fallback, or the key itself).
    @Override
    public String resolve() {
        String format = Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        int i = 0;
        while (i < format.length()) {
            char c = format.charAt(i);
            if (c == '%' && i + 1 < format.length()) {
                char d = format.charAt(i + 1);
                if (d == '%') {
                    out.append('%');
                    i += 2;
                    continue;
                }
                if (d == 's') {
                    out.append(arg(next++));
                    i += 2;
                    continue;
                }
                int j = i + 1;
                while (j < format.length() && Character.isDigit(format.charAt(j))) {
                    j++;
                }
                if (j > i + 1 && j + 1 < format.length() && format.charAt(j) == '$' && format.charAt(j + 1) == 's') {
                    out.append(arg(Integer.parseInt(format.substring(i + 1, j)) - 1));
                    i = j + 2;
                    continue;
                }
            }
            // Other % sequences such as %d pass through as text; the game treats them as a format
            // error and shows the raw format.
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private String arg(int index) {
        // A missing argument becomes empty text here; the game treats it as a format error and
        // shows the whole untranslated format string.
        if (index < 0 || index >= args.size()) {
            return "";
        }
        Object arg = args.get(index);
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents other && key.equals(other.key)
                && java.util.Objects.equals(fallback, other.fallback) && args.equals(other.args);
    }

    @Override
    public int hashCode() {
        return key.hashCode() * 31 + args.hashCode();
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(getArgs()) + "}";
    }
}
