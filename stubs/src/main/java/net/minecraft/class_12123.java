/* Stand-in for ? of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_12123 {
    public int comp_4957() { return 0; }
    public void method_75233(class_1799 a0, int a1, class_1309 a2, class_1304 a3) { }
    protected class_12123() { }
}
