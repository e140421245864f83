/* Stand-in for BlockPos of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_2338 {
    public class_2338 method_10062() { return null; }
    public long method_10063() { return 0; }
    public class_2338 method_10067() { return null; }
    public class_2338 method_10069(int a0, int a1, int a2) { return null; }
    public class_2338 method_10072() { return null; }
    public class_2338 method_10074() { return null; }
    public class_2338 method_10078() { return null; }
    public class_2338 method_10079(class_2350 a0, int a1) { return null; }
    public class_2338 method_10084() { return null; }
    public class_2338 method_10086(int a0) { return null; }
    public class_2338 method_10087(int a0) { return null; }
    public class_2338 method_10093(class_2350 a0) { return null; }
    public class_2338 method_10095() { return null; }
    public int method_10260() { return 0; }
    public double method_10262(class_2338 a0) { return 0D; }
    public int method_10263() { return 0; }
    public int method_10264() { return 0; }
    public static class_2338 method_49637(double a0, double a1, double a2) { return null; }
    public static class_2338 method_49638(class_243 a0) { return null; }
    public class_2338(int a0, int a1, int a2) { }
    protected class_2338() { }
    public static class class_2339 extends class_2338 {
        public class_2338.class_2339 method_10103(int a0, int a1, int a2) { return null; }
        public class_2339() { }
    }
}
