/* Stand-in for com.mojang.brigadier.ParseResults of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * The outcome of {@link CommandDispatcher#parse}: the context reached (node, arguments), the reader
 * where parsing stopped (fully read = the whole line matched), and the first error met on the way.
 */
public class ParseResults<S> {
    private final CommandContext<S> context;
    private final StringReader reader;
    /**
     * Keeps one error, where Brigadier keeps one per failed node.
     */
    private final CommandSyntaxException error;

    public ParseResults(CommandContext<S> context, StringReader reader, CommandSyntaxException error) {
        this.context = context;
        this.reader = reader;
        this.error = error;
    }

    public CommandContext<S> getContext() { return context; }
    public StringReader getReader() { return reader; }
    /** The first syntax error met while trying the nodes where parsing stopped, or null. */
    public CommandSyntaxException getError() { return error; }
}
