package tellarix.bot.ai;

import java.util.Random;

/**
 * Circle-strafe direction for melee. The offset is the base angle with a sign that picks the
 * circling side; the side switches after a random 15 to 40 ticks and is re-rolled on each swing,
 * so the pattern cannot be read.
 */
public final class StrafeController {

    private static final int MIN_PERIOD = 15;
    private static final int MAX_PERIOD = 40;

    private final Random rng = new Random();
    private int side = 1;
    /** Tick at which the side flips next; -1 until the first call schedules it. */
    private int nextSwitchTick = -1;

    /** Signed strafe angle in degrees: positive circles left, negative right. */
    public float getYawOffset(int tickCount, float baseAngle) {
        // A tick count behind the schedule (a new controller run) also reschedules.
        if (nextSwitchTick < 0 || tickCount >= nextSwitchTick || nextSwitchTick - tickCount > MAX_PERIOD) {
            // The first call only schedules. Every later reschedule flips the side.
            if (nextSwitchTick >= 0) side = -side;
            // nextInt(26) gives 0 to 25, so the next switch lands 15 to 40 ticks ahead.
            nextSwitchTick = tickCount + MIN_PERIOD + rng.nextInt(MAX_PERIOD - MIN_PERIOD + 1);
        }
        return side * baseAngle;
    }

    public void onAttack() {
        // A swing picks either side at random, apart from the timed switches.
        side = rng.nextBoolean() ? 1 : -1;
    }
}
