/* Stand-in for SimpleInventory of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_1277 implements class_1263 {
    public class_1277(int a0) { }
    protected class_1277() { }
}
