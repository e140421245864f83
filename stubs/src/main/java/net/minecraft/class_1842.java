/* Stand-in for Potion of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.List;

/** A brewable potion: its base name ("strength" for strength and long_strength) and effects. Registered by {@link class_1847}. */
public class class_1842 {
    private final String baseName;
    private final List<class_1293> effects;

    public class_1842(String baseName, List<class_1293> effects) {
        this.baseName = baseName;
        this.effects = List.copyOf(effects);
    }

    /** getEffects */
    public List<class_1293> method_8049() { return effects; }

    @Override public String toString() { return "Potion[" + baseName + "]"; }
}
