package tellarix.path;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.util.BotCommands;

/**
 * Makes bots walk their assigned {@link BotPath}.
 *
 * <p>Holds state only: which point index each bot walks toward, in which
 * direction (for pingpong), and how long it has been heading for the current
 * one. The actual movement is the "chase this point" hook a caller passes in.
 */
public final class PathWalker {

    /** How close counts as "reached" (a waypoint is a destination, not a pixel). */
    private static final double ARRIVE = 1.6;
    /**
     * Max ticks (10 seconds) to spend reaching one point before skipping it —
     * a waypoint behind a wall must not freeze the bot forever.
     */
    private static final int STUCK_TICKS = 200;

    /**
     * Records are immutable, so every change of state writes a new Assignment back into the map.
     */
    private record Assignment(String pathName, int index, int dir, int ticksOnPoint, boolean done) {}

    /** botName (lower-case) → whatever it is walking right now. */
    private static final Map<String, Assignment> ASSIGNED = new HashMap<>();

    private PathWalker() {}

    private static String key(String botName) {
        return botName.toLowerCase(Locale.ROOT);
    }

    /**
     * Start walking {@code pathName} as {@code botName}.
     *
     * @param startIndex where along the path to join (0 = from the first
     *                   point); {@link PathCli#spread} uses this to put N
     *                   bots on a path at N different points.
     */
    public static void assign(String botName, String pathName, int startIndex) {
        // Direction starts forward. The start index is not checked here; an index out of range is
        // dropped on the first tick.
        ASSIGNED.put(key(botName), new Assignment(pathName, startIndex, 1, 0, false));
    }

    public static void clear(String botName) {
        ASSIGNED.remove(key(botName));
    }

    public static boolean isWalking(String botName) {
        return ASSIGNED.containsKey(key(botName));
    }

    public static String pathOf(String botName) {
        Assignment a = ASSIGNED.get(key(botName));
        return a == null ? null : a.pathName;
    }

    /** @return true if a path decided this bot's movement this tick */
    public static boolean tick(class_3222 bot, MinecraftServer server, Consumer<class_243> chase) {
        String botName = bot.method_5477().getString();
        Assignment a = ASSIGNED.get(key(botName));
        // A finished ONCE assignment stays in the map, so isWalking still reports true until clear
        // is called. It no longer drives movement.
        if (a == null || a.done) return false;

        BotPath path = PathManager.get(a.pathName);
        // If a path is deleted or emptied, the bot falls off it on its next tick instead of
        // keeping a stale goal.
        if (path == null || path.size() == 0) {
            ASSIGNED.remove(key(botName));
            return false;
        }
        /*
         * Bots never walk a path outside its dimension; the assignment is kept
         * and resumes once the bot is back in the path's world.
         */
        if (!bot.method_51469().method_27983().method_29177().toString().equals(path.dimension)) {
            return false;
        }

        class_243 goal = path.pointAt(a.index);
        if (goal == null) {
            ASSIGNED.remove(key(botName));
            return false;
        }

        // Any point within ARRIVE of the goal counts as reached, even if the bot is still moving
        // toward it.
        if (bot.method_73189().method_1022(goal) <= ARRIVE) {
            // Reached it — pick the next point and aim there right away.
            Assignment next = advance(path, a);
            ASSIGNED.put(key(botName), next);
            if (next.done) {
                BotCommands.stopMoving(server, botName);
                return true;
            }
            goal = path.pointAt(next.index);
            if (goal == null) return true;
        } else if (a.ticksOnPoint > STUCK_TICKS) {
            // Can't reach it in 10 seconds — unreachable, skip it so the bot doesn't wedge.
            Assignment next = advance(path, a);
            ASSIGNED.put(key(botName), next);
            // On the skip tick the bot is not sent toward a goal; it heads for the next point on
            // the following tick.
            return true;
        } else {
            ASSIGNED.put(key(botName), new Assignment(a.pathName, a.index, a.dir, a.ticksOnPoint + 1, false));
        }

        chase.accept(goal);
        applyWalkStyle(bot, server, botName, path.walk);
        return true;
    }

    private static Assignment advance(BotPath path, Assignment a) {
        int last = path.size() - 1;
        int i = a.index + a.dir;
        int dir = a.dir;
        switch (path.mode) {
            case LOOP -> {
                if (i > last) i = 0;
                if (i < 0) i = last;
            }
            case PINGPONG -> {
                if (i > last) {
                    dir = -1;
                    // Turning around goes straight to the second-to-last point instead of
                    // revisiting the end. A single-point path stays on index 0.
                    i = Math.max(0, last - 1);
                } else if (i < 0) {
                    dir = 1;
                    i = Math.min(last, 1);
                }
            }
            case ONCE -> {
                // At the end the index stays on the last point reached and done is set, so tick
                // stops driving the bot.
                if (i > last || i < 0) return new Assignment(a.pathName, a.index, dir, 0, true);
            }
        }
        return new Assignment(a.pathName, i, dir, 0, false);
    }

    private static void applyWalkStyle(class_3222 bot, MinecraftServer server, String botName, BotPath.Walk walk) {
        switch (walk) {
            case WALK -> bot.method_5728(false);
            case SPRINT -> bot.method_5728(true);
            case BUNNYHOP -> {
                bot.method_5728(true);
                if (bot.method_24828()) BotCommands.jumpOnce(server, botName);
            }
        }
    }
}
