/* Stand-in for PlayerEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public abstract class class_1657 extends class_1309 {
    public class_1703 field_7512;
    public boolean method_5721() { return false; }
    public class_1799 method_5998(class_1268 a0) { return null; }
    public void method_6019(class_1268 a0) { }
    public float method_7261(float a0) { return 0F; }
    public class_1269 method_7287(class_1297 a0, class_1268 a1) { return null; }
    public void method_7346() { }
    protected class_1657() { }
}
