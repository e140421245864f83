package tellarix.bot.ai;

import net.minecraft.class_2338;
import net.minecraft.class_3222;

/**
 * Water-bucket fall clutch.
 * <p>
 * Activation is gated by {@link tellarix.EffectiveSettings} (clutch toggle + dice roll).
 * On a fall:
 * <ol>
 *   <li>Wait until {@link #DEPLOY_HEIGHT} blocks above solid ground, or until the next tick's fall
 *       would reach it.</li>
 *   <li>{@link #deployWater}: select bucket, pitch 90°, right-click to place water.</li>
 *   <li>On landing or after COLLECT_TIMEOUT ticks: {@link #collectClutchWater}: select empty bucket,
 *       aim at the placed water and right-click to recover it.</li>
 * </ol>
 */
public final class WaterBucketClutchController {

    private static final float MIN_FALL_DIST   = 4.0f;  // minimum fall distance before clutching
    private static final int   DEPLOY_HEIGHT   = 2;     // place water this many blocks above ground
    private static final int   SCAN_DEPTH      = 30;
    private static final int   COLLECT_TIMEOUT = 60;    // ticks to wait before grabbing water back

    private final class_3222 bot;

    // ---- deploy state ----
    private boolean rolledThisFall = false;
    private boolean willClutch     = false;
    private int     bucketSlot     = -1;
    private int     prevSelected   = -1;

    // ---- collection state ----
    private boolean     collectingClutch = false;
    private class_2338  clutchWaterPos   = null;
    private int         clutchBucketSlot = -1;
    private int         clutchTimer      = 0;

    public WaterBucketClutchController(class_3222 bot) {
        this.bot = bot;
    }

    // -------------------------------------------------------------------------
    // Main tick — return true while the controller is actively driving the bot
    // -------------------------------------------------------------------------

    public boolean tick() {
        net.minecraft.class_1661 inv = bot.method_31548();

        // ---- collection phase (post-landing) ----
        if (bot.method_24828()) {
            // Landing always ends the fall: a pending collection runs once here, the hotbar slot a
            // clutch that never deployed selected is given back, and the deploy flags are cleared
            // so the next fall rolls again.
            if (collectingClutch) {
                collectClutchWater(inv);
            }
            restoreSlot(inv);
            rolledThisFall = false;
            willClutch     = false;
            bucketSlot     = -1;
            return false;
        }

        // While collecting, the bot stays in control until it lands or COLLECT_TIMEOUT ticks pass;
        // at 60 ticks collection runs even if still airborne.
        if (collectingClutch) {
            // Keep control while waiting to collect the water back
            if (++clutchTimer >= COLLECT_TIMEOUT) {
                collectClutchWater(inv);
            }
            return true;
        }

        // ---- deployment phase ----
        if (bot.method_18798().field_1351 >= 0.0) return false;
        // field_6017 is the bot's accumulated fall distance
        if (bot.field_6017 < MIN_FALL_DIST) return false;

        if (!rolledThisFall) {
            rolledThisFall = true;
            tellarix.EffectiveSettings es = tellarix.EffectiveSettings.of(bot.method_5477().getString());
            if (es.waterBucketClutch() && es.rollClutch()) {
                int slot = findWaterBucket(inv);
                if (slot >= 0) {
                    prevSelected = inv.field_7545;
                    bucketSlot   = slot;
                    willClutch   = true;
                    inv.field_7545 = slot;
                }
            }
        }

        // A fall with no roll win or no water bucket stays unclutched until the bot lands, because
        // rolledThisFall blocks any re-roll.
        if (!willClutch) return false;

        // Re-selected every airborne tick so other controllers changing the selection mid-fall
        // cannot leave the wrong item in hand at deploy time.
        inv.field_7545 = bucketSlot;
        // blocksToGround caps at SCAN_DEPTH, so with no ground within 30 blocks this keeps
        // returning true and water is never placed early. A fall fast enough to reach the ground
        // before the next tick deploys now, so it cannot skip the window between two ticks.
        int depth = blocksToGround();
        if (depth > DEPLOY_HEIGHT
                && bot.method_23318() + bot.method_18798().field_1351 > bot.method_31478() - depth + 1) return true;
        deployWater(inv);
        return true;
    }

    // -------------------------------------------------------------------------
    // Deployment
    // -------------------------------------------------------------------------

