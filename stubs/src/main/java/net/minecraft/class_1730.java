/* Stand-in for EnderChestInventory of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** A player's ender chest: 27 slots. */
public class class_1730 extends class_1277 {
    public class_1730() {
        super(27);
    }
}
