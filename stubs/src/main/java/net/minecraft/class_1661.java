/* Stand-in for PlayerInventory of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_1661 implements class_1263 {
    public int field_7545;
    public class_1657 field_7546;
    public void method_5448() { }
    public int method_7376() { return 0; }
    public class_1799 method_7391() { return null; }
    public boolean method_7394(class_1799 a0) { return false; }
    protected class_1661() { }
}
