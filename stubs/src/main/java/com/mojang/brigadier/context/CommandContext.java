/* Stand-in for com.mojang.brigadier.context.CommandContext of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.lang.invoke.MethodType;
import java.util.Collections;
import java.util.Map;

/** What a command sees when it runs: the source and the argument values by name. */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;
    private final Command<S> command;
    private final CommandNode<S> node;

    public CommandContext(S source, Map<String, Object> arguments, Command<S> command, CommandNode<S> node) {
        this.source = source;
        this.arguments = arguments;
        this.command = command;
        this.node = node;
    }

    public S getSource() { return source; }

    public Command<S> getCommand() { return command; }

    /** The last node the input reached. */
    public CommandNode<S> getNode() { return node; }

    public Map<String, Object> getArguments() { return Collections.unmodifiableMap(arguments); }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        // int.class and friends are matched through their wrapper.
        Class<?> wanted = MethodType.methodType(clazz).wrap().returnType();
        if (!wanted.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName()
                    + ", not " + clazz);
        }
        return (V) value;
    }
}
