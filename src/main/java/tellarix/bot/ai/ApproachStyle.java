package tellarix.bot.ai;

import java.util.Random;

import net.minecraft.class_1309;
import net.minecraft.class_243;

/**
 * How the bot walks in during the opening of a fight, rolled once per approach:
 * <ul>
 *   <li>DIRECT: straight at the target, sprinting, hopping while far;</li>
 *   <li>ARC: aims beside the target by the difficulty's strafe angle, the offset shrinking as
 *       the gap closes, so the bot arrives from an angle;</li>
 *   <li>WAIT: stands still while a moving target walks in, for at most {@link #WAIT_MAX_TICKS},
 *       then goes straight;</li>
 *   <li>WALK_IN: walks without sprint and saves the sprint for the last blocks, so the first hit
 *       is a fresh sprint hit.</li>
 * </ul>
 * There is no reset: a new approach is detected when {@link #tick} sees the distance jump up
 * (a new target, or the old one got away).
 */
final class ApproachStyle {

    private enum Style { DIRECT, ARC, WAIT, WALK_IN }

    /** A distance this much larger than last tick's starts a new approach. */
    private static final double NEW_APPROACH_JUMP = 3.0;
    private static final int WAIT_MAX_TICKS = 30;
    /** WAIT only holds while the target is farther than this. */
    private static final double WAIT_MIN_DIST = 6.0;
    /** WALK_IN sprints from this distance in. */
    private static final double WALK_IN_SPRINT_DIST = 5.0;
    /** Hopping is only allowed beyond this distance. */
    private static final double HOP_MIN_DIST = 6.0;
    /** ARC never offsets the goal more than this many blocks sideways. */
    private static final double ARC_MAX_OFFSET = 3.0;

    private final Random rng = new Random();
    private Style style = Style.DIRECT;
    private int arcSide = 1;
    private double lastDist = Double.MAX_VALUE;
    /** The difficulty's strafe angle, as last passed to {@link #tick}. */
    private double strafe = 0.0;
    private int waitTicks = 0;
    private boolean paused = false;

    void tick(double dist, double approachStrafe, boolean targetMoving) {
        // The first tick (lastDist still MAX_VALUE) always rolls. After that only a rise of more
        // than 3 blocks rolls, e.g. 4.0 last tick and 7.5 now; a steady or shrinking gap keeps the
        // style.
        if (lastDist == Double.MAX_VALUE || dist > lastDist + NEW_APPROACH_JUMP) roll();
        lastDist = dist;
        strafe = approachStrafe;
        if (style == Style.WAIT) {
            // WAIT holds only while the target moves, is beyond 6 blocks and fewer than 30 ticks
            // have been spent waiting. A target that stops or comes close ends the pause but
            // leaves the style at WAIT.
            paused = targetMoving && dist > WAIT_MIN_DIST && waitTicks < WAIT_MAX_TICKS;
            if (paused) waitTicks++;
            else if (waitTicks >= WAIT_MAX_TICKS) style = Style.DIRECT;
        } else {
            paused = false;
        }
    }

    boolean paused() { return paused; }

    /** The point to walk to this tick. */
    class_243 goal(class_1309 target, class_243 botPos, double dist) {
        class_243 t = target.method_73189();
        if (style != Style.ARC) return t;
        double dx = t.field_1352 - botPos.field_1352, dz = t.field_1350 - botPos.field_1350;
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1.0e-3) return t;
        // The side offset is half the gap times tan(strafe angle), so the path bends in wide and
        // straightens as the bot closes.
        double offset = Math.min(ARC_MAX_OFFSET, 0.5 * dist * Math.tan(Math.toRadians(strafe)));
        // (-dz, dx)/len is the unit vector at right angles to the bot-to-target line. arcSide
        // picks which side, and the target's height is kept.
        return new class_243(t.field_1352 - dz / len * offset * arcSide, t.field_1351,
                t.field_1350 + dx / len * offset * arcSide);
    }

    boolean shouldSprint(double dist, double approachStrafe) {
        return style != Style.WALK_IN || dist <= WALK_IN_SPRINT_DIST;
    }

    boolean shouldHop(double dist) {
        return (style == Style.DIRECT || style == Style.ARC) && dist > HOP_MIN_DIST;
    }

    private void roll() {
        // Each of the four styles is equally likely. The arc side is re-rolled too, even when the
        // style is not ARC.
        style = Style.values()[rng.nextInt(Style.values().length)];
        arcSide = rng.nextBoolean() ? 1 : -1;
        waitTicks = 0;
        paused = false;
    }
}
