/* Stand-in for EnderChestInventory of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_1730 extends class_1277 {
    protected class_1730() { }
}
