/* Stand-in for NetworkSide of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/** Which way a connection's packets go. */
public enum class_2598 {
    /** SERVERBOUND: a connection on the server's side, whose packets come from the client. */
    field_11942
}
