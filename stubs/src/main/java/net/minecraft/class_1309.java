/* Stand-in for LivingEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public abstract class class_1309 extends class_1297 {
    public int field_6008;
    public int field_6235;
    public float field_6283;
    public float method_17681() { return 0F; }
    public float method_17682() { return 0F; }
    public class_243 method_18798() { return null; }
    public double method_23317() { return 0D; }
    public double method_23318() { return 0D; }
    public double method_23320() { return 0D; }
    public double method_23321() { return 0D; }
    public double method_23323(double a0) { return 0D; }
    public class_2338 method_24515() { return null; }
    public boolean method_24828() { return false; }
    public class_2561 method_5477() { return null; }
    public boolean method_5624() { return false; }
    public int method_5628() { return 0; }
    public class_243 method_5720() { return null; }
    public float method_5751() { return 0F; }
    public class_1799 method_6030() { return null; }
    public float method_6032() { return 0F; }
    public boolean method_6039() { return false; }
    public class_1799 method_6047() { return null; }
    public class_1799 method_6079() { return null; }
    protected void method_6090(class_3218 a0, class_1309 a1) { }
    public int method_6096() { return 0; }
    public boolean method_6115() { return false; }
    public class_1799 method_6118(class_1304 a0) { return null; }
    public boolean method_6123() { return false; }
    public boolean method_6128() { return false; }
    protected class_1309() { }
}
