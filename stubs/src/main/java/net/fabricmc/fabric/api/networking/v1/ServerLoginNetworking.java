/* Stand-in for net.fabricmc.fabric.api.networking.v1.ServerLoginNetworking of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.*;

public class ServerLoginNetworking {
    private static final Map<class_2960, LoginQueryResponseHandler> RECEIVERS = new ConcurrentHashMap<>();

    /** Registers the handler for login-query replies on a channel; false if the channel already had one. */
    public static boolean registerGlobalReceiver(class_2960 a0, ServerLoginNetworking.LoginQueryResponseHandler a1) {
        return RECEIVERS.putIfAbsent(a0, a1) == null;
    }

    /** The handler the host hands a reply on this channel to, or null (host side of the stand-in). */
    public static LoginQueryResponseHandler getGlobalReceiver(class_2960 channel) {
        return RECEIVERS.get(channel);
    }

    protected ServerLoginNetworking() { }
    public static interface LoginQueryResponseHandler {
        void receive(MinecraftServer a0, class_3248 a1, boolean a2, class_2540 a3, ServerLoginNetworking.LoginSynchronizer a4, PacketSender a5);
    }
    /** Lets a receiver hold the login back until some work is done; this host finishes each reply at once. */
    public static interface LoginSynchronizer {
    }
}
