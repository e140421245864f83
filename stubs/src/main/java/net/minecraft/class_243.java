/* Stand-in for Vec3d of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_243 {
    public double field_1350;
    public double field_1351;
    public double field_1352;
    public class_243 method_1019(class_243 a0) { return null; }
    public class_243 method_1020(class_243 a0) { return null; }
    public class_243 method_1021(double a0) { return null; }
    public double method_1022(class_243 a0) { return 0D; }
    public class_243 method_1023(double a0, double a1, double a2) { return null; }
    public double method_1025(class_243 a0) { return 0D; }
    public double method_1026(class_243 a0) { return 0D; }
    public double method_1028(double a0, double a1, double a2) { return 0D; }
    public class_243 method_1029() { return null; }
    public class_243 method_1031(double a0, double a1, double a2) { return null; }
    public double method_1033() { return 0D; }
    public class_243 method_1036(class_243 a0) { return null; }
    public static class_243 method_24953(class_2338 a0) { return null; }
    public double method_37268() { return 0D; }
    public class_243(double a0, double a1, double a2) { }
    protected class_243() { }
}
