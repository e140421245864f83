package tellarix.bot.ai;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3486;
import net.minecraft.class_3610;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.util.BotCommands;
import tellarix.util.InventoryUtils;
import tellarix.util.WebDetect;
import tellarix.util.WebPlacer;

/**
 * Auto-escape when stuck in a cobweb: cut it with shears, place water to wash
 * it out and scoop the water back, or throw an ender pearl at a standable
 * landing nearby. Without water or pearls the bot mines the web open. Does
 * nothing unless {@code webEscape} is enabled.
 */
public final class CobwebEscapeController {

    /** Ticks to wait after placing water before scooping it back while the web remains. */
    private static final int PICKUP_DELAY = 10;
    
    /** Maximum ticks to spend in scoop-back before giving up and leaving water in place. */
    private static final int SCOOP_TIMEOUT = 100;

    /** Horizontal search radius (blocks) for pearl landing spots. */
    private static final int PEARL_RADIUS = 5;

    /** Ticks to wait after a pearl throw before trying another. */
    private static final int PEARL_RETRY = 40;

    /** Pitch (deg) used when the aim target is almost straight above or below. */
    private static final float PEARL_PITCH = -24.0F;

    /** Ticks of mining one cobweb after which the break is forced. */
    private static final int MINE_TIMEOUT = 20;

    private final class_3222 bot;

    private boolean escaping = false;
    private int pickupTimer = 0;
    private int scoopTicks = 0;

    private class_2338 waterPos = null;        // where the water was placed
    private class_2338 cobwebPos = null;       // the cobweb being washed out
    private int bucketSlot = -1;               // bucket slot we used to place water
    private int prevSelected = -1;             // previously selected hotbar slot

    /** Countdown until the next pearl throw may be attempted. */
    private int pearlRetry = 0;
    /** Reaction delay countdown before escaping a newly seen web (-1 = not counting). */
    private int reactTicks = -1;
    /** A continuous mining session was started for the cobweb we are breaking. */
    private boolean mining = false;

    /** The cobweb currently being mined and how many ticks it has been mined. */
    private class_2338 miningPos = null;
    private int miningTicks = 0;

    public CobwebEscapeController(class_3222 bot) {
        this.bot = bot;
    }

    /** Tick; returns true while any escape action is in progress. */
    public boolean tick() {
        if (pearlRetry > 0) pearlRetry--;

        // Web escape disabled: start nothing new (a running water escape still
        // finishes) and stop any mining session.
        if (!escaping && !new EffectiveSettings(bot.method_5477().getString()).webEscape()) {
            if (mining) endSwordMine();
            return false;
        }

        // Already mining: keep breaking while the bot still touches a cobweb.
        if (mining) {
            class_1937 world = bot.method_51469();
            if (!isTrappedInCobweb(world)) {
                endSwordMine();
                return false;
            }
            return tickSwordMine(world);
        }

        if (escaping) {
            class_1937 world = bot.method_51469();
            // A null cobwebPos counts as cleared, so the scoop-back begins at once instead of
            // waiting out pickupTimer.
            boolean webCleared = cobwebPos == null
                    || !world.method_8320(cobwebPos).method_27852(class_2246.field_10343);
            if (!webCleared) {
                // The countdown only runs while the web remains; once the web is gone the scoop
                // starts on the same tick, without waiting out PICKUP_DELAY.
                if (--pickupTimer > 0) {
                    return true;  // still waiting for water flow
                }
            }

            // Scoop from a water source around the placed water or the bot.
            class_2338 src = findWaterSourceNearby(world);
            // Running out of source blocks is the normal way the water escape ends, because only
            // source blocks are looked for and each scoop removes one.
            if (src == null) {
                // No water left to scoop: done.
                endWaterEscape();
                return false;
            }

            // Timeout guard against cramped spaces where the bot gets stuck
            if (++scoopTicks > SCOOP_TIMEOUT) {
                endWaterEscape();
                return false;
            }

            // Empty bucket in the offhand: fill it from the source.
            if (bot.method_6079().method_31574(class_1802.field_8550)) {
                aimAtBlock(src);
                bot.field_13974.method_14256(bot, world, bot.method_6079(), class_1268.field_5810);
                return true;
            }

            // Otherwise use an empty bucket from the inventory.
            int bucket = findEmptyBucket();
            if (bucket < 0) {
                // Lost the bucket — nothing left to fill with. Done.
                endWaterEscape();
                return false;
            }

            class_1661 inv = bot.method_31548();
            // The returned slot is used because the helper may move the bucket, and the hotbar
            // selection must point at the bucket's new place.
            bucket = InventoryUtils.moveToHotbarSafe(inv, bucket);
            inv.field_7545 = bucket;
            aimAtBlock(src);
            bot.field_13974.method_14256(bot, world, inv.method_5438(bucket), class_1268.field_5808);
            return true;
        }

        // Not escaping: trigger on any cobweb the bot is in.
        class_1937 world = bot.method_51469();
        class_2338 web = WebDetect.firstWeb(bot);
        if (web == null) {
            reactTicks = -1;
            return false;
        }

        // Reaction delay from the difficulty settings, read once per web sighting.
        if (reactTicks < 0) {
            // The delay is read only when reactTicks is negative, so it is read once per sighting,
            // and it is reset to -1 whenever no web is seen. With a delay of 3 the bot waits three
            // ticks and acts on the fourth.
            reactTicks = new EffectiveSettings(bot.method_5477().getString())
                    .difficultyParams().webEscapeDelayTicks();
        }
        if (reactTicks > 0) {
            reactTicks--;
            return false;
        }
        // The counter is reset so that the next web seen after this escape gets a new reaction
        // delay.
        reactTicks = -1;

        // With shears, just cut through the web.
        if (WebPlacer.hasShears(bot)) {
            // Shears take priority over water and pearls. This uses the same mining path as the
            // no-pearl fallback.
            return tickSwordMine(world);
        }

        class_2338 waterTarget = findWaterPlacementPos(world, web);
        // Water is only tried when both a free spot above the web and a water bucket exist;
        // otherwise the pearl path is tried.
        if (waterTarget != null && findWaterBucket() >= 0) {
            startWaterEscape(world, web, waterTarget);
            return true;
        }
        // pearlRetry is only reset after a successful throw, so a failed attempt can be tried
        // again on the next tick.
        if (pearlRetry <= 0 && tryPearlEscape(world)) {
            pearlRetry = PEARL_RETRY;
            return true;
        }
        if (findPearl() < 0) {
            // No pearl either: mine the cobweb open instead.
            return tickSwordMine(world);
        }
        // Pearls exist but can't be thrown this tick (cooldown, no landing spot or retry
        // countdown), so the bot stays busy rather than mining.
        return true; // waiting to retry the pearl throw
    }

