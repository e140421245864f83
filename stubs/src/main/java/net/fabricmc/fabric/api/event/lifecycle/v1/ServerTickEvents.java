/* Stand-in for net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.minecraft.server.MinecraftServer;
import net.fabricmc.fabric.api.event.*;

public class ServerTickEvents {
    /** Fired at the end of every server tick, after the worlds have ticked. */
    public static final Event<ServerTickEvents.EndTick> END_SERVER_TICK = new Event<>(listeners -> server -> {
        for (EndTick l : listeners) l.onEndTick(server);
    });
    protected ServerTickEvents() { }
    public static interface EndTick {
        void onEndTick(MinecraftServer a0);
    }
}