    private void deployWater(net.minecraft.class_1661 inv) {
        // The bucket may have been used or moved since the roll; if so the clutch is dropped and
        // the hotbar selection restored without placing water.
        if (!inv.method_5438(bucketSlot).method_31574(net.minecraft.class_1802.field_8705)) {
            willClutch = false;
            restoreSlot(inv);
            return;
        }
        bot.method_36457(90f);          // pitch straight down
        bot.field_6241 = bot.method_36454();
        bot.field_13974.method_14256(
                bot, bot.method_51469(),
                inv.method_5438(bucketSlot),
                net.minecraft.class_1268.field_5808);
        bot.method_6104(net.minecraft.class_1268.field_5808);

        // Remember the cell on top of the ground below the bot as the spot where the water was placed
        clutchWaterPos   = class_2338.method_49638(bot.method_73189()).method_10087(blocksToGround() - 1);
        clutchBucketSlot = bucketSlot;
        collectingClutch = true;
        clutchTimer      = 0;
        willClutch       = false;

        tellarix.TellaRix.LOGGER.info("[TellaRix] '{}' water bucket clutch! (difficulty: {})",
                bot.method_5477().getString(),
                tellarix.EffectiveSettings.of(bot.method_5477().getString()).difficulty());
    }

    // -------------------------------------------------------------------------
    // Collection — pick the water back up with the empty bucket
    // -------------------------------------------------------------------------

    private void collectClutchWater(net.minecraft.class_1661 inv) {
        net.minecraft.class_1937 level = bot.method_51469();

        // Water may appear at the deploy pos or one block below (fluid spread)
        if (clutchWaterPos != null && clutchBucketSlot >= 0) {
            class_2338 waterAt = null;
            // Only these two cells are checked; water placed elsewhere is not recovered, but state
            // is still reset below.
            for (class_2338 candidate : new class_2338[]{clutchWaterPos, clutchWaterPos.method_10074()}) {
                if (level.method_8320(candidate).method_27852(net.minecraft.class_2246.field_10382)) {
                    waterAt = candidate;
                    break;
                }
            }

            // Find the empty bucket slot
            int emptySlot = -1;
            // Only the hotbar is searched, since the selected slot can only point at slots 0 to 8.
            for (int i = 0; i < 9; i++) {
                if (inv.method_5438(i).method_31574(net.minecraft.class_1802.field_8550)) {
                    emptySlot = i;
                    break;
                }
            }

            if (waterAt != null && emptySlot >= 0) {
                int prevSel = inv.field_7545;
                inv.field_7545 = emptySlot;

                double dx    = waterAt.method_10263() + 0.5 - bot.method_33571().field_1352;
                double dy    = waterAt.method_10264() + 0.5 - bot.method_33571().field_1351;
                double dz    = waterAt.method_10260() + 0.5 - bot.method_33571().field_1350;
                double horiz = Math.sqrt(dx * dx + dz * dz);
                // Yaw from atan2(-dx, dz) matches the convention where 0 faces +Z; e.g. water
                // straight east (dx=1, dz=0) gives -90.
                bot.method_36456((float) Math.toDegrees(Math.atan2(-dx, dz)));
                bot.method_36457((float) -Math.toDegrees(Math.atan2(dy, horiz)));
                bot.field_6241 = bot.method_36454();

                bot.field_13974.method_14256(
                        bot, level,
                        inv.method_5438(emptySlot),
                        net.minecraft.class_1268.field_5808);
                bot.method_6104(net.minecraft.class_1268.field_5808);

                inv.field_7545 = prevSel;
            }
        }

        // Reached even when no water or empty bucket was found, so the controller never stays
        // stuck in the collecting phase.
        restoreSlot(inv);
        collectingClutch = false;
        clutchWaterPos   = null;
        clutchBucketSlot = -1;
        clutchTimer      = 0;
    }

    // -------------------------------------------------------------------------

    /** Mark current fall as handled WITHOUT placing water. */
    public void suppressThisFall() {
        // Setting rolledThisFall prevents the roll from happening later in the same fall; landing
        // clears it.
        rolledThisFall = true;
        willClutch     = false;
    }

    private void restoreSlot(net.minecraft.class_1661 inv) {
        if (prevSelected >= 0) {
            inv.field_7545 = prevSelected;
            prevSelected   = -1;
        }
    }

    private int findWaterBucket(net.minecraft.class_1661 inv) {
        for (int i = 0; i < 9; i++) {
            if (inv.method_5438(i).method_31574(net.minecraft.class_1802.field_8705)) return i;
        }
        // Main inventory slots 9 to 35 are scanned only when no hotbar slot holds a water bucket;
        // the result is whatever hotbar slot moveToHotbarSafe reports.
        for (int i = 9; i < 36; i++) {
            if (inv.method_5438(i).method_31574(net.minecraft.class_1802.field_8705)) {
                return tellarix.util.InventoryUtils.moveToHotbarSafe(inv, i);
            }
        }
        return -1;
    }

    private int blocksToGround() {
        class_2338 feet = class_2338.method_49638(bot.method_73189());
        net.minecraft.class_1937 level = bot.method_51469();
        for (int i = 1; i <= SCAN_DEPTH; i++) {
            class_2338 below = feet.method_10087(i);
            // Returns the first depth whose block has a non-empty collision shape, so falls
            // through grass or water continue to count downward.
            if (!level.method_8320(below).method_26220(level, below).method_1110()) return i;
        }
        return SCAN_DEPTH;
    }
}