    /**
     * Mines the cobweb chosen by {@link #pickCobwebToMine}, starting a
     * continuous mining session on the first target. After
     * {@link #MINE_TIMEOUT} ticks on the same web the break is forced.
     */
    private boolean tickSwordMine(class_1937 world) {
        String botName = bot.method_5477().getString();
        class_2338 web = pickCobwebToMine(world);
        if (web == null) {
            // Clears the session even when mining never started; stopMining is only sent when a
            // session is active, so calling this twice is harmless.
            endSwordMine();
            return false;
        }
        // A new target resets the timeout count. The continuous-mining command is only sent once
        // per session, not once per web.
        boolean newTarget = !mining || !web.equals(miningPos);
        if (newTarget) {
            miningPos = web;
            miningTicks = 0;
            equipSword();
            if (!mining) {
                mining = true;
                BotCommands.mineContinuous(server(), botName);
            }
        }
        miningTicks++;
        aimAtBlock(miningPos);
        bot.method_6104(class_1268.field_5808);
        // Web still there after MINE_TIMEOUT ticks: break it directly.
        if (world.method_8320(miningPos)
                .method_27852(class_2246.field_10343) && miningTicks >= MINE_TIMEOUT) {
            bot.field_13974.method_14266(miningPos);
        }
        return true;
    }

    /** Ends the mining session and clears its state. */
    private void endSwordMine() {
        if (mining) BotCommands.stopMining(server(), bot.method_5477().getString());
        mining = false;
        miningPos = null;
        miningTicks = 0;
    }

