/* Stand-in for ItemCooldownManager (named only in a mixin target string) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_1796 {
    public void method_62835(class_1799 a0, int a1) { }
    public boolean method_7904(class_1799 a0) { return false; }
    protected class_1796() { }
}
