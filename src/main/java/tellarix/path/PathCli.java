/*
 * Implements the path subcommands as static handlers that check their arguments, change the shared
 * paths held by PathManager, save them and answer the sender. Handlers that return an int return 1
 * on success and 0 from fail; assign, stop and spread return nothing and only send messages.
 * Creating, adding, removing, deleting, mode and walk each save straight away through persist;
 * show only spawns particles. assign, stop and spread pass bot state to PathWalker, which reads
 * the path again by name on each tick.
 */
package tellarix.path;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_2168;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

/**
 * Command logic for the {@code /tellarix path} tree.
 *
 * <p>A path never crosses dimensions: it is bound to the dimension it was
 * created in, points can only be added from there, and walkers skip other
 * worlds.
 */
public final class PathCli {

    /**
     * Gap in blocks between the particles of a drawn segment: a 1.0-block segment gets dots at 0,
     * 0.4 and 0.8.
     */
    private static final double LINE_STEP = 0.4;

    private PathCli() {}

    private static void ok(class_2168 src, String msg) {
        src.method_9226(() -> class_2561.method_43470("[TellaRix] " + msg), false);
    }

    private static int fail(class_2168 src, String msg) {
        src.method_9213(class_2561.method_43470("[TellaRix] " + msg));
        return 0;
    }

    private static void persist(class_2168 src) {
        // Saving needs the server to find the file; with no server the change stays in memory
        // until the next save.
        if (src.method_9211() != null) PathManager.save(src.method_9211());
    }

    public static int create(class_2168 src, String name) {
        // Checked first because PathManager.create returns null for a taken name, which would fail
        // at the points.add below; names match case-insensitively, so "Hauler" blocks "hauler".
        if (PathManager.exists(name)) {
            return fail(src, "A path called §e" + name + "§r already exists.");
        }
        /*
         * The new path binds to whatever dimension its first point is in —
         * walkers skip every other world.
         */
        String dim = src.method_9225().method_27983().method_29177().toString();
        // Cannot be null here, since the name was just checked as free.
        BotPath p = PathManager.create(name, dim);
        // The first point is the sender's position, so a new path is never empty.
        p.points.add(src.method_9222());
        persist(src);
        ok(src, "Created path §e" + name + "§r with its first point where you are standing."
                + " §7Walk somewhere and run §f/tellarix path add " + name + "§7 to add the next one.");
        return 1;
    }

    public static int add(class_2168 src, String name) {
        BotPath p = PathManager.get(name);
        if (p == null) return fail(src, "No path called §e" + name + "§r.");
        // Built the same way as in create, so the two dimension id strings can be compared
        // directly.
        String dim = src.method_9225().method_27983().method_29177().toString();
        if (!dim.equals(p.dimension)) {
            return fail(src, "That path is in §e" + p.dimension + "§r — a path cannot cross dimensions.");
        }
        p.points.add(src.method_9222());
        persist(src);
        ok(src, "Point §f" + p.size() + "§r added to §e" + name + "§r.");
        return 1;
    }

    public static int removePoint(class_2168 src, String name, int index) {
        BotPath p = PathManager.get(name);
        if (p == null) return fail(src, "No path called §e" + name + "§r.");
        // Users count points from 1, so index 1 removes list entry 0. Removing the last point
        // leaves an empty path, which show and spread refuse and which PathWalker drops on its
        // next tick.
        if (index < 1 || index > p.size()) {
            return fail(src, "§e" + name + "§r has points 1–" + p.size() + ".");
        }
        p.points.remove(index - 1);
        persist(src);
        ok(src, "Removed point §f" + index + "§r; §e" + name + "§r now has §f" + p.size() + "§r.");
        return 1;
    }

    public static int delete(class_2168 src, String name) {
        // Bots still assigned to the deleted path are released on their next tick, because
        // PathManager.get then returns null.
        if (!PathManager.delete(name)) {
            return fail(src, "No path called §e" + name + "§r.");
        }
        persist(src);
        ok(src, "Deleted path §e" + name + "§r.");
        return 1;
    }

    public static int list(class_2168 src) {
        // A copy in the map's insertion order, so paths are listed in creation or load order.
        List<BotPath> all = PathManager.all();
        if (all.isEmpty()) {
            ok(src, "No paths yet. §7Make one with §f/tellarix path create <name>§7.");
            return 1;
        }
        ok(src, "Paths:");
        for (BotPath p : all) {
            // Each path gets its own chat line; length is rounded to whole blocks.
            src.method_9226(() -> class_2561.method_43470("  §e" + p.name + "§r §7— " + p.size() + " points, "
                    + String.format("%.0f", p.length()) + " blocks, " + p.mode.name().toLowerCase()
                    + ", " + p.walk.name().toLowerCase()), false);
        }
        return 1;
    }

    public static int info(class_2168 src, String name) {
        BotPath p = PathManager.get(name);
        if (p == null) return fail(src, "No path called §e" + name + "§r.");
        ok(src, "§e" + p.name + "§r — §f" + p.size() + "§r points, §f" + String.format("%.0f", p.length())
                + "§r blocks, mode §f" + p.mode.name().toLowerCase() + "§r, walk §f"
                + p.walk.name().toLowerCase() + "§r, in §f" + p.dimension);
        int i = 1;
        for (class_243 v : p.points) {
            // A separate final copy is needed because the lambda cannot capture the changing
            // counter i.
            final int n = i++;
            src.method_9226(() -> class_2561.method_43470(String.format("  §7%d.§r %.1f %.1f %.1f", n,
                    v.field_1352, v.field_1351, v.field_1350)), false);
        }
        return 1;
    }

