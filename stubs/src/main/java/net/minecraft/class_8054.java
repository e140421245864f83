/* Stand-in for ArmorTrimMaterial (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_8054 {
    protected class_8054() { }
}
