/* Stand-in for Packet<T> (implied: parameter of PlayerManager.method_14581) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public interface class_2596<T> {
}
