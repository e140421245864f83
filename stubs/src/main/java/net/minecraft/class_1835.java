/* Stand-in for TridentItem of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/**
 * The trident: charged by using it, released to throw, or with Riptide to launch the user along
 * their look (only in water or rain: TridentItemMixin hooks both checks).
 */
public class class_1835 extends class_1792 {
    public class_1835() { }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (stack.method_63692()) return class_1269.field_5814;
        if (class_1890.method_60123(stack, user) > 0.0F && !user.method_5721()) return class_1269.field_5814;
        user.method_6019(hand);
        return class_1269.field_21466;
    }

    /**
     * Released after at least 10 ticks of charging: with Riptide the user is launched (their
     * velocity gains the Riptide strength along their look) into a 20-tick spin; without it the trident is thrown
     * (at 2.5 blocks a tick) and leaves the hand. Either use costs one durability.
     */
    @Override
    public boolean method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
        if (!(user instanceof class_1657 player)) return false;
        if (method_7881(stack, user) - remainingUseTicks < 10) return false;
        float riptide = class_1890.method_60123(stack, player);
        if (riptide > 0.0F && !player.method_5721()) return false;
        if (stack.method_63692()) return false;
        stack.method_7974(stack.method_7919() + 1);
        if (riptide == 0.0F) {
            boolean creative = player instanceof class_3222 sp && sp.method_68878();
            new class_1685(world, player, creative ? class_1799.field_8037 : stack.method_46651(1)).launch(2.5F);
            if (!creative) stack.method_7934(1);
            return true;
        }
        if (player instanceof class_3222 sp) {
            double yaw = Math.toRadians(sp.method_36454());
            double pitch = Math.toRadians(sp.method_36455());
            class_243 v = sp.method_18798();
            sp.method_18800(v.field_1352 - Math.sin(yaw) * Math.cos(pitch) * riptide,
                    v.field_1351 - Math.sin(pitch) * riptide,
                    v.field_1350 + Math.cos(yaw) * Math.cos(pitch) * riptide);
        }
        // The game also lifts a user standing on the ground about 1.2 blocks before the spin; this
        // stub does not.
        player.method_40126(20, 8.0F, stack);
        return true;
    }
}
