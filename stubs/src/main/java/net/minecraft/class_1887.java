/* Stand-in for Enchantment (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_1887 {
    public boolean method_8192(class_1799 a0) { return false; }
    protected class_1887() { }
}
