/* Stand-in for PlayerManager of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.server.MinecraftServer;

/**
 * The players online, humans and bots alike. A player joins with {@link #method_14570} (which also
 * puts it into its world) and leaves with {@link #method_14611}.
 */
public class class_3324 {
    private final MinecraftServer server;
    // Copy-on-write: callers loop over the list while players join, leave or die.
    private final List<class_3222> players = new CopyOnWriteArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    /** The player with this name (ignoring case), or null. */
    public class_3222 method_14566(String a0) {
        for (class_3222 p : players) {
            if (p.method_7334().name().equalsIgnoreCase(a0)) return p;
        }
        return null;
    }

    /** The players online, in join order (a read-only view). */
    public List<class_3222> method_14571() { return Collections.unmodifiableList(players); }

    /** Sends a packet to every player; packets only reach real clients, and this server has none. */
    public void method_14581(class_2596<?> a0) { }

    public class_3222 method_14602(UUID a0) {
        for (class_3222 p : players) {
            if (p.method_5667().equals(a0)) return p;
        }
        return null;
    }

    /** Broadcasts a system message to everyone: it is printed once on the console. */
    public void method_43514(class_2561 a0, boolean a1) {
        server.method_43496(a0);
    }

    /**
     * onPlayerConnect: a player joins over the connection: it gets its play handler, is put into
     * its world and the list, and the join is announced. The player must have been made for this
     * server (its world is one of the server's).
     */
    public void method_14570(class_2535 connection, class_3222 player, class_8792 clientData) {
        player.field_13987 = new class_3244(connection, player);
        players.add(player);
        player.method_51469().method_8649(player);
        // The game sends a translatable message here; this one is fixed English text with a colour
        // code.
        method_43514(class_2561.method_43470("§e" + player.method_7334().name() + " joined the game"), false);
    }

    /** A player leaves (remove): out of its world and the list, its menu closed, the leave announced. */
    public void method_14611(class_3222 a0) {
        if (!players.remove(a0)) return;
        a0.method_7346();
        a0.method_51469().removeEntity(a0);
        method_43514(class_2561.method_43470("§e" + a0.method_7334().name() + " left the game"), false);
    }
}
