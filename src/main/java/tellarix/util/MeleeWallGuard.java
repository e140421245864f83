package tellarix.util;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

/**
 * Keeps melee footwork from pushing a bot into walls.
 */
public final class MeleeWallGuard {
    private MeleeWallGuard() {}

    /** How far past the bot's centre a wall is looked for: half a body width plus a short step. */
    private static final double PROBE = 0.8;

    /**
     * The movement impulses {forward, strafe} (strafe positive = left, as setMovement takes them)
     * with each component that would walk into a wall at foot or head height set to 0; the other
     * component is kept, so the bot slides along the wall.
     */
    public static float[] deflect(class_3222 bot, float forward, float strafe) {
        double yaw = Math.toRadians(bot.method_36454());
        double sin = Math.sin(yaw), cos = Math.cos(yaw);
        float f = forward, s = strafe;
        // Forward walks along (-sin, cos); strafing left walks along (cos, sin).
        if (f != 0.0f && blocked(bot, -sin * Math.signum(f), cos * Math.signum(f))) f = 0.0f;
        // Only the sign of each impulse is used, so the probe always reaches PROBE blocks out,
        // whatever the impulse's size.
        if (s != 0.0f && blocked(bot, cos * Math.signum(s), sin * Math.signum(s))) s = 0.0f;
        return new float[]{f, s};
    }

    private static boolean blocked(class_3222 bot, double dx, double dz) {
        class_1937 world = bot.method_51469();
        // Feet are probed 0.1 above the bot's y, so the block under its feet is not taken for a
        // wall.
        class_2338 feet = class_2338.method_49637(bot.method_23317() + dx * PROBE, bot.method_23318() + 0.1,
                bot.method_23321() + dz * PROBE);
        // A block at either foot or head height stops that component.
        class_2338 head = feet.method_10084();
        return !world.method_8320(feet).method_26220(world, feet).method_1110()
                || !world.method_8320(head).method_26220(world, head).method_1110();
    }
}