    /** The cobweb to break this tick: one on the side away from the nearest
     *  player within 16 blocks, else the first web the detector finds.
     *  Null means no web remains. */
    private class_2338 pickCobwebToMine(class_1937 world) {
        // The nearest other player within 16 blocks counts as a threat. When there is none, the
        // method falls back to the detector's first web.
        class_1657 threat = world.method_8604(bot.method_23317(), bot.method_23318(), bot.method_23321(), 16.0D,
                e -> e != bot && !e.method_7325());
        if (threat != null) {
            // Away = from the threat to the bot.
            double dx = bot.method_23317() - threat.method_23317();
            double dz = bot.method_23321() - threat.method_23321();
            double len = Math.hypot(dx, dz);
            // Guards the division when the threat stands on the same spot horizontally, where no
            // direction away can be found.
            if (len > 0.001D) {
                dx /= len; dz /= len;
                class_2338 feet = bot.method_24515();
                // One block away from the threat, at feet and eye height.
                class_2338[] outward = {
                        class_2338.method_49637(bot.method_23317() + dx, bot.method_23318() + 0.1, bot.method_23321() + dz),
                        class_2338.method_49637(bot.method_23317() + dx, bot.method_23320(), bot.method_23321() + dz),
                };
                for (class_2338 p : outward) {
                    // The bot's own feet block is skipped, so only a web outward from the bot is
                    // picked here.
                    if (!p.equals(feet) && world.method_8320(p).method_27852(class_2246.field_10343)) return p;
                }
            }
        }
        return WebDetect.firstWeb(bot);
    }

    /** Equips the bot's best tool for cutting cobwebs. */
    private void equipSword() {
        WebPlacer.equipWebCutter(bot);
    }

    private MinecraftServer server() {
        return bot.method_51469().method_8503();
    }

    /** Is the bot touching a cobweb block? */
    private boolean isTrappedInCobweb(class_1937 world) {
        return WebDetect.touchingWeb(bot);
    }

    /**
     * Finds where to place water to wash out the web: directly above it, or
     * above a second cobweb stacked on top of it.
     */
    private class_2338 findWaterPlacementPos(class_1937 world, class_2338 cobwebPos) {
        // Try directly above first
        class_2338 above = cobwebPos.method_10084();
        if (isFree(world, above)) {
            return above;
        }
        // Cobweb above: try the block above that one
        if (world.method_8320(above).method_27852(class_2246.field_10343) && isFree(world, above.method_10084())) {
            return above.method_10084();
        }
        return null;
    }

    /**
     * Places water at waterPos, empties the bucket and starts the scoop-back phase.
     */
    private void startWaterEscape(class_1937 world, class_2338 cobwebPos, class_2338 waterPos) {
        // Find a water bucket
        bucketSlot = findWaterBucket();
        if (bucketSlot < 0) return;

        this.waterPos = waterPos;
        this.cobwebPos = cobwebPos;

        class_1661 inv = bot.method_31548();
        // The selected slot is saved before it changes, so endWaterEscape can restore it.
        prevSelected = inv.field_7545;
        bucketSlot = InventoryUtils.moveToHotbarSafe(inv, bucketSlot);
        inv.field_7545 = bucketSlot;

        // Place water with a direct world setBlockState — no shape precheck.
        aimAtBlock(waterPos);
        // The water is set straight into the world rather than through a bucket use, so placement
        // does not depend on what the aim ray hits.
        world.method_8501(waterPos, class_2246.field_10382.method_9564());  // water source
        // Swaps the water bucket for an empty one by hand, so the scoop-back has an empty bucket
        // to fill.
        inv.method_5447(bucketSlot, new class_1799(class_1802.field_8550));  // empty bucket
        // Swing the hand and play the bucket sound.
        bot.method_6104(class_1268.field_5808);
        world.method_8396(null, waterPos, class_3417.field_14834, class_3419.field_15248, 1f, 1f);

        escaping = true;
        // escaping is set last, after the world has been changed, so tick only enters the scoop
        // phase once water has been placed.
        pickupTimer = PICKUP_DELAY;
    }

    /**
     * Finds a water source block to scoop back: the placed water and the two
     * blocks below it, then the bot's feet and head. Only source blocks match.
     */
    private class_2338 findWaterSourceNearby(class_1937 world) {
        class_2338 feet = bot.method_24515();
        // Without a placed position only the bot's own feet and head are checked for water.
        class_2338[] primary = waterPos == null
                ? new class_2338[]{feet, feet.method_10084()}
                : new class_2338[]{
                waterPos, waterPos.method_10074(), waterPos.method_10087(2),
                feet, feet.method_10084()};
        for (class_2338 p : primary) {
            class_3610 fl = world.method_8316(p);
            if (fl.method_15771() && fl.method_15767(class_3486.field_15517)) return p;
        }
        return null;
    }

    /**
     * Finds an empty bucket in inventory.
     */
    private int findEmptyBucket() {
        class_1661 inv = bot.method_31548();
        // Slots 0 to 35 cover the hotbar and the main inventory only, not armor or the offhand.
        for (int i = 0; i < 36; i++) {
            if (inv.method_5438(i).method_31574(class_1802.field_8550)) return i;
        }
        return -1;
    }

