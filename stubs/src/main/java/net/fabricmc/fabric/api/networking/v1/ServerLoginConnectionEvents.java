/* Stand-in for net.fabricmc.fabric.api.networking.v1.ServerLoginConnectionEvents of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.server.MinecraftServer;
import net.fabricmc.fabric.api.event.*;
import net.minecraft.*;

public class ServerLoginConnectionEvents {
    /** Fired when a player's login reaches the query phase; listeners send login queries through the sender. */
    public static final Event<ServerLoginConnectionEvents.QueryStart> QUERY_START = new Event<>(listeners -> (handler, server, sender, synchronizer) -> {
        for (QueryStart l : listeners) l.onLoginStart(handler, server, sender, synchronizer);
    });
    protected ServerLoginConnectionEvents() { }
    public static interface QueryStart {
        void onLoginStart(class_3248 a0, MinecraftServer a1, LoginPacketSender a2, ServerLoginNetworking.LoginSynchronizer a3);
    }
}
