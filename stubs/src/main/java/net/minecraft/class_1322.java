/* Stand-in for EntityAttributeModifier (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** A change to an attribute, known by its id so it can be taken off again. */
public record class_1322(class_2960 id, double value, class_1322.class_1323 operation) {
    /** How the modifier's value applies. */
    public static enum class_1323 {
        /** ADD_MULTIPLIED_TOTAL: the attribute's value is multiplied by (1 + value). */
        field_6331;
    }
}
