/* Stand-in for net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.minecraft.server.MinecraftServer;
import net.fabricmc.fabric.api.event.*;

public class ServerLifecycleEvents {
    public static Event<ServerLifecycleEvents.ServerStarted> SERVER_STARTED = null;
    public static Event<ServerLifecycleEvents.ServerStarting> SERVER_STARTING = null;
    public static Event<ServerLifecycleEvents.ServerStopping> SERVER_STOPPING = null;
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
