/*
 * Picks a safe flight direction for elytra travel by testing candidate yaw/pitch pairs with three
 * parallel ray casts each, over a reach that scales with speed. avoid tries the desired heading,
 * then the same yaw at a climb pitch, then increasing yaw offsets on both sides, each at the
 * desired pitch and then the climb pitch, and falls back to a near-vertical climb. CrashDetector
 * keeps its own per-flight state and is meant to be called once per tick, with reset before a new
 * flight.
 */
package tellarix.bot.ai;

import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

/**
 * Lightweight forward obstacle probe for elytra flight. Ray casts from eye height along the
 * desired heading. We scan three lateral body corridors for each perturbed yaw/pitch and
 * prefer an immediate climb before committing to a horizontal turn.
 */
final class ElytraObstacleGuard {
    /**
     * Reach is speed times LOOK_AHEAD_TICKS, clamped to the range 6–24: speed 0.2 gives 6, 1.0
     * gives 16 and 2.0 gives 24.
     */
    private static final double MAX_LOOK_AHEAD = 24.0;
    private static final double MIN_LOOK_AHEAD = 6.0;
    private static final int LOOK_AHEAD_TICKS = 16;
    private static final float CLIMB_TRY_PITCH = -35.0f;
    /**
     * Each offset is tried added and then subtracted, so up to eight yaws are tested, each at two
     * pitches.
     */
    private static final float[] YAW_TRIES = {18f, 34f, 52f, 74f};
    private static final int CRASH_TICKS = 10;
    private static final double CRASH_SPEED = 0.08;
    private static final double HALF_WIDTH = 0.45;

    private ElytraObstacleGuard() {}

    static float[] avoid(class_3222 bot, float desiredYaw, float desiredPitch) {
        double reach = lookAhead(bot);
        if (clear(bot, desiredYaw, desiredPitch, reach)) {
            return new float[]{desiredYaw, desiredPitch};
        }
        if (clear(bot, desiredYaw, CLIMB_TRY_PITCH, reach)) {
            return new float[]{desiredYaw, CLIMB_TRY_PITCH};
        }
        for (float off : YAW_TRIES) {
            for (int side = 0; side < 2; side++) {
                float yaw = class_3532.method_15393(desiredYaw + (side == 0 ? off : -off));
                if (clear(bot, yaw, desiredPitch, reach)) {
                    return new float[]{yaw, desiredPitch};
                }
                if (clear(bot, yaw, CLIMB_TRY_PITCH, reach)) {
                    return new float[]{yaw, CLIMB_TRY_PITCH};
                }
            }
        }
        // When every candidate is blocked, the desired yaw is kept and the bot pitches steeply up.
        return new float[]{desiredYaw, -80.0f};
    }

    private static boolean clear(class_3222 bot, float yaw, float pitch, double reach) {
        class_243 from = bot.method_33571();
        class_243 dir = fromAngles(yaw, pitch);
        // The side vector is the horizontal unit vector perpendicular to the heading; for yaw 0 it
        // is (-1,0,0). When pitch is near ±90 the horizontal length vanishes, so the x axis is
        // used instead.
        double len = Math.sqrt(dir.field_1352 * dir.field_1352 + dir.field_1350 * dir.field_1350);
        class_243 side = len < 1.0e-4
            ? new class_243(1.0, 0.0, 0.0)
            : new class_243(-dir.field_1350 / len, 0.0, dir.field_1352 / len);
        // The centre ray plus two rays offset by HALF_WIDTH sweep a corridor 0.9 blocks wide.
        for (double off : new double[]{0.0, HALF_WIDTH, -HALF_WIDTH}) {
            class_243 origin = from.method_1019(side.method_1021(off));
            class_3965 hit = bot.method_51469().method_17742(new class_3959(
                origin,
                origin.method_1019(dir.method_1021(reach)),
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                bot
            ));
            // Any hit type other than field_1333 on any of the three rays marks the heading as
            // blocked.
            if (hit.method_17783() != class_239.class_240.field_1333) {
                return false;
            }
        }
        return true;
    }

    private static double lookAhead(class_3222 bot) {
        class_243 v = bot.method_18798();
        // Vertical speed counts too, so a steep dive also lengthens the reach.
        double speed = Math.sqrt(v.field_1352 * v.field_1352 + v.field_1351 * v.field_1351 + v.field_1350 * v.field_1350);
        return class_3532.method_15350(speed * LOOK_AHEAD_TICKS, MIN_LOOK_AHEAD, MAX_LOOK_AHEAD);
    }

    private static class_243 fromAngles(float yaw, float pitch) {
        double y = Math.toRadians(yaw);
        double p = Math.toRadians(pitch);
        double cosP = Math.cos(p);
        // Yaw 0 and pitch 0 give (0,0,1), yaw 90 gives (-1,0,0), and pitch -90 gives (0,1,0).
        return new class_243(-Math.sin(y) * cosP, -Math.sin(p), Math.cos(y) * cosP);
    }

    /** Detects when the glider has been slow or blocked for several ticks in a row. */
    static final class CrashDetector {
        private class_243 lastPos;
        private int stuckTicks;

        void reset() {
            lastPos = null;
            stuckTicks = 0;
        }

        /**
         * The first call only records the position. After that, each tick that moves less than
         * CRASH_SPEED or has field_5976 set adds one to the count, and any normal move clears it.
         * After 10 such ticks in a row it returns true, and it keeps doing so until the bot moves
         * or reset is called.
         */
        boolean crashed(class_3222 bot) {
            class_243 pos = bot.method_73189();
            if (lastPos == null) {
                lastPos = pos;
                return false;
            }
            double moved = pos.method_1022(lastPos);
            lastPos = pos;
            if (moved < CRASH_SPEED || bot.field_5976) {
                if (++stuckTicks >= CRASH_TICKS) {
                    return true;
                }
            } else {
                stuckTicks = 0;
            }
            return false;
        }
    }
}
