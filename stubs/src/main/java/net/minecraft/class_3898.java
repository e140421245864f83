/* Stand-in for ServerChunkLoadingManager of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import java.util.*;

public class class_3898 {
    /** The tracker of each entity in the world, by entity id (read through the mod's ChunkMapAccessor). */
    final Int2ObjectMap<class_3208> field_18242 = new Int2ObjectOpenHashMap<>();

    class_3898() { }

    /**
     * Which players watch an entity. In the game this sends the entity's spawn and removal to
     * their clients; the stand-in has no clients, so it only keeps the set of watchers.
     */
    public static class class_3208 {
        private final class_1297 entity;
        private final Set<class_3222> listeners = new HashSet<>();

        class_3208(class_1297 entity) { this.entity = entity; }

        /** The player stops watching the entity. */
        public void method_18733(class_3222 player) { listeners.remove(player); }

        /** The player watches the entity again (unless it is the entity itself). */
        public void method_18736(class_3222 player) { if (player != entity) listeners.add(player); }
    }
}
