/* Stand-in for BlocksAttacksComponent (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_10707 {
    public void method_67200(class_3218 a0, class_1309 a1, float a2, class_1799 a3) { }
    protected class_10707() { }
}
