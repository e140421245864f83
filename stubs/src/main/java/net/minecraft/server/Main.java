/* Stand-in for the dedicated server's start (net.minecraft.server.Main) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries): a console server with only what this project's jobs need. */
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;
import org.mineskin.SkinUploadService;

/**
 * A console server for the mods on the classpath.
 *
 * <p>{@code java ... net.minecraft.server.Main [WORLD_FOLDER]} (default {@code run/world}):
 * <ol>
 *   <li>starts the skin-upload stand-in on 127.0.0.1 and points {@code tellarix.mineskin.url} at
 *   it, unless that property is set;</li>
 *   <li>calls the {@code main} entrypoints of every {@code fabric.mod.json} on the classpath
 *   (once per JVM, as Fabric does);</li>
 *   <li>makes the server over the world folder (the command tree is registered then), fires
 *   SERVER_STARTING and SERVER_STARTED;</li>
 *   <li>ticks 20 times a second; each tick first runs the lines typed since the last one.</li>
 * </ol>
 *
 * <p>Each stdin line is a command run by the console, an operator whose feedback is printed
 * (e.g. {@code tellarix spawn Bob}), except for these lines, which stand in for players' clients:
 * <pre>
 *   join NAME [VERSION]      log in; the client understands the tellarix:version_check login
 *                            query only when VERSION is given, and answers it with VERSION;
 *                            without one it is a client that does not understand the query
 *   leave NAME               log out
 *   as NAME COMMAND          run a command as the player
 *   give NAME ITEM [COUNT]   put items (e.g. minecraft:diamond_sword) into the inventory
 *   tp NAME X Y Z            move the player (its client's move: the server moves it no other way)
 *   attack NAME TARGET       AttackEntityCallback, then the attack (TARGET: a player or entity name)
 *   use NAME                 UseItemCallback, then the use of the item in the main hand
 *   place NAME X Y Z         place the held block item at X Y Z
 *   click NAME SLOT [BUTTON] [shift]   click a slot of the open menu (shift = shift-click)
 *   screen NAME              print the open menu: its title and each slot's item, count and name
 *   close NAME               close the open menu
 *   stop                     fire SERVER_STOPPING, log everyone out and end
 * </pre>
 * The end of stdin stops the server as {@code stop} does. What the console is told (command
 * feedback, broadcasts, what these lines report) is printed and kept ({@link #output()}); messages
 * to a player are printed as "[to NAME] ..." and kept on the player ({@code receivedMessages}).
 *
 * <p>Tests drive the same server in-process: {@link #start(Path)}, {@link #run(String)},
 * {@link #tick(int)} (no sleeping), {@link #output()} and {@link #stop()}.
 */
public final class Main {
    private static final Object INIT_LOCK = new Object();
    private static boolean modsInitialized;

    private final MinecraftServer server;
    private boolean stopped;

