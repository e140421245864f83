/* Stand-in for MinecraftServer of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.*;

/**
 * The server over one world folder: its three worlds, the player list, the scoreboard, the
 * registries and the command tree (built, with the mods' commands, when the server is made).
 * The world folder is both the run directory ({@link #method_3831}) and the world root
 * ({@link #method_27050}), so everything the mod saves for a world lives in that folder.
 * Messages for the console are printed and kept ({@link #getOutput}).
 */
public class MinecraftServer {
    private final Path worldDir;
    private final class_5455.class_6890 registryManager;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager;
    private final class_2995 scoreboard = new class_2995();
    private final class_2170 commandManager;
    private final class_2168 console;
    private final List<String> output = Collections.synchronizedList(new ArrayList<>());
    /** The connections the server accepted from clients (the console's join lines); a bot's is never among them. */
    final List<class_2535> connections = new ArrayList<>();
    private int ticks;

    /** Makes the server over a world folder (created if missing); its commands are registered here. */
    public MinecraftServer(Path worldDir) {
        // One folder serves as both run directory and world here; in the real server the world is
        // a subfolder of the run directory.
        this.worldDir = worldDir.toAbsolutePath().normalize();
        try {
            Files.createDirectories(this.worldDir);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create the world folder " + this.worldDir, e);
        }
        this.registryManager = class_5455.host();
        for (class_5321<class_1937> key : List.of(class_1937.field_25179, class_1937.field_25180, class_1937.field_25181)) {
            worlds.put(key, new class_3218(this, key));
        }
        this.playerManager = new class_3324(this);
        this.console = new class_2168(this, method_30002(), new class_243(0.5, 64.0, 0.5), null, this::method_43496);
        this.commandManager = new class_2170(class_2170.class_5364.field_25420, new class_7157());
    }

    /** A path in the world folder (class_5218.field_24188 is the folder itself). */
    public Path method_27050(class_5218 a0) { return worldDir.resolve(a0.method_27423()).normalize(); }

    public class_5455.class_6890 method_30611() { return registryManager; }

    public class_3324 method_3760() { return playerManager; }

    /** Ticks run since the start. */
    public int method_3780() { return ticks; }

    public String method_3827() { return "1.21.11"; }

    /** The run directory: the world folder. */
    public Path method_3831() { return worldDir; }

    /** The world under this key, or null. */
    public class_3218 method_3847(class_5321<class_1937> a0) { return worlds.get(a0); }

    /** The overworld. */
    public class_3218 method_30002() { return worlds.get(class_1937.field_25179); }

    public class_2995 method_3845() { return scoreboard; }

    public class_2170 method_3734() { return commandManager; }

    /** The console's command source: an operator at the overworld spawn whose feedback is printed. */
    public class_2168 method_3739() { return console; }

    /** A message to the console: printed (without § codes) and kept for {@link #getOutput}. */
    public void method_43496(class_2561 message) {
        String text = class_2561.chatLine(message);
        output.add(text);
        // The real server writes this message to its log instead of printing it to standard
        // output.
        System.out.println(text.replaceAll("§.", ""));
    }

    /** Everything sent to the console so far, § codes kept, oldest first. */
    public List<String> getOutput() {
        synchronized (output) {
            return List.copyOf(output);
        }
    }

    /**
     * One server tick: the tick counter, every world (and the entities in it), the clients'
     * connections (each ticks its player's body; those whose player left are dropped), then
     * END_SERVER_TICK.
     */
    public void tick() {
        ticks++;
        for (class_3218 world : worlds.values()) world.tick();
        connections.removeIf(c -> !c.tick());
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
