/* Stand-in for net.fabricmc.fabric.api.networking.v1.PacketSender of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.fabricmc.fabric.api.networking.v1;


public interface PacketSender {
}
