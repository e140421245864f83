/* Stand-in for StatusEffectInstance of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_1293 {
    public int method_5578() { return 0; }
    public class_6880<class_1291> method_5579() { return null; }
    public int method_5584() { return 0; }
    public class_1293(class_6880<class_1291> a0, int a1, int a2) { }
    protected class_1293() { }
}
