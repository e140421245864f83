package tellarix.bot.ai;

import java.util.Random;

import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;

/**
 * Idle wandering (setting {@code wanderWhenIdle}, "Wander within 10 blocks when idle"): around a
 * home spot remembered when wandering starts, the bot walks to a random point within
 * {@link #RADIUS} blocks without sprinting, pauses for a random while, and picks the next point.
 * It returns true while walking; during a pause the caller idles as usual.
 */
public final class WanderController {

    private static final double RADIUS = 10.0;
    /** Farther than this from home (teleported, knocked away) makes the current spot the new home. */
    private static final double REHOME_DIST = 2 * RADIUS;
    private static final double ARRIVE = 1.0;
    private static final int PAUSE_MIN = 40;
    private static final int PAUSE_MAX = 120;
    /** A point not reached in this many ticks is given up. */
    private static final int WALK_TIMEOUT = 200;

    private static final Random RNG = new Random();

    private final class_3222 bot;
    private final PathFollower path;

    private class_243 home = null;
    private class_243 goal = null;
    private int walkTicks = 0;
    private int pauseTicks = 0;

    public WanderController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.path = new PathFollower(bot, server);
    }

    public boolean tick() {
        // With the setting off, any walk is dropped and home is forgotten, so turning it on again
        // starts from wherever the bot then stands.
        if (!EffectiveSettings.of(bot.method_5477().getString()).wanderWhenIdle()) {
            if (goal != null) stop();
            home = null;
            return false;
        }
        class_243 pos = bot.method_73189();
        // Home is set on the first wandering tick and moves only when the bot is more than 20
        // blocks from it.
        if (home == null || pos.method_1022(home) > REHOME_DIST) home = pos;

        if (goal == null) {
            if (pauseTicks > 0) { pauseTicks--; return false; }
            // Angle and radius are both uniform, so points gather near home rather than spreading
            // evenly over the disc.
            double a = RNG.nextDouble() * Math.PI * 2, r = RNG.nextDouble() * RADIUS;
            // The point takes home's height. Arrival below ignores Y.
            goal = new class_243(home.field_1352 + Math.cos(a) * r, home.field_1351, home.field_1350 + Math.sin(a) * r);
            walkTicks = 0;
        }
        double dx = goal.field_1352 - pos.field_1352, dz = goal.field_1350 - pos.field_1350;
        // Arrival is within 1 block in X and Z only. walkTicks counts only walking ticks, so an
        // unreachable point is dropped after 200 of them.
        if (dx * dx + dz * dz <= ARRIVE * ARRIVE || ++walkTicks > WALK_TIMEOUT) {
            stop();
            return false;
        }
        path.chase(goal);
        bot.method_5728(false);
        return true;
    }

    private void stop() {
        path.reset();
        goal = null;
        // nextInt(81) gives 0 to 80, so a pause lasts 40 to 120 ticks inclusive.
        pauseTicks = PAUSE_MIN + RNG.nextInt(PAUSE_MAX - PAUSE_MIN + 1);
    }
}
