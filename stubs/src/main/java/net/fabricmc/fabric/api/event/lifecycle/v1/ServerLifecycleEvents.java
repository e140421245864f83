/* Stand-in for net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.minecraft.server.MinecraftServer;
import net.fabricmc.fabric.api.event.*;

public class ServerLifecycleEvents {
    /** Fired before the worlds are loaded. */
    public static final Event<ServerLifecycleEvents.ServerStarting> SERVER_STARTING = new Event<>(listeners -> server -> {
        for (ServerStarting l : listeners) l.onServerStarting(server);
    });
    /** Fired once the server is ready to tick. */
    public static final Event<ServerLifecycleEvents.ServerStarted> SERVER_STARTED = new Event<>(listeners -> server -> {
        for (ServerStarted l : listeners) l.onServerStarted(server);
    });
    /** Fired when a stop begins, while players and worlds are still there. */
    public static final Event<ServerLifecycleEvents.ServerStopping> SERVER_STOPPING = new Event<>(listeners -> server -> {
        for (ServerStopping l : listeners) l.onServerStopping(server);
    });
    protected ServerLifecycleEvents() { }
    public static interface ServerStarted {
        void onServerStarted(MinecraftServer a0);
    }
    public static interface ServerStarting {
        void onServerStarting(MinecraftServer a0);
    }
    public static interface ServerStopping {
        void onServerStopping(MinecraftServer a0);
    }
}
