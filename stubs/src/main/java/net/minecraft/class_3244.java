/* Stand-in for ServerPlayNetworkHandler (implied: type of ServerPlayerEntity.field_13987) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** A player's play handler over its connection. The stand-in's players have no network between them and the server. */
public class class_3244 {
    final class_3222 player;

    public class_3244(class_2535 connection, class_3222 player) {
        this.player = player;
        connection.listener = this;
    }

    /** getLatency in milliseconds: nothing travels over a network here, so no time passes. */
    public int method_52405() { return 0; }
}