    /**
     * Ends the water escape, restoring previous hotbar slot.
     */
    private void endWaterEscape() {
        if (prevSelected >= 0) {
            bot.method_31548().field_7545 = prevSelected;
            prevSelected = -1;
        }
        escaping = false;
        waterPos = null;
        cobwebPos = null;
        bucketSlot = -1;
        scoopTicks = 0;
    }

    // ---------------- Ender-pearl escape (fallback when no water) ----------------

    /**
     * Throws an ender pearl at the landing spot from {@link #findPearlTarget},
     * restoring the selected hotbar slot afterwards. Returns false when pearls
     * are on cooldown, no pearl is found or the throw fails.
     */
    private boolean tryPearlEscape(class_1937 world) {
        // Pearls still on cooldown.
        if (bot.method_7357().method_7904(new class_1799(class_1802.field_8634))) return false;
        int pearl = findPearl();
        if (pearl < 0) return false;
        class_243 target = findPearlTarget(world);
        if (target == null) return false;

        // Hold the pearl in the main hand.
        pearl = InventoryUtils.moveToHotbarSafe(bot.method_31548(), pearl);
        prevSelected = bot.method_31548().field_7545;
        bot.method_31548().field_7545 = pearl;
        aimAtPoint(target);
        class_1799 stack = bot.method_31548().method_5438(pearl);
        // This check re-reads the slot after the move, and the selection is put back if the pearl
        // is no longer there.
        if (!stack.method_31574(class_1802.field_8634)) {
            bot.method_31548().field_7545 = prevSelected;
            prevSelected = -1;
            return false;
        }
        // Whether the throw works or fails, the previous selection is restored and prevSelected is
        // cleared, so later code never sees a stale slot.
        try {
            bot.field_13974.method_14256(bot, world, stack, class_1268.field_5808);
        } catch (Exception ignored) {
            // Fall through; a later tick will re-evaluate.
            bot.method_31548().field_7545 = prevSelected;
            prevSelected = -1;
            return false;
        }
        bot.method_31548().field_7545 = prevSelected;
        prevSelected = -1;
        return true;
    }

    /**
     * Scores standable landing spots within {@link #PEARL_RADIUS} by how close
     * their distance is to 4 blocks and how well they point away from nearby
     * walls. Falls back to {@link #fallbackPearlTarget} when none is found.
     */
    private class_243 findPearlTarget(class_1937 world) {
        class_2338 origin = bot.method_24515();
        float wallYaw = awayFromWallYaw(world);
        class_243 best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        for (int dx = -PEARL_RADIUS; dx <= PEARL_RADIUS; dx++) {
            for (int dz = -PEARL_RADIUS; dz <= PEARL_RADIUS; dz++) {
                double horizSq = (double) dx * dx + (double) dz * dz;
                // Keeps only the ring between 1 and 5 blocks out horizontally, leaving out the
                // bot's own column and the square's corners.
                if (horizSq < 1.0D || horizSq > 25.0D) continue;
                for (int dy = 2; dy >= -2; dy--) {
                    class_2338 landing = origin.method_10069(dx, dy, dz);
                    if (!isStandableLanding(world, landing)) continue;
                    // Distance fit: best at 4 blocks.
                    double dist = Math.sqrt(horizSq);
                    // A spot 4 blocks away scores 1.0. At 1 block it scores 0.4 and at 5 blocks
                    // 0.8, so distance counts for less than direction.
                    double score = 1.0D - Math.abs(dist - 4.0D) / 5.0D;
                    // Alignment with the away-from-wall direction.
                    double dirX = dx / dist;
                    double dirZ = dz / dist;
                    double awayRad = Math.toRadians(wallYaw);
                    double awayX = -Math.sin(awayRad);
                    // Yaw is turned into a unit vector the same way aimAtPoint measures it: yaw 0
                    // points to +Z and yaw 90 to -X.
                    double awayZ = Math.cos(awayRad);
                    double dot = dirX * awayX + dirZ * awayZ;
                    // Alignment is weighted 1.5, so a spot straight away from the wall (+1.5)
                    // beats the best distance against a wall-facing spot (-1.5).
                    score += dot * 1.5;
                    if (score > bestScore) {
                        bestScore = score;
                        best = class_243.method_24953(landing);
                    }
                }
            }
        }
        if (best != null) return best;
        return fallbackPearlTarget();
    }

