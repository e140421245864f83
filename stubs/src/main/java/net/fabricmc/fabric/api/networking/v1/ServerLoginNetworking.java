/* Stand-in for net.fabricmc.fabric.api.networking.v1.ServerLoginNetworking of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.server.MinecraftServer;
import net.minecraft.*;

public class ServerLoginNetworking {
    public static boolean registerGlobalReceiver(class_2960 a0, ServerLoginNetworking.LoginQueryResponseHandler a1) { return false; }
    protected ServerLoginNetworking() { }
    public static interface LoginQueryResponseHandler {
        void receive(MinecraftServer a0, class_3248 a1, boolean a2, class_2540 a3, ServerLoginNetworking.LoginSynchronizer a4, PacketSender a5);
    }
    public static interface LoginSynchronizer {
    }
}
