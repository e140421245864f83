/* Stand-in for EntityAttribute of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** A kind of attribute (movement speed, reach...) with the base value an entity starts with. */
public class class_1320 {
    private final double fallback;

    class_1320(double fallback) {
        this.fallback = fallback;
    }

    /** getDefaultValue. */
    public double method_6196() { return fallback; }
}
