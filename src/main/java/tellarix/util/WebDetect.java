package tellarix.util;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

/**
 * Finds the cobweb blocks a bot's body is in.
 */
public final class WebDetect {
    private WebDetect() {}

    /** Small inset so a box edge lying exactly on a block face does not count as inside it. */
    private static final double EPS = 1.0E-7;

    /** Whether any cobweb block overlaps the bot's bounding box. */
    public static boolean touchingWeb(class_3222 bot) {
        return firstWeb(bot) != null;
    }

    /**
     * A cobweb block overlapping the bot's bounding box, lowest layer (the feet) first; null when
     * the bot is in no web.
     */
    public static class_2338 firstWeb(class_3222 bot) {
        class_1937 world = bot.method_51469();
        double half = bot.method_17681() / 2.0;
        double x = bot.method_23317(), y = bot.method_23318(), z = bot.method_23321();
        // A width of 0.6 at x 10.7 spans 10.4 to 11.0. Subtracting EPS keeps the max at block 10,
        // so block 11 is not counted.
        int minX = (int) Math.floor(x - half + EPS), maxX = (int) Math.floor(x + half - EPS);
        // The vertical span covers the bot's full height from its feet, with the same inset at
        // both ends.
        int minY = (int) Math.floor(y + EPS), maxY = (int) Math.floor(y + bot.method_17682() - EPS);
        int minZ = (int) Math.floor(z - half + EPS), maxZ = (int) Math.floor(z + half - EPS);
        // Y is the outer loop, so the lowest layer is searched first.
        for (int by = minY; by <= maxY; by++) {
            for (int bx = minX; bx <= maxX; bx++) {
                for (int bz = minZ; bz <= maxZ; bz++) {
                    class_2338 pos = new class_2338(bx, by, bz);
                    if (world.method_8320(pos).method_27852(class_2246.field_10343)) return pos;
                }
            }
        }
        return null;
    }
}
