/* Stand-in for CommandManager of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The server's command tree. Mods add their commands when it is built (Fabric's
 * CommandRegistrationCallback); every command line runs through {@link #method_9249}.
 */
public class class_2170 {
    private static final Logger LOGGER = LoggerFactory.getLogger("CommandManager");

    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170(class_5364 environment, class_7157 registryAccess) {
        // Only mod commands exist here; the game registers its own commands before this callback
        // fires.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, registryAccess, environment);
    }

    /** A literal node builder (CommandManager.literal). */
    public static LiteralArgumentBuilder<class_2168> method_9247(String a0) {
        return LiteralArgumentBuilder.literal(a0);
    }

    /** An argument node builder (CommandManager.argument). */
    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String a0, ArgumentType<T> a1) {
        return RequiredArgumentBuilder.argument(a0, a1);
    }

    /** Parses a line (a leading slash is dropped) for the source and runs it (executeWithPrefix). */
    public void method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        method_9249(dispatcher.parse(line, source), line);
    }

    /**
     * Runs a parsed command. A syntax error, or an exception thrown by the command, goes back to
     * the source as an error message instead of out of the server.
     */
    public void method_9249(ParseResults<class_2168> a0, String a1) {
        class_2168 source = a0.getContext().getSource();
        try {
            dispatcher.execute(a0);
        } catch (CommandSyntaxException e) {
            // Only the message is sent; the game also shows the line up to the error, marked
            // <--[HERE].
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            LOGGER.error("Command exception: /{}", a1, e);
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command: " + e));
        }
    }

    /** Which kind of server the commands are registered for. */
    public enum class_5364 {
        /** A dedicated server, like this console server. */
        field_25420
    }
}
