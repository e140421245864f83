/* Stand-in for ServerCommandSource of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;
import net.minecraft.server.MinecraftServer;

/**
 * Who runs a command, and where: the server, the world and position the command acts from, the
 * entity behind it (null for the console) and where its feedback goes.
 */
public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_3218 world;
    private final class_243 position;
    private final class_1297 entity;
    private final Consumer<class_2561> output;
    private final boolean silent;

    /**
     * @param entity the entity running the command, or null (the console)
     * @param output receives feedback and error messages (a player's chat, the console)
     */
    public class_2168(MinecraftServer server, class_3218 world, class_243 position, class_1297 entity,
                      Consumer<class_2561> output) {
        this(server, world, position, entity, output, false);
    }

    private class_2168(MinecraftServer server, class_3218 world, class_243 position, class_1297 entity,
                       Consumer<class_2561> output, boolean silent) {
        this.server = server;
        this.world = world;
        this.position = position;
        this.entity = entity;
        this.output = output;
        this.silent = silent;
    }

    public MinecraftServer method_9211() { return server; }

    /** Error message to the source. */
    public void method_9213(class_2561 a0) {
        if (!silent) output.accept(a0);
    }

    public class_243 method_9222() { return position; }

    public class_3218 method_9225() { return world; }

    /** Feedback to the source; the message is only built when it will be shown. */
    public void method_9226(Supplier<class_2561> a0, boolean a1) {
        // The broadcast flag {@code a1} is ignored here; the game also relays the feedback to
        // other operators when it is true.
        if (!silent) output.accept(a0.get());
    }

    /** The entity running the command, or null. */
    public class_1297 method_9228() { return entity; }

    /** The same source with its feedback and errors suppressed (withSilent). */
    public class_2168 method_9217() {
        return new class_2168(server, world, position, entity, output, true);
    }

    /** Names of the players online. */
    @Override
    public Collection<String> method_9262() {
        List<String> names = new ArrayList<>();
        for (class_3222 p : server.method_3760().method_14571()) names.add(p.method_5477().getString());
        return names;
    }
}
