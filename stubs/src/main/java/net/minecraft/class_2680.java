/* Stand-in for BlockState of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_2680 {
    public boolean method_26206(class_1937 a0, class_2338 a1, class_2350 a2) { return false; }
    public float method_26214(class_1937 a0, class_2338 a1) { return 0F; }
    public boolean method_26215() { return false; }
    public class_265 method_26220(class_1937 a0, class_2338 a1) { return null; }
    public boolean method_27852(class_2248 a0) { return false; }
    public boolean method_45474() { return false; }
    public boolean method_51176() { return false; }
    public boolean method_51366() { return false; }
    protected class_2680() { }
}
