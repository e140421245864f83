package tellarix.bot.ai;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.util.BotCommands;
import tellarix.util.LedgeGuard;

/**
 * Walks the bot toward a point: every movement path of the AI goes through here. Each
 * {@code chase} call turns the body toward the goal and holds forward; callers only set sprint
 * and look. Steering is direct (there is no path search): the bot jumps 1-block steps, swims up
 * in water, jumps when it stops making headway, and refuses to walk off a dangerous drop.
 *
 * <p>Pitch and head yaw are left alone so the caller's aim keeps tracking its target while the
 * body walks a different line.
 */
public final class PathFollower {

    /** Horizontal distance at which the goal counts as reached and the bot stands still. */
    private static final double ARRIVE = 0.5;
    /** Distance ahead, in blocks, probed for a step to jump. */
    private static final double STEP_PROBE = 0.8;
    /** Blocks of look-ahead handed to the ledge check. */
    private static final int LEDGE_LOOKAHEAD = 2;
    /** Ticks without horizontal headway before the bot jumps to get loose. */
    private static final int STUCK_TICKS = 10;
    /** Horizontal movement per tick below which the bot counts as not moving. */
    private static final double STUCK_SPEED = 0.03;

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;

    /** True while this follower holds the movement input, so reset only stops what it started. */
    private boolean moving = false;
    private int stuckTicks = 0;
    private class_243 lastPos = null;

    public PathFollower(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5477().getString();
    }

    public void chase(class_243 goal) {
        chase(goal, goal);
    }

    /**
     * The target itself is not used; the position is both goal and facing reference.
     */
    public void chase(class_1309 target, class_243 targetPos) {
        chase(targetPos, targetPos);
    }

    public void chase(class_1297 entity) {
        chase(entity.method_73189());
    }

    /** Release the movement input if this follower was the one moving, and forget stuck state. */
    public void reset() {
        // Movement is stopped only if this follower started it, so another controller's input is
        // left alone.
        if (moving) {
            BotCommands.stopMoving(server, botName);
            moving = false;
        }
        stuckTicks = 0;
        lastPos = null;
    }

    /**
     * Walk toward {@code goal}. {@code ref} is the thing being approached (a target, a leader, a
     * drop); the bot turns to face it once the goal is reached.
     */
    public void chase(class_243 goal, class_243 ref) {
        class_243 pos = bot.method_73189();
        double dx = goal.field_1352 - pos.field_1352;
        double dz = goal.field_1350 - pos.field_1350;
        double horiz = Math.sqrt(dx * dx + dz * dz);

        // Arrival tests horizontal distance only; a goal straight above or below counts as
        // reached.
        if (horiz < ARRIVE) {
            reset();
            bot.method_36456(ComboKit.yawTo(bot, ref.field_1352, ref.field_1350));
            return;
        }

        double dirX = dx / horiz, dirZ = dz / horiz;
        // Example: a goal due +X gives atan2(-1, 0) = -90 degrees; a goal due +Z gives 0.
        bot.method_36456((float) Math.toDegrees(Math.atan2(-dx, dz)));

        // A dangerous drop ahead stops the walk; the bot waits at the edge instead of falling.
        if (bot.method_24828() && LedgeGuard.wouldFallDangerously(bot, dirX, dirZ, LEDGE_LOOKAHEAD)) {
            reset();
            return;
        }

        BotCommands.setMovement(server, botName, 1.0f, 0.0f);
        moving = true;

        if (bot.method_5799()) {
            // Holding jump in water swims up, unless the goal lies below.
            if (goal.field_1351 > pos.field_1351 - 1.0) BotCommands.jumpOnce(server, botName);
        } else if (bot.method_24828() && (stepAhead(pos, dirX, dirZ) || stuck(pos))) {
            BotCommands.jumpOnce(server, botName);
            // A jump clears the stuck count, so a still-stuck bot jumps again only after another
            // 10 ticks.
            stuckTicks = 0;
        }
        // lastPos is not updated on arrival or at a ledge; reset clears it there instead.
        lastPos = pos;
    }

    /** A solid block at foot height just ahead with room above it: a 1-block step to jump. */
    private boolean stepAhead(class_243 pos, double dirX, double dirZ) {
        class_1937 level = bot.method_51469();
        class_2338 ahead = class_2338.method_49637(pos.field_1352 + dirX * STEP_PROBE,
                pos.field_1351 + 0.5, pos.field_1350 + dirZ * STEP_PROBE);
        // A step needs a solid block ahead, two clear blocks above it, and clear space two blocks
        // above the bot's own block for the jump.
        return solid(level, ahead) && !solid(level, ahead.method_10084()) && !solid(level, ahead.method_10086(2))
                && !solid(level, bot.method_24515().method_10086(2));
    }

    /** Counts ground ticks without headway while walking; true once STUCK_TICKS pass. */
    private boolean stuck(class_243 pos) {
        if (lastPos != null) {
            double mx = pos.field_1352 - lastPos.field_1352, mz = pos.field_1350 - lastPos.field_1350;
            // Squared distances avoid a square root: the threshold is 0.03 squared, 0.0009.
            if (mx * mx + mz * mz < STUCK_SPEED * STUCK_SPEED) stuckTicks++;
            else stuckTicks = 0;
        }
        // The count only advances when stepAhead is false, because the || short-circuits, and only
        // on the ground.
        return stuckTicks >= STUCK_TICKS;
    }

    private static boolean solid(class_1937 level, class_2338 p) {
        // Any non-empty collision shape counts as solid, slabs and fences included.
        return !level.method_8320(p).method_26220(level, p).method_1110();
    }
}
