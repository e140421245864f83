/* Stand-in for net.fabricmc.fabric.api.networking.v1.LoginPacketSender of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.*;

public interface LoginPacketSender extends PacketSender {
    void sendPacket(class_2960 a0, class_2540 a1);
}
