/*
 * Carries a command's outcome as a kind, a translatable message and an announced flag; the static
 * factories build unannounced results from a translation key and its arguments, and asAnnounced
 * returns a copy with the flag set.
 */
package io.github.nortebex.lockout.game;

import net.minecraft.network.chat.Component;

/** The outcome of a command: a styled, translatable message. */
public record ActionResult(Kind kind, Component message, boolean announced) {
    public enum Kind {OK, ERROR, WARNING, START, STOP}

    /**
     * Results built through this constructor, including every factory result, start out
     * unannounced.
     */
    public ActionResult(Kind kind, Component message) {
        this(kind, message, false);
    }

    /**
     * Every kind except ERROR counts as success, so WARNING, START and STOP results all report
     * true.
     */
    public boolean success() {
        return kind != Kind.ERROR;
    }

    /** Returns a copy of this result marked as already announced. */
    public ActionResult asAnnounced() {
        return new ActionResult(kind, message, true);
    }

    public static ActionResult ok(String key, Object... args) {
        return new ActionResult(Kind.OK, Component.translatable(key, args));
    }

    public static ActionResult error(String key, Object... args) {
        return new ActionResult(Kind.ERROR, Component.translatable(key, args));
    }

    public static ActionResult warning(String key, Object... args) {
        return new ActionResult(Kind.WARNING, Component.translatable(key, args));
    }

    public static ActionResult start(String key, Object... args) {
        return new ActionResult(Kind.START, Component.translatable(key, args));
    }

    public static ActionResult stop(String key, Object... args) {
        return new ActionResult(Kind.STOP, Component.translatable(key, args));
    }
}