    public static int mode(class_2168 src, String name, String modeRaw) {
        BotPath p = PathManager.get(name);
        if (p == null) return fail(src, "No path called §e" + name + "§r.");
        try {
            // Locale.ROOT keeps upper-casing independent of the server's locale; an unknown name
            // throws and leaves the old mode in place.
            p.mode = BotPath.Mode.valueOf(modeRaw.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return fail(src, "Mode is §eonce§r, §eloop§r or §epingpong§r.");
        }
        persist(src);
        ok(src, "§e" + name + "§r is now §f" + p.mode.name().toLowerCase() + "§r.");
        return 1;
    }

    public static int walk(class_2168 src, String name, String walkRaw) {
        BotPath p = PathManager.get(name);
        if (p == null) return fail(src, "No path called §e" + name + "§r.");
        try {
            // Same parsing as mode: "Sprint" becomes SPRINT, and a bad value keeps the current
            // walk type.
            p.walk = BotPath.Walk.valueOf(walkRaw.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return fail(src, "Walk type is §ewalk§r, §esprint§r or §ebunnyhop§r.");
        }
        persist(src);
        ok(src, "Bots on §e" + name + "§r now §f" + p.walk.name().toLowerCase() + "§r.");
        return 1;
    }

    /**
     * Show a path by spawning particles — a cluster at each waypoint and a
     * dotted straight line along each segment.
     */
    public static int show(class_2168 src, String name) {
        BotPath p = PathManager.get(name);
        if (p == null) return fail(src, "No path called §e" + name + "§r.");
        // Particles are only sent from a server world, which also gives the pattern variable lvl
        // used below.
        if (!(src.method_9225() instanceof class_3218 lvl)) return fail(src, "Not in a world.");
        if (p.size() == 0) return fail(src, "§e" + name + "§r has no points yet.");

        for (class_243 v : p.points) {
            // The cluster is raised 0.4 above each stored point and the line dots 0.3, so they
            // stay visible above the ground.
            lvl.method_65096(class_2398.field_11211, v.field_1352, v.field_1351 + 0.4, v.field_1350, 6, 0.15, 0.25,
                    0.15, 0.0);
        }
        // LOOP with three or more points draws one extra segment, matching BotPath.length: 3
        // points give segments 0→1, 1→2 and 2→0, where the modulo below wraps the last point back
        // to the first. A single point gives 0 segments.
        int segments = p.mode == BotPath.Mode.LOOP && p.size() > 2 ? p.size() : p.size() - 1;
        for (int i = 0; i < segments; i++) {
            class_243 a = p.points.get(i);
            class_243 b = p.points.get((i + 1) % p.size());
            double len = a.method_1022(b);
            for (double d = 0; d < len; d += LINE_STEP) {
                // Moves d blocks from a toward b along the unit direction; since d stays below
                // len, the end point is covered by its waypoint cluster instead.
                class_243 at = a.method_1019(b.method_1020(a).method_1029().method_1021(d));
                lvl.method_65096(class_2398.field_29643, at.field_1352, at.field_1351 + 0.3, at.field_1350, 1, 0.0,
                        0.0, 0.0, 0.0);
            }
        }
        ok(src, "Showing §e" + name + "§r — §f" + p.size() + "§r points"
                + (p.mode == BotPath.Mode.LOOP ? " §7(closed loop)" : ""));
        return 1;
    }

    /** Make a bot walk a whole path from its first point. */
    public static void assign(class_2168 src, String pathName, String botName) {
        // Only the path's existence is checked; an empty path is dropped later by PathWalker.
        if (!PathManager.exists(pathName)) {
            fail(src, "No path called §e" + pathName + "§r.");
            return;
        }
        // Replaces any earlier assignment for this bot and starts again at point index 0.
        PathWalker.assign(botName, pathName, 0);
        ok(src, "§f" + botName + "§r is now walking §e" + pathName + "§r.");
    }

    /** Drop a bot out of path-following. */
    public static void stop(class_2168 src, String botName) {
        // A bot that is not walking is reported as a plain message, not as an error.
        if (!PathWalker.isWalking(botName)) {
            ok(src, "§f" + botName + "§r was not on a path.");
            return;
        }
        PathWalker.clear(botName);
        ok(src, "§f" + botName + "§r stopped walking its path.");
    }

    /**
     * Put one bot on a multi-bot spread: all the bots walk the same path, but
     * each joins at a different point so they spread around instead of
     * walking in a column.
     *
     * <p>Joining point = point count × the bot's position in the list ÷ bot
     * count — 4 bots on a 100-point path join at indices 0, 25, 50 and 75.
     */
    public static void spread(class_2168 src, String pathName, String botName,
                              int ordinal, int total) {
        BotPath p = PathManager.get(pathName);
        if (p == null) {
            fail(src, "No path called §e" + pathName + "§r.");
            return;
        }
        if (p.size() == 0) {
            fail(src, "§e" + pathName + "§r has no points.");
            return;
        }
        // total of 1 or less always starts at 0, which also avoids dividing by zero. Example:
        // ordinal 1 of 3 on a 10-point path gives round(3.33) = 3. The modulo maps ordinal ==
        // total back to point 0.
        int start = total <= 1 ? 0 : (int) Math.round((double) ordinal * p.size() / total) % p.size();
        PathWalker.assign(botName, pathName, start);
        ok(src, "§f" + botName + "§r joined §e" + pathName + "§r at point §f" + (start + 1) + "§r.");
    }
}
