/* Stand-in for net.fabricmc.fabric.api.networking.v1.ServerLoginConnectionEvents of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.server.MinecraftServer;
import net.fabricmc.fabric.api.event.*;
import net.minecraft.*;

public class ServerLoginConnectionEvents {
    public static Event<ServerLoginConnectionEvents.QueryStart> QUERY_START = null;
    protected ServerLoginConnectionEvents() { }
    public static interface QueryStart {
        void onLoginStart(class_3248 a0, MinecraftServer a1, LoginPacketSender a2, ServerLoginNetworking.LoginSynchronizer a3);
    }
}
