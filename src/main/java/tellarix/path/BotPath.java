package tellarix.path;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;

/**
 * A named, ordered list of XYZ waypoints that bots can follow.
 * One object per path; this is also the JSON shape the
 * {@link PathManager} persists.
 */
public final class BotPath {

    /**
     * How the walker moves past the last point; an ONCE path finishes there and the bot stays
     * where it stopped.
     */
    public enum Mode {
        /** Walk point 1 → N once, then stop. */
        ONCE,
        /**
         * Repeat 1 → N → 1 → N…. With three or more points the last point
         * is joined back to the first.
         */
        LOOP,
        /** Walk 1 → N then N → 1 → N… — back and forth forever. */
        PINGPONG,
    }

    public enum Walk {
        /** Plain walking at normal speed. */
        WALK,
        /** Sprinting all the way. */
        SPRINT,
        /** Sprint + hop whenever grounded. */
        BUNNYHOP,
    }

    public final String name;
    /** Dimension id (e.g. {@code minecraft:overworld}); bots only walk paths in theirs. */
    public String dimension;
    /**
     * Kept in walking order. Walkers and the CLI address points by position, so removing one
     * shifts every later index down by one.
     */
    public final List<class_243> points = new ArrayList<>();
    public Mode mode = Mode.LOOP;
    public Walk walk = Walk.WALK;

    public BotPath(String name, String dimension) {
        this.name = name;
        this.dimension = dimension;
    }

    public int size() {
        return points.size();
    }

    /** Total length, counting the closing edge for loops of three or more points. */
    public double length() {
        double len = 0;
        for (int i = 1; i < points.size(); i++) {
            len += points.get(i - 1).method_1022(points.get(i));
        }
        // One and two point loops get no closing edge, because with two points it would repeat the
        // only segment.
        if (mode == Mode.LOOP && points.size() > 2) {
            len += points.get(points.size() - 1).method_1022(points.get(0));
        }
        return len;
    }

    public class_243 pointAt(int index) {
        // Returns null instead of throwing, so callers treat an out-of-range index as "no such
        // point".
        return index >= 0 && index < points.size() ? points.get(index) : null;
    }
}
