package tellarix.util;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.fakeplayer.bot.BotPlayer;

/**
 * Movement, sprint, jump, attack and mining for a player named on the server, as its client's
 * keys would drive it. Each call sets the player's own input state (movement impulses, sprint
 * flag, the jump and mining keys), which the player's tick then acts on, so repeated calls in a
 * tick are harmless. A name with no online player is ignored; the jump and mining keys are acted
 * on by bots only, which have no client to do it.
 */
public final class BotCommands {
    private BotCommands() {}

    /** Zero both movement impulses. Sprint is left alone: callers switch it off themselves. */
    public static void stopMoving(MinecraftServer server, String botName) {
        setMovement(server, botName, 0.0f, 0.0f);
    }

    public static void moveForward(MinecraftServer server, String botName) {
        setMovement(server, botName, 1.0f, 0.0f);
    }

    public static void moveBackward(MinecraftServer server, String botName) {
        setMovement(server, botName, -1.0f, 0.0f);
    }

    public static void moveLeft(MinecraftServer server, String botName) {
        setMovement(server, botName, 0.0f, 1.0f);
    }

    public static void moveRight(MinecraftServer server, String botName) {
        setMovement(server, botName, 0.0f, -1.0f);
    }

    /**
     * Movement impulses in [-1, 1]: forward positive ahead, strafe positive to the left. They hold
     * until changed.
     */
    public static void setMovement(MinecraftServer server, String botName, float forward, float strafe) {
        class_3222 p = player(server, botName);
        if (p == null) return;
        // Nothing is clamped here; the range [-1, 1] is the caller's to keep.
        p.field_6250 = forward;
        p.field_6212 = strafe;
    }

    public static void setSprinting(MinecraftServer server, String botName, boolean sprinting) {
        class_3222 p = player(server, botName);
        if (p != null) p.method_5728(sprinting);
    }

    /** One jump, made on the next tick the bot stands on the ground: it holds the jump key until it has jumped. */
    public static void jumpOnce(MinecraftServer server, String botName) {
        // A human's jump key belongs to its client, so only bots are pressed.
        if (player(server, botName) instanceof BotPlayer bot) bot.method_6100(true);
    }

    /**
     * One press of the attack key with the rotation the bot has now: hits the first living entity
     * on its line of sight within its attack range (the attackrange setting) unless a solid block
     * is closer, and swings. A swing at nothing still starts the attack charge over.
     */
    public static void attackOnce(MinecraftServer server, String botName) {
        class_3222 p = player(server, botName);
        if (p == null) return;
        // The attack range is read per bot name from the settings.
        class_1309 target = entityInCrosshair(p, EffectiveSettings.of(botName).attackRange());
        if (target != null) p.method_7324(target);
        else p.method_7350();
        p.method_6104(class_1268.field_5808);
    }

    /**
     * Holds the mining key: the block in the crosshair is mined every tick, the next one after it
     * breaks, until {@link #stopMining}.
     */
    public static void mineContinuous(MinecraftServer server, String botName) {
        // Players other than bots are ignored, as for the jump key.
        if (player(server, botName) instanceof BotPlayer bot) bot.setMiningKey(true);
    }

    /** Releases the mining key; the block being mined keeps no progress. */
    public static void stopMining(MinecraftServer server, String botName) {
        if (player(server, botName) instanceof BotPlayer bot) bot.setMiningKey(false);
    }

    private static class_3222 player(MinecraftServer server, String name) {
        return server.method_3760().method_14566(name);
    }

    /** The nearest living entity the look ray enters within reach, or null. */
    private static class_1309 entityInCrosshair(class_3222 p, double reach) {
        class_243 eye = p.method_33571();
        class_243 look = p.method_5720();
        // The limit starts at the first solid block, so an entity behind it is skipped. An entity
        // exactly at that distance still counts.
        double limit = blockDistance(p, eye, look, reach);
        // The search covers a cube of side 2·reach around the eye; for example, reach 3 gives a
        // 6-block cube. Entities outside it are never tested.
        class_238 area = new class_238(eye.field_1352 - reach, eye.field_1351 - reach, eye.field_1350 - reach,
                eye.field_1352 + reach, eye.field_1351 + reach, eye.field_1350 + reach);
        List<class_1309> near = p.method_51469().method_8390(class_1309.class, area,
                e -> e != p && e.method_5805() && !(e instanceof class_3222 sp && sp.method_7325()));
        class_1309 best = null;
        for (class_1309 e : near) {
            double d = rayEntry(eye, look, e);
            // A negative distance is a miss.
            if (d >= 0 && d <= limit) {
                // Shrinking the limit keeps only entities nearer than the best so far.
                limit = d;
                best = e;
            }
        }
        return best;
    }

    /** Distance along the ray to the first solid block, or reach when there is none. */
    private static double blockDistance(class_3222 p, class_243 eye, class_243 look, double reach) {
        class_1937 world = p.method_51469();
        // Uses the same 0.05 step as the bot's mining ray. The distance is that of the first
        // sample inside the cell, whatever part of the cell the shape fills.
        for (double d = 0.0; d <= reach; d += 0.05) {
            class_2338 pos = class_2338.method_49637(eye.field_1352 + look.field_1352 * d,
                    eye.field_1351 + look.field_1351 * d, eye.field_1350 + look.field_1350 * d);
            if (!world.method_8320(pos).method_26220(world, pos).method_1110()) return d;
        }
        return reach;
    }

    /** Distance along the unit ray at which it enters the entity's box; -1 if it misses. */
    private static double rayEntry(class_243 eye, class_243 look, class_1309 e) {
        // The box is centred on x and z with its bottom at y; for example, a width of 0.6 gives a
        // half of 0.3.
        double half = e.method_17681() / 2.0;
        double[] origin = {eye.field_1352, eye.field_1351, eye.field_1350};
        double[] dir = {look.field_1352, look.field_1351, look.field_1350};
        double[] min = {e.method_23317() - half, e.method_23318(), e.method_23321() - half};
        double[] max = {e.method_23317() + half, e.method_23318() + e.method_17682(), e.method_23321() + half};
        // near starts at 0, so an eye already inside the box hits at distance 0.
        double near = 0.0, far = Double.MAX_VALUE;
        for (int a = 0; a < 3; a++) {
            // A ray parallel to an axis hits only if the origin already lies between that axis's
            // bounds.
            if (Math.abs(dir[a]) < 1.0E-9) {
                if (origin[a] < min[a] || origin[a] > max[a]) return -1;
                continue;
            }
            // A negative direction swaps entry and exit, hence the min and max.
            double t1 = (min[a] - origin[a]) / dir[a], t2 = (max[a] - origin[a]) / dir[a];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
            // The axis intervals no longer overlap, so the ray misses. A box wholly behind the eye
            // gives a negative far and ends here.
            if (near > far) return -1;
        }
        return near;
    }
}
