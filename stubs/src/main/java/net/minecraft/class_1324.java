/* Stand-in for EntityAttributeInstance of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_1324 {
    public void method_55696(class_1322 a0) { }
    public void method_6192(double a0) { }
    public boolean method_6200(class_2960 a0) { return false; }
    public double method_6201() { return 0D; }
    protected class_1324() { }
}
