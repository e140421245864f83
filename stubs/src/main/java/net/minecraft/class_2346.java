/* Stand-in for FallingBlock of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_2346 extends class_2248 {
    protected class_2346() { }
}
