/* Stand-in for TntMinecartEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/**
 * A minecart of TNT standing on a rail. Flint and steel lights it (it explodes with power 4
 * after 80 ticks), a blast sets it off at once, and any other hit breaks it into its item.
 */
public class class_1701 extends class_1297 {
    private int fuseTicks = -1;
    private class_1297 igniter;

    public class_1701(class_1937 world) {
        super(class_1299.field_6053, world);
    }

    @Override
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        if (!stack.method_31574(class_1802.field_8884) || fuseTicks >= 0) return class_1269.field_5811;
        fuseTicks = 80;
        igniter = player;
        if (!player.method_68878() && stack.method_7936() > 0) stack.method_7974(stack.method_7919() + 1);
        return class_1269.field_21466;
    }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (method_31481()) return false;
        if (source.type().equals("explosion")) {
            explode(world, source.method_5529());
            return true;
        }
        method_31472();
        class_1542 item = new class_1542(world, method_23317(), method_23318(), method_23321(), new class_1799(class_1802.field_8069));
        world.method_8649(item);
        return true;
    }

    private void explode(class_3218 world, class_1297 attacker) {
        method_31472();
        class_1927.explode(world, this, attacker, method_73189(), 4.0F);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (fuseTicks > 0 && --fuseTicks == 0 && field_6002 instanceof class_3218 sw) explode(sw, igniter);
    }
}
