/* Stand-in for EndCrystalEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** An end crystal standing on obsidian or bedrock. Any hit makes it explode with power 6. */
public class class_1511 extends class_1297 {
    public class_1511(class_1937 world) {
        super(class_1299.field_6110, world);
    }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        // Dragon damage detonates it too, unlike the game.
        if (method_31481()) return false;
        method_31472();
        class_1927.explode(world, this, source.method_5529(), method_73189(), 6.0F);
        return true;
    }
}
