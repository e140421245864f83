/* Stand-in for BowItem of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/**
 * The bow: drawn while use is held (only with an arrow to shoot, or in creative), and released
 * to shoot one. The arrow flies faster the longer the draw, at full speed after 20 ticks; a draw
 * too short to matter shoots nothing. The arrow is used up, except in creative.
 */
public class class_1753 extends class_1792 {
    /** Ticks of draw for a full-speed shot. */
    private static final float FULL_DRAW = 20.0F;
    private static final float FULL_SPEED = 3.0F;

    public class_1753() { }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        if (!user.method_68878() && arrow(user).method_7960()) return class_1269.field_5814;
        user.method_6019(hand);
        return class_1269.field_21466;
    }

    @Override
    public boolean method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
        if (!(user instanceof class_1657 player)) return false;
        float t = (method_7881(stack, user) - remainingUseTicks) / FULL_DRAW;
        float pull = Math.min(1.0F, (t * t + t * 2.0F) / 3.0F);
        if (pull < 0.1F) return false;
        class_1799 arrow = arrow(player);
        if (arrow.method_7960() && !player.method_68878()) return false;
        new class_1667(world, player).launch(pull * FULL_SPEED);
        if (!player.method_68878()) arrow.method_7934(1);
        return true;
    }

    /** The arrows a shot takes: those in a hand first, then the first in the inventory; empty if none. */
    static class_1799 arrow(class_1657 player) {
        class_1661 inv = player.method_31548();
        if (player.method_6079().method_31574(class_1802.field_8107)) return player.method_6079();
        if (player.method_6047().method_31574(class_1802.field_8107)) return player.method_6047();
        for (int i = 0; i < 36; i++) if (inv.method_5438(i).method_31574(class_1802.field_8107)) return inv.method_5438(i);
        return class_1799.field_8037;
    }
}
