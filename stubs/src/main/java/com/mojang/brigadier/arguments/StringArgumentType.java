// Working replacement for Brigadier's com.mojang.brigadier.arguments.StringArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * This stub has no quotable-phrase kind like Brigadier's string(), and word() here fails on an
 * empty or badly formed token because this stub's readUnquotedString throws.
 */
public final class StringArgumentType implements ArgumentType<String> {
    private enum Kind { WORD, GREEDY }

    private final Kind kind;

    private StringArgumentType(Kind kind) {
        this.kind = kind;
    }

    /** One word of letters, digits and {@code _ - . +}. */
    public static StringArgumentType word() {
        return new StringArgumentType(Kind.WORD);
    }

    /** Everything to the end of the line. */
    public static StringArgumentType greedyString() {
        return new StringArgumentType(Kind.GREEDY);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        return switch (kind) {
            case WORD -> reader.readUnquotedString();
            case GREEDY -> {
                String rest = reader.getRemaining();
                reader.setCursor(reader.getString().length());
                yield rest;
            }
        };
    }
}
