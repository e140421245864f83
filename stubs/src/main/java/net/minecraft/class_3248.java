/* Stand-in for ServerLoginNetworkHandler (implied: login callbacks lambda parameter) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import io.netty.buffer.Unpooled;
import java.util.*;
import java.util.function.*;
import net.fabricmc.fabric.api.networking.v1.LoginPacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerLoginConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerLoginNetworking;
import net.minecraft.server.MinecraftServer;

/**
 * One player's login. Its query phase is Fabric's login networking: QUERY_START listeners send
 * queries on channels, the client answers each (or says it does not understand the channel), and
 * each answer goes to the receiver registered for that channel.
 */
public class class_3248 {
    private final MinecraftServer server;

    public class_3248(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Runs the query phase.
     *
     * @param client the client's answer for a query channel: the reply payload, or null when it
     *               does not understand the channel
     */
    public void runLoginQueries(Function<class_2960, class_2540> client) {
        ServerLoginNetworking.LoginSynchronizer synchronizer = new ServerLoginNetworking.LoginSynchronizer() { };
        List<class_2960> queries = new ArrayList<>();
        // Receivers may send further queries through the same sender; they are answered in turn.
        LoginPacketSender sender = (channel, payload) -> queries.add(channel);
        ServerLoginConnectionEvents.QUERY_START.invoker().onLoginStart(this, server, sender, synchronizer);
        // Each query is answered and handled at once, in order; a real client answers over the
        // network later.
        for (int i = 0; i < queries.size(); i++) {
            class_2960 channel = queries.get(i);
            class_2540 reply = client.apply(channel);
            boolean understood = reply != null;
            ServerLoginNetworking.LoginQueryResponseHandler receiver = ServerLoginNetworking.getGlobalReceiver(channel);
            if (receiver == null) continue;
            receiver.receive(server, this, understood, understood ? reply : new class_2540(Unpooled.buffer()),
                    synchronizer, sender);
        }
    }
}
