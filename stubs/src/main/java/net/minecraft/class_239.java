/* Stand-in for HitResult of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public abstract class class_239 {
    protected class_239() { }
    public static enum class_240 {
        field_1333;
    }
}
