/* Stand-in for EnderPearlEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** A thrown ender pearl: where it lands, its thrower arrives, taking 5 damage. */
public class class_1684 extends class_1682 {
    public class_1684(class_1937 world, class_1309 owner) {
        super(class_1299.field_6082, world, owner);
    }

    @Override
    protected void onHit(class_1309 entity) {
        // No endermite chance here, unlike the game.
        if (!owner.method_5805() || owner.field_6002 != field_6002) return;
        owner.method_5814(method_23317(), method_23318(), method_23321());
        owner.field_6017 = 0;
        owner.method_64419(class_1282.environment("fall"), 5.0F);
    }
}
