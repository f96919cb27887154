// Stand-in for the game's net.minecraft.commands.SharedSuggestionProvider (the suggestion helpers).
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public interface SharedSuggestionProvider {
    /** Suggests each candidate that starts with the typed text, ignoring case. */
    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String candidate : candidates) {
            if (candidate.toLowerCase(Locale.ROOT).startsWith(typed)) {
                builder.suggest(candidate);
            }
        }
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Stream<String> candidates, SuggestionsBuilder builder) {
        return suggest(candidates::iterator, builder);
    }

    /** Suggests each id whose full text, or (when no namespace is typed) whose path, starts with the typed text. */
    static CompletableFuture<Suggestions> suggestResource(Iterable<Identifier> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        boolean namespaced = typed.indexOf(':') >= 0;
        for (Identifier id : ids) {
            String full = id.toString();
            if (full.startsWith(typed) || !namespaced && id.getPath().startsWith(typed)) {
                builder.suggest(full);
            }
        }
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggestResource(Stream<Identifier> ids, SuggestionsBuilder builder) {
        return suggestResource(ids::iterator, builder);
    }
}
