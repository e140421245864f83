/* Stand-in for WorldChunk of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;

/** A view of one 16x16 column of a world. */
public class class_2818 {
    private final class_1937 world;
    private final int cx;
    private final int cz;

    class_2818(class_1937 world, int cx, int cz) {
        this.world = world;
        this.cx = cx;
        this.cz = cz;
    }

    /** The block entities in this chunk, by position. */
    public Map<class_2338, class_2586> method_12214() {
        // This returns a fresh copy; the game returns the chunk's live map.
        Map<class_2338, class_2586> out = new HashMap<>();
        for (Map.Entry<class_2338, class_2586> e : world.blockEntities.entrySet()) {
            class_2338 p = e.getKey();
            if (p.method_10263() >> 4 == cx && p.method_10260() >> 4 == cz) out.put(p, e.getValue());
        }
        return out;
    }
}
