/* Stand-in for com.mojang.brigadier.CommandDispatcher of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the command tree, parses a line against it and runs the command of the node reached.
 * Words are separated by single spaces; at each node a literal child that matches the next word
 * wins, otherwise every argument child is tried, and the first branch that reads the whole line
 * is taken.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    /** Adds the literal's tree under the root, merging it with a same-named literal already there. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public ParseResults<S> parse(String command, S source) {
        CommandContext<S> start = new CommandContext<>(source, new LinkedHashMap<>(), null, root);
        return parseNodes(root, new StringReader(command), start);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContext<S> context) {
        S source = context.getSource();
        ParseResults<S> best = null;
        CommandSyntaxException firstError = null;
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            StringReader reader = new StringReader(original);
            Map<String, Object> arguments = new LinkedHashMap<>(context.getArguments());
            try {
                child.parse(reader, arguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                if (firstError == null) firstError = e;
                continue;
            }
            CommandContext<S> reached = new CommandContext<>(source, arguments, child.getCommand(), child);
            ParseResults<S> result;
            if (reader.canRead(2)) {
                reader.skip(); // the space before the next word
                result = parseNodes(child, reader, reached);
            } else {
                result = new ParseResults<>(reached, reader, null);
            }
            // Brigadier keeps every branch and sorts them (fully read first, then fewer errors);
            // it does not stop early or compare cursors as this stub does.
            if (best == null || better(result, best)) best = result;
            if (!best.getReader().canRead()) break; // a branch read the whole line
        }
        if (best == null) return new ParseResults<>(context, original, firstError);
        return best;
    }

    private static boolean better(ParseResults<?> a, ParseResults<?> b) {
        if (!a.getReader().canRead() && b.getReader().canRead()) return true;
        if (a.getReader().canRead() && !b.getReader().canRead()) return false;
        return a.getReader().getCursor() > b.getReader().getCursor();
    }

    /** Runs the parsed command; a line that did not match the tree fully throws a readable error. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        CommandContext<S> context = parse.getContext();
        if (reader.canRead()) {
            if (parse.getError() != null) throw parse.getError();
            String message = context.getNode() == root ? "Unknown command" : "Incorrect argument for command";
            throw reader.error(message);
        }
        if (context.getCommand() == null) throw reader.error("Unknown or incomplete command");
        return context.getCommand().run(context);
    }

    /**
     * Tab completion for the last word of the input: the children of the node that the words
     * before it reach, literals by prefix, arguments through their suggestion provider or type.
     */
    public Suggestions getCompletionSuggestions(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        CommandNode<S> parent = root;
        CommandContext<S> context = new CommandContext<>(source, new LinkedHashMap<>(), null, root);
        if (start > 0) {
            ParseResults<S> head = parse(input.substring(0, start - 1), source);
            if (head.getReader().canRead()) return new Suggestions(List.of());
            parent = head.getContext().getNode();
            context = new CommandContext<>(source, head.getContext().getArguments(), null, parent);
        }
        List<Suggestion> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            all.addAll(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
        }
        return new Suggestions(all);
    }
}
