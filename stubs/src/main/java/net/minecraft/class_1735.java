/* Stand-in for Slot of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_1735 {
    public class_1263 field_7871;
    public int method_34266() { return 0; }
    public boolean method_7674(class_1657 a0) { return false; }
    public boolean method_7680(class_1799 a0) { return false; }
    public class_1735(class_1263 a0, int a1, int a2, int a3) { }
    protected class_1735() { }
}
