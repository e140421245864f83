/* Stand-in for ScreenHandler of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public abstract class class_1703 {
    public class_2371<class_1735> field_7761;
    public void method_34252() { }
    public void method_7593(int a0, int a1, class_1713 a2, class_1657 a3) { }
    public boolean method_7597(class_1657 a0) { return false; }
    public class_1799 method_7601(class_1657 a0, int a1) { return null; }
    public class_1735 method_7621(class_1735 a0) { return null; }
    public void method_7623() { }
    public class_1703(class_3917<?> a0, int a1) { }
    protected class_1703() { }
}
