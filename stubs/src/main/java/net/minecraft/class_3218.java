/* Stand-in for ServerWorld of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    public class_3215 method_14178() { return null; }
    public class_3965 method_17742(class_3959 a0) { return null; }
    public List<class_3222> method_18456() { return null; }
    public void method_43128(class_1657 a0, double a1, double a2, double a3, class_3414 a4, class_3419 a5, float a6, float a7) { }
    public void method_60511(class_1657 a0, double a1, double a2, double a3, class_6880<class_3414> a4, class_3419 a5, float a6, float a7) { }
    public <T extends class_2394> int method_65096(T a0, double a1, double a2, double a3, int a4, double a5, double a6, double a7, double a8) { return 0; }
    public long method_75260() { return 0; }
    public MinecraftServer method_8503() { return null; }
    public boolean method_8651(class_2338 a0, boolean a1, class_1297 a2) { return false; }
    protected class_3218() { }
}
