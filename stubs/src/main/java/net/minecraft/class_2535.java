/* Stand-in for ClientConnection of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/**
 * A connection to a client. No bytes travel in the stand-in: a connection only hands its
 * server's ticks on to the play handler of the player that joined over it, and only the
 * connections the server accepted (the console's join lines) are ticked at all.
 */
public class class_2535 {
    /** The play handler once a player has joined over this connection. */
    class_3244 listener;

    /**
     * The side is ignored here, while the game's connection keeps it.
     */
    public class_2535(class_2598 side) { }

    /** tick: the player's own tick (doTick) while it is online; false once it has left. */
    public boolean tick() {
        class_3222 player = listener == null ? null : listener.player;
        if (player == null || !player.method_51469().method_8503().method_3760().method_14571().contains(player)) return false;
        player.method_14226();
        return true;
    }
}
