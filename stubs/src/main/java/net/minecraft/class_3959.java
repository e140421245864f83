/* Stand-in for RaycastContext of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_3959 {
    public class_3959(class_243 a0, class_243 a1, class_3959.class_3960 a2, class_3959.class_242 a3, class_1297 a4) { }
    protected class_3959() { }
    public static enum class_3960 {
        field_17558;
    }
    public static enum class_242 {
        field_1348;
    }
}