    /**
     * Yaw pointing away from the horizontal direction with the most solid
     * blocks within 2 blocks of the bot; the bot's current yaw when there are none.
     */
    private float awayFromWallYaw(class_1937 world) {
        class_2338 feet = bot.method_24515();
        float currentYaw = bot.method_36454();
        float bestWallYaw = currentYaw;
        int bestSolidCount = -1;
        
        for (class_2350 blockDir : class_2350.class_2353.field_11062) {
            // Count solid blocks in this direction at feet and head height
            int solidCount = 0;
            for (int d = 0; d <= 2; d++) {
                class_2338 check = feet.method_10079(blockDir, d);
                // Each step counts at most once, even when both feet and head height are solid, so
                // a direction scores at most 3.
                if (isSolidAt(world, check) || isSolidAt(world, check.method_10084())) solidCount++;
            }
            if (solidCount > bestSolidCount) {
                bestSolidCount = solidCount;
                bestWallYaw = blockDir.method_10144();
            }
        }
        
        // If no wall found, return current yaw
        if (bestSolidCount <= 0) return bot.method_36454();
        
        // Flip 180° from the wall direction
        return bestWallYaw + 180f;
    }

    /**
     * Point 4 blocks from the bot in the away-from-wall direction, used when
     * no standable landing is found.
     */
    private class_243 fallbackPearlTarget() {
        // This recomputes the same yaw as findPearlTarget, which is cheap because only four
        // directions with three steps each are scanned.
        float yaw = awayFromWallYaw(bot.method_51469());   // never throw INTO a wall — aim opposite it
        double rad = Math.toRadians(yaw);
        return new class_243(
                bot.method_23317() - Math.sin(rad) * 4.0,
                bot.method_23318(),
                bot.method_23321() + Math.cos(rad) * 4.0);
    }

    /**
     * The block below has a collision shape and no cobweb, and the landing
     * block and the one above it are clear and free of cobwebs.
     */
    private boolean isStandableLanding(class_1937 world, class_2338 landing) {
        class_2338 below = landing.method_10074();
        // A floor with no collision shape means there is nothing to land on.
        if (world.method_8320(below).method_26220(world, below).method_1110()) return false;     // floor air
        if (world.method_8320(below).method_27852(class_2246.field_10343)) return false;         // floor web
        if (world.method_8320(landing).method_27852(class_2246.field_10343)) return false;       // landing web
        // Landing column must be clear (both blocks) for a stable stand.
        if (!world.method_8320(landing).method_26220(world, landing).method_1110()) return false;
        if (!world.method_8320(landing.method_10084()).method_26220(world, landing.method_10084()).method_1110()) return false;
        if (world.method_8320(landing.method_10084()).method_27852(class_2246.field_10343)) return false; // head-height web
        return true;
    }

    private void aimAtBlock(class_2338 pos) {
        aimAtPoint(class_243.method_24953(pos));
    }

    /** Turns the bot's head and body straight at {@code target}. */
    private void aimAtPoint(class_243 target) {
        double dx = target.field_1352 - bot.method_33571().field_1352;
        double dy = target.field_1351 - bot.method_23320();
        double dz = target.field_1350 - bot.method_33571().field_1350;
        double horiz = Math.sqrt(dx * dx + dz * dz);
        float aimYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        // When the target is nearly straight above or below, atan2 gives unreliable angles, so the
        // fixed PEARL_PITCH is used.
        float aimPitch = horiz > 0.05D
                ? (float) -Math.toDegrees(Math.atan2(dy, horiz))
                : PEARL_PITCH;
        bot.method_36456(aimYaw);
        bot.method_36457(aimPitch);
        // The head yaw is also set so that the body and the head face the same way.
        bot.field_6241 = aimYaw;
    }

    /** The block is air, so water set there replaces nothing; a web or a torch has no collision shape either. */
    private boolean isFree(class_1937 world, class_2338 pos) {
        return world.method_8320(pos).method_26215();
    }

    /** The block has a collision shape. */
    private static boolean isSolidAt(class_1937 world, class_2338 pos) {
        return !world.method_8320(pos).method_26220(world, pos).method_1110();
    }

    /**
     * Finds a water bucket in inventory.
     */
    private int findWaterBucket() {
        for (int i = 0; i < 36; i++) {
            if (bot.method_31548().method_5438(i).method_31574(class_1802.field_8705)) return i;
        }
        return -1;
    }

    private int findPearl() {
        class_1661 inv = bot.method_31548();
        // Prefer hotbar so we can throw without needing a swap.
        for (int i = 0; i < 9; i++) if (inv.method_5438(i).method_31574(class_1802.field_8634)) return i;
        for (int i = 9; i < 36; i++) if (inv.method_5438(i).method_31574(class_1802.field_8634)) return i;
        return -1;
    }
}
