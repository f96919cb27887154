// Working replacement for Brigadier's com.mojang.brigadier.suggestion.Suggestion (text replacing the line from an offset).
package com.mojang.brigadier.suggestion;

public record Suggestion(int start, String text) {
    public String getText() {
        return text;
    }

    /** The line with this suggestion in place of everything from its offset. */
    public String apply(String input) {
        return input.substring(0, Math.min(start, input.length())) + text;
    }
}
