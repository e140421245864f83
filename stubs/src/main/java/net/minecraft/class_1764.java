/* Stand-in for CrossbowItem of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.List;

/**
 * The crossbow: an empty one is pulled while use is held (with an arrow to load, or in creative)
 * and, let go after its pull time (25 ticks, 5 fewer per Quick Charge level), loads an arrow into
 * its charged projectiles, using it up except in creative. Using a loaded crossbow shoots what it
 * holds at once and leaves it empty.
 */
public class class_1764 extends class_1792 {
    private static final int PULL_TICKS = 25;
    private static final float SPEED = 3.15F;

    public class_1764() { }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        class_9278 loaded = stack.method_58694(class_9334.field_49649);
        if (loaded != null && !loaded.method_57442()) {
            for (class_1799 ignored : loaded.method_57437()) new class_1667(world, user).launch(SPEED);
            stack.method_57379(class_9334.field_49649, class_9278.method_57441(List.of()));
            return class_1269.field_21466;
        }
        if (!user.method_68878() && class_1753.arrow(user).method_7960()) return class_1269.field_5814;
        user.method_6019(hand);
        return class_1269.field_21466;
    }

    @Override
    public boolean method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
        if (!(user instanceof class_1657 player)) return false;
        int pull = Math.max(1, PULL_TICKS - 5 * class_1890.level(class_1893.field_9098, stack));
        if (method_7881(stack, user) - remainingUseTicks < pull) return false;
        class_9278 loaded = stack.method_58694(class_9334.field_49649);
        if (loaded != null && !loaded.method_57442()) return false;
        class_1799 arrow = class_1753.arrow(player);
        if (arrow.method_7960() && !player.method_68878()) return false;
        stack.method_57379(class_9334.field_49649, class_9278.method_57441(List.of(new class_1799(class_1802.field_8107))));
        if (!player.method_68878()) arrow.method_7934(1);
        return true;
    }
}
