/* Stand-in for MathHelper of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_3532 {
    public static double method_15350(double value, double min, double max) { return value < min ? min : Math.min(value, max); }
    public static float method_15363(float value, float min, float max) { return value < min ? min : Math.min(value, max); }

    /** The shortest signed turn from {@code start} to {@code end}, in [-180, 180). */
    public static float method_15381(float start, float end) { return method_15393(end - start); }

    /** The angle brought into [-180, 180). */
    public static float method_15393(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    protected class_3532() { }
}
