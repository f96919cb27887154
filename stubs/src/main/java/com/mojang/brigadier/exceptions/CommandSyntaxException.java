// Working replacement for Brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private static final int CONTEXT = 10;

    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        // This stub always turns off suppression and stack traces, while Brigadier's exception
        // keeps them on unless its static switch is cleared.
        super(message, null, false, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    public int getCursor() {
        return cursor;
    }

    /** The message, followed by where in the line it went wrong, e.g. {@code ...team <--[HERE]}. */
    @Override
    public String getMessage() {
        if (input == null || cursor < 0) {
            return rawMessage;
        }
        int at = Math.min(cursor, input.length());
        String before = input.substring(Math.max(0, at - CONTEXT), at);
        return rawMessage + " at position " + at + ": " + (at > CONTEXT ? "..." : "") + before + "<--[HERE]";
    }
}
