/* Stand-in for Fluid (implied: FluidTags element type) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.Set;

/** A fluid type with the fluid tags it belongs to. */
public class class_3611 {
    private final String id;
    final Set<class_6862<class_3611>> tags;
    private final class_3610 stillState;

    @SafeVarargs
    public class_3611(String id, class_6862<class_3611>... tags) {
        this.id = id;
        this.tags = Set.of(tags);
        this.stillState = new class_3610(this);
    }

    /** The still (source) state of this fluid, the only one the stand-in has. */
    public class_3610 method_15785() { return stillState; }

    @Override public String toString() { return id; }
}
