/* Stand-in for MathHelper of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_3532 {
    public static double method_15350(double a0, double a1, double a2) { return 0D; }
    public static float method_15363(float a0, float a1, float a2) { return 0F; }
    public static float method_15381(float a0, float a1) { return 0F; }
    public static float method_15393(float a0) { return 0F; }
    protected class_3532() { }
}
