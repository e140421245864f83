/* Stand-in for ? of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_12125 {
    public void method_75242(class_1309 a0, class_1304 a1) { }
    protected class_12125() { }
}