    private Main(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Only the world folder is read from the arguments, and ticking runs on this thread; the
     * game's Main parses options such as --nogui and --world, reads eula.txt and
     * server.properties, and ticks on a separate server thread.
     */
    public static void main(String[] args) throws InterruptedException {
        Main main = start(Path.of(args.length > 0 ? args[0] : "run/world"));
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException e) {
                System.err.println("Console input failed: " + e);
            }
            lines.add("stop");
        }, "console-input");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (!main.stopped) {
            for (String line; !main.stopped && (line = lines.poll()) != null; ) main.run(line);
            if (main.stopped) break;
            main.tick(1);
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            else next = System.nanoTime(); // behind: do not try to catch up
        }
        System.exit(0);
    }

    /**
     * Starts a server over the world folder: skin service, mod entrypoints (first call only), the
     * server with its commands, SERVER_STARTING and SERVER_STARTED.
     */
    public static Main start(Path worldDir) {
        synchronized (INIT_LOCK) {
            if (System.getProperty("tellarix.mineskin.url") == null) {
                try {
                    System.setProperty("tellarix.mineskin.url", SkinUploadService.start().uploadUrl());
                } catch (IOException e) {
                    throw new UncheckedIOException("Cannot start the skin-upload service", e);
                }
            }
            // Fabric's loader runs the main entrypoints before the game starts; here the first
            // start() call runs them.
            if (!modsInitialized) {
                modsInitialized = true;
                for (ModInitializer mod : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
                    mod.onInitialize();
                }
            }
        }
        MinecraftServer server = new MinecraftServer(worldDir);
        // The two events fire back to back here; in the game, worlds load between SERVER_STARTING
        // and SERVER_STARTED.
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        server.method_43496(class_2561.method_43470("Done! Server over " + server.method_3831() + " is running."));
        return new Main(server);
    }

    public MinecraftServer server() { return server; }

    /** Everything printed for the console so far (§ codes kept). */
    public List<String> output() { return server.getOutput(); }

    /** Runs ticks at once, without waiting between them. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) server.tick();
    }

    /** SERVER_STOPPING, then every player still online leaves. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        // No world save is called here, unlike the game's shutdown, which saves the worlds before
        // closing.
        for (class_3222 player : server.method_3760().method_14571()) server.method_3760().method_14611(player);
        print("Server stopped.");
    }

    /** Runs one console line; a mistake in it is printed, never thrown. */
    public void run(String line) {
        String trimmed = line.strip();
        if (trimmed.isEmpty() || stopped) return;
        String[] w = trimmed.split("\\s+");
        try {
            switch (w[0]) {
                case "stop" -> stop();
                case "join" -> join(arg(w, 1, "join NAME [VERSION]"), w.length > 2 ? w[2] : null);
                case "leave" -> server.method_3760().method_14611(player(arg(w, 1, "leave NAME")));
                case "as" -> {
                    String[] parts = trimmed.split("\\s+", 3);
                    class_3222 player = player(arg(parts, 1, "as NAME COMMAND"));
                    server.method_3734().method_44252(player.method_64396(), arg(parts, 2, "as NAME COMMAND"));
                }
                case "give" -> give(player(arg(w, 1, "give NAME ITEM [COUNT]")), arg(w, 2, "give NAME ITEM [COUNT]"),
                        w.length > 3 ? Integer.parseInt(w[3]) : 1);
                case "tp" -> {
                    class_3222 player = player(arg(w, 1, "tp NAME X Y Z"));
                    player.method_5814(number(w, 2, "tp NAME X Y Z"), number(w, 3, "tp NAME X Y Z"), number(w, 4, "tp NAME X Y Z"));
                    player.method_18800(0, 0, 0);
                    // The client moves its player and reports whether it stands on a block.
                    class_2338 below = player.method_23312();
                    player.method_24830(!player.method_51469().method_8320(below).method_26220(player.method_51469(), below).method_1110());
                    print("Teleported " + name(player) + " to " + player.method_23317() + " " + player.method_23318() + " " + player.method_23321());
                }
                case "attack" -> attack(player(arg(w, 1, "attack NAME TARGET")), arg(w, 2, "attack NAME TARGET"));
                case "use" -> use(player(arg(w, 1, "use NAME")));
                case "place" -> place(player(arg(w, 1, "place NAME X Y Z")), class_2338.method_49637(
                        number(w, 2, "place NAME X Y Z"), number(w, 3, "place NAME X Y Z"), number(w, 4, "place NAME X Y Z")));
                case "click" -> click(player(arg(w, 1, "click NAME SLOT [BUTTON] [shift]")), w);
                case "screen" -> screen(player(arg(w, 1, "screen NAME")));
                case "close" -> {
                    class_3222 player = player(arg(w, 1, "close NAME"));
                    player.method_7346();
                    print("Closed the menu of " + name(player));
                }
                default -> server.method_3734().method_44252(server.method_3739(), trimmed);
            }
        } catch (IllegalArgumentException e) {
            print("§c" + e.getMessage());
        } catch (RuntimeException e) {
            print("§cError running '" + trimmed + "': " + e);
            e.printStackTrace();
        }
    }

    // ── client stand-in lines ────────────────────────────────────────────────────────────

    /** Log-in: the login queries (answered as the join line says), then the player joins at the spawn. */
    private void join(String name, String version) {
        if (server.method_3760().method_14566(name) != null) throw new IllegalArgumentException(name + " is already online");
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(uuid, name);
        class_2960 versionChannel = class_2960.method_60654("tellarix:version_check");
        new class_3248(server).runLoginQueries(channel -> {
            if (version != null && channel.equals(versionChannel)) {
                print("Login query to " + name + " on " + channel + ": answered " + version);
                return new class_2540(Unpooled.buffer()).method_10814(version);
            }
            print("Login query to " + name + " on " + channel + ": not understood");
            return null;
        });
        class_2535 connection = new class_2535(class_2598.field_11942);
        class_3218 world = server.method_30002();
        class_3222 player = new class_3222(server, world, profile, class_8791.method_53821());
        player.method_5814(0.5, 64.0, 0.5);
        server.method_3760().method_14570(connection, player, class_8792.method_53824(profile, false));
        server.connections.add(connection);
    }

    private void give(class_3222 player, String itemId, int count) {
        class_2378<class_1792> items = server.method_30611().method_30530(class_7924.field_41197);
        class_2960 id = class_2960.method_60654(itemId.contains(":") ? itemId : "minecraft:" + itemId);
        class_1792 item = items.method_63535(id);
        if (!items.method_10221(item).equals(id)) throw new IllegalArgumentException("Unknown item " + id);
        class_1799 stack = new class_1799(item, count);
        player.method_31548().method_7394(stack);
        int given = count - stack.method_7947();
        print("Gave " + given + " " + id + " to " + name(player) + (stack.method_7960() ? "" : " (inventory full, " + stack.method_7947() + " left over)"));
    }

    private void attack(class_3222 player, String targetName) {
        class_1297 target = server.method_3760().method_14566(targetName);
        if (target == null) {
            for (class_1297 e : player.method_51469().method_27909()) {
                if (e.method_5477().getString().equalsIgnoreCase(targetName)) {
                    target = e;
                    break;
                }
            }
        }
        if (target == null) throw new IllegalArgumentException("No entity named " + targetName);
        class_1269 result = AttackEntityCallback.EVENT.invoker().interact(player, player.method_51469(), class_1268.field_5808, target, null);
        if (result == class_1269.field_5811) player.method_7324(target);
        String health = target instanceof class_1309 living ? " (health " + living.method_6032() + ")" : "";
        print(name(player) + " attacked " + target.method_5477().getString() + health
                + (result == class_1269.field_5811 ? "" : " — the attack was cancelled: " + result));
    }

    private void use(class_3222 player) {
        class_1269 result = UseItemCallback.EVENT.invoker().interact(player, player.method_51469(), class_1268.field_5808);
        if (result == class_1269.field_5811) {
            result = player.field_13974.method_14256(player, player.method_51469(), player.method_6047(), class_1268.field_5808);
        }
        print(name(player) + " used " + describe(player.method_6047()) + ": " + result);
    }

    /** Clicks the block at pos on its top face: a held block item takes the place of the air there. */
    private void place(class_3222 player, class_2338 pos) {
        class_1799 held = player.method_6047();
        String what = describe(held);
        class_3965 hit = new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false);
        class_1269 result = player.field_13974.method_14262(player, player.method_51469(), held, class_1268.field_5808, hit);
        print(name(player) + " placed " + what + " at " + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260()
                + ": " + result + " (block there now: " + player.method_51469().method_8320(pos) + ")");
    }

    private void click(class_3222 player, String[] w) {
        String usage = "click NAME SLOT [BUTTON] [shift]";
        int slot = (int) number(w, 2, usage);
        int button = 0;
        boolean shift = false;
        for (int i = 3; i < w.length; i++) {
            if (w[i].equalsIgnoreCase("shift")) shift = true;
            else button = Integer.parseInt(w[i]);
        }
        class_1703 menu = player.field_7512;
        if (slot < 0 || slot >= menu.field_7761.size()) throw new IllegalArgumentException("No slot " + slot + " in the open menu");
        menu.method_7593(slot, button, shift ? class_1713.field_7794 : class_1713.field_7790, player);
        print(name(player) + " clicked slot " + slot + (shift ? " (shift)" : " with button " + button));
    }

    private void screen(class_3222 player) {
        class_1703 menu = player.field_7512;
        class_2561 title = menu.getTitle();
        print("Menu of " + name(player) + ": " + (title == null ? "(inventory)" : title.getString()) + ", " + menu.field_7761.size() + " slots");
        for (int i = 0; i < menu.field_7761.size(); i++) {
            class_1799 stack = menu.field_7761.get(i).method_7677();
            if (!stack.method_7960()) print("  [" + i + "] " + describe(stack));
        }
        if (!menu.method_34255().method_7960()) print("  cursor: " + describe(menu.method_34255()));
    }

    // ── helpers ──────────────────────────────────────────────────────────────────────────

    /** "minecraft:diamond_sword x1 'Name'", or "nothing". */
    private static String describe(class_1799 stack) {
        if (stack.method_7960()) return "nothing";
        return stack.method_7909() + " x" + stack.method_7947() + " '" + stack.method_7964().getString() + "'";
    }

    private class_3222 player(String name) {
        class_3222 player = server.method_3760().method_14566(name);
        if (player == null) throw new IllegalArgumentException("No player named " + name + " is online");
        return player;
    }

    private static String name(class_3222 player) {
        return player.method_7334().name();
    }

    private static String arg(String[] words, int index, String usage) {
        if (index >= words.length) throw new IllegalArgumentException("Usage: " + usage);
        return words[index];
    }

    private static double number(String[] words, int index, String usage) {
        try {
            return Double.parseDouble(arg(words, index, usage));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not a number: " + words[index] + " (usage: " + usage + ")");
        }
    }

    private void print(String text) {
        server.method_43496(class_2561.method_43470(text));
    }
}
