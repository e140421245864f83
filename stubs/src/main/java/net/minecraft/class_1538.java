/* Stand-in for LightningEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** A lightning bolt: it strikes and is gone a moment later. */
public class class_1538 extends class_1297 {
    public class_1538(class_1937 world) {
        super(class_1299.field_6112, world);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // No fire or damage here, unlike the game's bolt.
        if (age >= 2) method_31472();
    }
}
