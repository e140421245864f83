package tellarix.util;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_3486;

/**
 * Looks ahead along a walking direction for drops that would hurt a bot.
 */
public final class LedgeGuard {
    private LedgeGuard() {}

    /** Falls of up to this many blocks do no damage. */
    private static final int SAFE_DROP = 3;

    /**
     * Whether walking {@code blocks} blocks in the direction (dirX, dirZ), which need not be
     * normalised, reaches a drop deeper than a safe fall, with no ground close enough below. A
     * wall on the way ends the look-ahead, since the bot cannot walk past it; water below breaks
     * a fall.
     */
    public static boolean wouldFallDangerously(class_3222 bot, double dirX, double dirZ, int blocks) {
        double len = Math.sqrt(dirX * dirX + dirZ * dirZ);
        // A zero direction means no walk and so no drop. It also keeps the division below away
        // from zero.
        if (len < 1.0E-6) return false;
        double dx = dirX / len, dz = dirZ / len;
        class_1937 world = bot.method_51469();
        // Feet height is fixed from the start, so each step probes the same level, and a step up
        // counts as a wall.
        int feetY = (int) Math.floor(bot.method_23318());
        for (int step = 1; step <= blocks; step++) {
            int bx = (int) Math.floor(bot.method_23317() + dx * step);
            int bz = (int) Math.floor(bot.method_23321() + dz * step);
            class_2338 feet = new class_2338(bx, feetY, bz);
            // A wall at foot height ends the walk there, so drops beyond it are not reported.
            if (solid(world, feet)) return false;
            boolean landing = false;
            // Ground 1 block below the feet is level walking; ground SAFE_DROP + 1 below is the
            // deepest fall that is still harmless.
            for (int down = 1; down <= SAFE_DROP + 1; down++) {
                class_2338 below = new class_2338(bx, feetY - down, bz);
                // Water anywhere in the probed column counts as a landing. With SAFE_DROP 3, rows
                // 1 to 4 below are checked, and ground 5 below means danger.
                if (solid(world, below) || world.method_8316(below).method_15767(class_3486.field_15517)) {
                    landing = true;
                    break;
                }
            }
            // The first unsafe step decides, and later steps are not looked at.
            if (!landing) return true;
        }
        return false;
    }

    private static boolean solid(class_1937 world, class_2338 pos) {
        return !world.method_8320(pos).method_26220(world, pos).method_1110();
    }
}
