// Working replacement for Brigadier's com.mojang.brigadier.CommandDispatcher (parses, runs and completes lines).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds a top-level command; one with the same name is merged into the existing tree. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the line (without a leading slash), runs the command it names and returns its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = parse(input, source);
        // Runs the one parsed context directly, while Brigadier's execute also follows redirect
        // and fork chains.
        return context.getCommand().run(context);
    }

    /** Matches the whole line against the tree, with the nodes the source may use. */
    public CommandContext<S> parse(String input, S source) throws CommandSyntaxException {
        // Returns the finished CommandContext and throws on failure, unlike Brigadier's parse,
        // which returns ParseResults holding the reader, context and errors without throwing.
        return parseFrom(root, input, 0, new LinkedHashMap<>(), source);
    }

    private CommandContext<S> parseFrom(CommandNode<S> node, String input, int cursor, Map<String, Object> arguments,
            S source) throws CommandSyntaxException {

        if (cursor >= input.length() && node != root) {
            if (node.getCommand() == null) {
                throw new CommandSyntaxException("Incomplete command, expected " + expected(node, source), input, cursor);
            }
            return new CommandContext<>(source, Collections.unmodifiableMap(arguments), node.getCommand());
        }

        StringReader words = new StringReader(input);
        words.setCursor(cursor);
        String word = words.readWord();
        List<CommandNode<S>> usable = usable(node, source);
        if (usable.isEmpty()) {
            throw new CommandSyntaxException(node == root
                    ? "Unknown command '" + word + "'"
                    : "Too many arguments: nothing is expected after " + node.getUsageText(), input, cursor);
        }

        // Every child that accepts the next word is tried in turn; when all fail, the error that got
        // furthest into the line is reported.
        CommandSyntaxException best = null;
        // Children are tried in the order they were added; Brigadier instead tries only the
        // literal whose name equals the word when there is one, and otherwise the arguments.
        for (CommandNode<S> child : usable) {
            try {
                if (child instanceof LiteralCommandNode<S> literal) {
                    if (literal.getLiteral().equals(word)) {
                        return parseFrom(child, input, next(input, cursor + word.length()), arguments, source);
                    }
                } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                    StringReader reader = new StringReader(input);
                    reader.setCursor(cursor);
                    Object value = argument.getType().parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw reader.error("Expected a space after " + argument.getUsageText());
                    }
                    Map<String, Object> more = new LinkedHashMap<>(arguments);
                    more.put(argument.getName(), value);
                    return parseFrom(child, input, next(input, reader.getCursor()), more, source);
                }
            } catch (CommandSyntaxException e) {
                if (best == null || e.getCursor() > best.getCursor()) {
                    best = e;
                }
            }
        }
        if (best != null) {
            throw best;
        }
        if (word.isEmpty()) {
            throw new CommandSyntaxException("Expected " + expected(node, source), input, cursor);
        }
        // Brigadier's own errors here are Unknown command and Incorrect argument for command,
        // without the list of expected nodes that this stub adds.
        throw new CommandSyntaxException(node == root
                ? "Unknown command '" + word + "'"
                : "Unknown argument '" + word + "', expected " + expected(node, source), input, cursor);
    }

    /** Suggestions for the last, partly typed word of the line, from literal names and the nodes' providers. */
    public Suggestions getCompletionSuggestions(String input, S source) {
        // Takes the raw line and returns the merged result directly, while Brigadier's takes
        // ParseResults and returns a CompletableFuture.
        List<Suggestions> found = new ArrayList<>();
        suggestFrom(root, input, 0, new LinkedHashMap<>(), source, found);
        return Suggestions.merge(found);
    }

    private void suggestFrom(CommandNode<S> node, String input, int cursor, Map<String, Object> arguments, S source,
            List<Suggestions> found) {

        String rest = input.substring(cursor);
        int space = rest.indexOf(' ');
        for (CommandNode<S> child : usable(node, source)) {
            if (child instanceof LiteralCommandNode<S> literal) {
                if (space >= 0) {
                    if (rest.substring(0, space).equals(literal.getLiteral())) {
                        suggestFrom(child, input, cursor + space + 1, arguments, source, found);
                    }
                } else if (literal.getLiteral().toLowerCase(Locale.ROOT).startsWith(rest.toLowerCase(Locale.ROOT))) {
                    found.add(new SuggestionsBuilder(input, cursor).suggest(literal.getLiteral()).build());
                }
            } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                StringReader reader = new StringReader(input);
                reader.setCursor(cursor);
                try {
                    Object value = argument.getType().parse(reader);
                    if (reader.canRead()) {
                        // A complete argument followed by a space: continue with what comes after it.
                        if (reader.peek() == ' ') {
                            Map<String, Object> more = new LinkedHashMap<>(arguments);
                            more.put(argument.getName(), value);
                            suggestFrom(child, input, reader.getCursor() + 1, more, source, found);
                        }
                        continue;
                    }
                } catch (CommandSyntaxException partlyTyped) {
                    // Not a whole argument yet: it is the one being completed.
                }
                CommandContext<S> context =
                        new CommandContext<>(source, Collections.unmodifiableMap(arguments), null);
                try {
                    found.add(argument.listSuggestions(context, new SuggestionsBuilder(input, cursor)).join());
                } catch (CommandSyntaxException noSuggestions) {
                    // A provider that cannot suggest here adds nothing.
                }
            }
        }
    }

    private List<CommandNode<S>> usable(CommandNode<S> node, S source) {
        return node.getChildren().stream().filter(child -> child.canUse(source)).toList();
    }

    private static int next(String input, int end) {
        return end < input.length() && input.charAt(end) == ' ' ? end + 1 : end;
    }

    private String expected(CommandNode<S> node, S source) {
        List<String> names = usable(node, source).stream().map(CommandNode::getUsageText).toList();
        if (names.isEmpty()) {
            return "nothing more";
        }
        return names.size() == 1 ? names.getFirst() : "one of: " + String.join(", ", names);
    }
}
