/* Stand-in for Potion of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.List;

/** A brewable potion: its effects. Registered by {@link class_1847}. */
public class class_1842 {
    private final List<class_1293> effects;

    public class_1842(List<class_1293> effects) {
        this.effects = List.copyOf(effects);
    }

    /** getEffects */
    public List<class_1293> method_8049() { return effects; }
}
