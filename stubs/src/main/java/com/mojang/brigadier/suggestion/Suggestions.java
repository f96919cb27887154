// Working replacement for Brigadier's com.mojang.brigadier.suggestion.Suggestions.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        this.list = List.copyOf(list);
    }

    public List<Suggestion> getList() {
        return list;
    }

    /** All suggestions of several providers, in order, without repeats. */
    public static Suggestions merge(Collection<Suggestions> all) {
        // This stub keeps suggestions in provider and insertion order, while Brigadier sorts the
        // merged suggestions and widens them to one common range.
        LinkedHashSet<Suggestion> merged = new LinkedHashSet<>();
        for (Suggestions suggestions : all) {
            merged.addAll(suggestions.list);
        }
        return new Suggestions(new ArrayList<>(merged));
    }
}
