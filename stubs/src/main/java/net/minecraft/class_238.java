/* Stand-in for Box of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_238 {
    public class_238 method_1014(double a0) { return null; }
    public class_238(class_243 a0, class_243 a1) { }
    protected class_238() { }
}
