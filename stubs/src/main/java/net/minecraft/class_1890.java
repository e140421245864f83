/* Stand-in for EnchantmentHelper of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_1890 {
    public static float method_60123(class_1799 a0, class_1657 a1) { return 0F; }
    protected class_1890() { }
}
