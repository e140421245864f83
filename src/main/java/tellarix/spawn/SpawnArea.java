package tellarix.spawn;

import java.util.Locale;
import java.util.Random;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import tellarix.BotSettings;

/** The player-defined rectangular cuboid bots can be placed in. Its bounds live in {@link BotSettings}. */
public final class SpawnArea {
    private static final Random RNG = new Random();
    private static final int PLACEMENT_TRIES = 24;

    private SpawnArea() {}

    /**
     * A blank dimension id counts as unset, the same as null.
     */
    public static boolean isSet() { return BotSettings.spawnAreaDim != null && !BotSettings.spawnAreaDim.isBlank(); }

    /**
     * Only the dimension is cleared; the stored corners stay in BotSettings but are ignored while
     * unset.
     */
    public static void clear() { BotSettings.spawnAreaDim = null; }

    /** Stores the two corners (normalised to min/max so any order works). */
    public static void set(String dimensionId, class_243 first, class_243 second) {
        BotSettings.spawnAreaDim = dimensionId;
        BotSettings.spawnAreaX1 = Math.min(first.field_1352, second.field_1352);
        BotSettings.spawnAreaY1 = Math.min(first.field_1351, second.field_1351);
        BotSettings.spawnAreaZ1 = Math.min(first.field_1350, second.field_1350);
        BotSettings.spawnAreaX2 = Math.max(first.field_1352, second.field_1352);
        BotSettings.spawnAreaY2 = Math.max(first.field_1351, second.field_1351);
        BotSettings.spawnAreaZ2 = Math.max(first.field_1350, second.field_1350);
    }

    public static String dimensionId() { return BotSettings.spawnAreaDim; }

    public static String describe() {
        if (!isSet()) return "not set";
        // Locale.ROOT keeps the formatting the same whatever the server locale; coordinates are
        // rounded to whole numbers for display only.
        return String.format(Locale.ROOT, "%.0f %.0f %.0f to %.0f %.0f %.0f in %s",
                BotSettings.spawnAreaX1, BotSettings.spawnAreaY1, BotSettings.spawnAreaZ1,
                BotSettings.spawnAreaX2, BotSettings.spawnAreaY2, BotSettings.spawnAreaZ2,
                BotSettings.spawnAreaDim);
    }

    /** The level for the stored dimension, or null if unset, unparsable or unknown. */
    public static class_3218 level(MinecraftServer server) {
        if (!isSet()) return null;
        // An id that does not parse gives null here, so a bad stored string yields no level
        // instead of an exception.
        class_2960 id = class_2960.method_12829(BotSettings.spawnAreaDim);
        if (id == null) return null;
        return server.method_3847(class_5321.method_29179(class_7924.field_41223, id));
    }

    /** A random standable position inside the cuboid, or null if no level. Tries random columns top-down for the
     *  first solid support with two air blocks above; falls back to the top-centre if nothing is found. */
    public static class_243 randomSpot(MinecraftServer server) {
        class_3218 level = level(server);
        if (level == null) return null;
        // Both bounds are floored, so a corner at y=64.7 scans block 64. If Y1 and Y2 share a
        // block, only that one layer is tried.
        int yTop = (int) Math.floor(BotSettings.spawnAreaY2);
        int yBottom = (int) Math.floor(BotSettings.spawnAreaY1);
        for (int attempt = 0; attempt < PLACEMENT_TRIES; attempt++) {
            // Each attempt picks one random column; flooring x and z later maps it to a block
            // column, and the returned point is that block's centre (+0.5).
            double x = lerp(BotSettings.spawnAreaX1, BotSettings.spawnAreaX2, RNG.nextDouble());
            double z = lerp(BotSettings.spawnAreaZ1, BotSettings.spawnAreaZ2, RNG.nextDouble());
            class_2338.class_2339 pos = new class_2338.class_2339();
            // Scanning from the top down returns the highest standable y in the column, so bots
            // land on the upper surface rather than in a cave below it. Both ends are inclusive.
            for (int y = yTop; y >= yBottom; y--) {
                pos.method_10103((int) Math.floor(x), y, (int) Math.floor(z));
                if (standable(level, pos)) return new class_243(Math.floor(x) + 0.5, y, Math.floor(z) + 0.5);
            }
        }
        // Fallback: the top-centre of the cuboid.
        return new class_243((BotSettings.spawnAreaX1 + BotSettings.spawnAreaX2) / 2.0,
                BotSettings.spawnAreaY2,
                (BotSettings.spawnAreaZ1 + BotSettings.spawnAreaZ2) / 2.0);
    }

    /** Solid block with two air blocks above (the body's feet column), reusing the caller's mutable pos. */
    private static boolean standable(class_1937 level, class_2338.class_2339 pos) {
        int x = pos.method_10263(), y = pos.method_10264(), z = pos.method_10260();
        // The candidate y is the feet block: it and the head block above must be air, and the
        // block below must be non-air and pass the second check.
        if (!level.method_8320(pos.method_10103(x, y, z)).method_26215()) return false;
        if (!level.method_8320(pos.method_10103(x, y + 1, z)).method_26215()) return false;
        class_2680 below = level.method_8320(pos.method_10103(x, y - 1, z));
        // The checks above moved pos to y+1 and y-1; resetting it keeps the caller's loop reading
        // the y it set.
        pos.method_10103(x, y, z); // leave the caller's position unchanged
        return !below.method_26215() && !below.method_51176();
    }

    private static double lerp(double from, double to, double fraction) { return from + (to - from) * fraction; }
}
