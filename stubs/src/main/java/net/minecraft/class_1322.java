/* Stand-in for EntityAttributeModifier (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_1322 {
    public class_1322(class_2960 a0, double a1, class_1322.class_1323 a2) { }
    protected class_1322() { }
    public static enum class_1323 {
        field_6331;
    }
}
