/* Stand-in for ItemEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_1542 extends class_1297 {
    public boolean method_31481() { return false; }
    public void method_5694(class_1657 a0) { }
    public boolean method_6977() { return false; }
    public class_1799 method_6983() { return null; }
    protected class_1542() { }
}
