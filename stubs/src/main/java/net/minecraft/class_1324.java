/* Stand-in for EntityAttributeInstance of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;

/** One attribute on one entity: a base value and the modifiers on it, keyed by id. */
public class class_1324 {
    private double base;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();

    public class_1324(class_1320 attribute) {
        this.base = attribute.method_6196();
    }

    /** addTemporaryModifier; a modifier with the same id is replaced. */
    public void method_55696(class_1322 modifier) { modifiers.put(modifier.id(), modifier); }

    /** setBaseValue. */
    public void method_6192(double value) { base = value; }

    /** removeModifier(id): whether there was one. */
    public boolean method_6200(class_2960 id) { return modifiers.remove(id) != null; }

    /** getValue: the base with every modifier applied. */
    public double method_6201() {
        double v = base;
        // Every operation multiplies here and nothing is clamped, unlike the game.
        for (class_1322 m : modifiers.values()) v *= 1.0 + m.value();
        return v;
    }
}
