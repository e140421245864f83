/*
 * Picks how much AI work a bot gets (FULL, LIGHT or SLEEP) from the combat flags, the target's
 * distance and whether the target counts as airborne. Active mace or special PvP forces FULL. With
 * no target, the tier depends on how far the nearest other untagged player is. Otherwise distance
 * decides, with airborne targets kept FULL out to 50.
 */
package tellarix.bot.perf;

import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.compat.McCompat;

public final class BotAiTierResolver {

    private static final double SLEEP_DIST = 48.0;
    private static final double LIGHT_DIST = 40.0;
    private static final double NEARBY_PLAYER = 90.0;
    /** Keep bots FULL while their target is airborne within this range. */
    private static final double AIR_CHASE_DIST = 50.0;

    private BotAiTierResolver() {
    }

    public static BotAiTier resolve(class_3222 bot, class_1309 target, double dist,
                                    boolean macePvpActive, boolean specialPvpExecuting) {
        if (macePvpActive || specialPvpExecuting) {
            return BotAiTier.FULL;
        }
        if (target == null) {
            return nearestHumanDist(bot) > NEARBY_PLAYER ? BotAiTier.SLEEP : BotAiTier.LIGHT;
        }
        // An airborne target (jumping, gliding, riptiding) keeps FULL even beyond SLEEP_DIST.
        if (isAirborneTarget(bot, target) && dist <= AIR_CHASE_DIST) {
            return BotAiTier.FULL;
        }
        // Example: an airborne target at 49 already returned FULL above, while a grounded one at
        // 49 lands here as SLEEP.
        if (dist > SLEEP_DIST) {
            return BotAiTier.SLEEP;
        }
        // For example, 44 gives LIGHT and 30 gives FULL; the boundaries 40 and 48 themselves stay
        // FULL and LIGHT.
        return dist > LIGHT_DIST ? BotAiTier.LIGHT : BotAiTier.FULL;
    }

    private static boolean isAirborneTarget(class_3222 bot, class_1309 target) {
        if (target.method_24828()) {
            return false;
        }
        if (target.method_6128()) {
            return true;
        }
        if (target.method_6123()) {
            return true;
        }
        // Reached only when none of the three checks above decided; a target more than 4 blocks
        // above the bot still counts as airborne.
        return target.method_23318() - bot.method_23318() > 4.0;
    }

    private static double nearestHumanDist(class_3222 bot) {
        MinecraftServer server = bot.method_51469().method_8503();
        if (server == null) {
            // Returning MAX_VALUE makes a targetless bot SLEEP, which is the same result as having
            // no qualifying player online.
            return Double.MAX_VALUE;
        }
        double best = Double.MAX_VALUE;
        String self = bot.method_5477().getString();
        for (class_3222 p : server.method_3760().method_14571()) {
            if (!p.method_5805() || p.method_7325()) {
                continue;
            }
            if (p.method_5477().getString().equals(self)) {
                continue;
            }
            // Players carrying the bot tag are skipped, so only other untagged players can keep a
            // targetless bot in LIGHT.
            if (McCompat.tags(p).contains("tellarix")) {
                continue;
            }
            best = Math.min(best, bot.method_5739(p));
        }
        return best;
    }
}
