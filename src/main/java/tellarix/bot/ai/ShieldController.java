/*
 * Decides each tick whether the bot raises its off-hand shield against a target, and keeps item
 * use and a movement-speed modifier in step with that choice. tick lowers the shield and returns
 * early when there is no shield or target, the off-hand item is on cooldown, or the re-block
 * cooldown runs. Otherwise shouldBlock decides, and bait or sacrifice requests can force the
 * shield up. shouldBlock keeps state across calls: the target's previous charge, approach streaks,
 * and the blockhit and prediction holds. A block has a maximum length and is followed by a short
 * cooldown.
 */
package tellarix.bot.ai;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

public final class ShieldController {

    /**
     * A hit is predicted when the target's charge would be full within this many ticks. After that
     * the shield stays up for PREDICT_HOLD_TICKS calls within range.
     */
    private static final int    PREDICT_LEAD_TICKS    = 5;
    private static final int    PREDICT_HOLD_TICKS    = 10;
    /**
     * Threshold for prediction; times 1.9 (0.95) it is the bot charge at which blocking gives way
     * to attacking.
     */
    private static final float  MIN_BLOCK_CHARGE      = 0.5f;
    /**
     * Longest continuous block before a forced drop plus REBLOCK_COOLDOWN ticks. Sacrifice raises
     * the limit to SACRIFICE_MAX_TICKS.
     */
    private static final int    MAX_BLOCK_TICKS        = 40;
    private static final int    REBLOCK_COOLDOWN       = 2;
    private static final double SHIELD_RANGE           = 4.5;
    private static final double RUSH_RANGE             = 3.8;
    /**
     * Approaching means horizontal speed of at least 0.12, heading within about 37 degrees (cosine
     * 0.8) of the line to the bot, for two calls in a row, within six.
     */
    private static final double APPROACH_DOT           = 0.8;
    private static final double APPROACH_MIN_SPEED     = 0.12;
    private static final double APPROACH_RAISE_RANGE   = 6.0;
    private static final int    APPROACH_SUSTAIN       = 2;

    /**
     * Fixed id for the -0.7 speed modifier, so it can be removed or replaced without stacking.
     */
    private static final class_2960 SPEED_ID = class_2960.method_60656("tellarix_shield_slow");
    private static final double SPEED_REDUCTION = -0.7;

    private final class_3222 bot;
    private boolean isBlocking = false;
    private int     blockTicks = 0;
    private int     cooldown   = 0;
    /**
     * Target charge from the previous shouldBlock call, used to get the per-tick change in charge.
     */
    private float   prevTargCharge = 0f;
    private int     predictHoldTicks = 0;
    /**
     * Blockhit state: ticks still to hold, the length originally requested, and whether the target
     * has swung during the hold.
     */
    private int     blockhitTicksLeft = 0;
    private int     blockhitRequested = 0;
    private boolean blockhitPunishPending = false;
    private static final int BLOCKHIT_MIN_HOLD = 14;
    private int     approachTicks = 0;
    /**
     * Ticks of forced blocking left from requestBait.
     */
    private int     baitTicksLeft = 0;
    /**
     * While set, blocking is forced on every call and may last up to SACRIFICE_MAX_TICKS.
     */
    private boolean sacrifice = false;
    private static final int SACRIFICE_MAX_TICKS = 100;

    public ShieldController(class_3222 bot) {
        this.bot = bot;
    }

    public void tick(class_1309 target, boolean shieldInOffhand) {
        if (!shieldInOffhand || target == null) {
            if (isBlocking) stopBlocking();
            return;
        }

        // No blocking while the off-hand item is on the item cooldown.
        if (bot.method_7357().method_7904(bot.method_6079())) {
            if (isBlocking) stopBlocking();
            return;
        }

        if (cooldown > 0) {
            cooldown--;
            if (isBlocking) stopBlocking();
            return;
        }

        double dist = bot.method_5739(target);
        float botCharge  = bot.method_7261(0f);
        // Targets that are not players count as always fully charged.
        float targCharge = (target instanceof class_1657 tp) ? tp.method_7261(0f) : 1f;

        boolean wantBlock = shouldBlock(dist, botCharge, targCharge, target);
        // Overrides come after shouldBlock, so its tracking state still updates on forced ticks.
        if (baitTicksLeft > 0) {
            baitTicksLeft--;
            wantBlock = true;
        }
        if (sacrifice) {
            wantBlock = true;
        }

        if (wantBlock) {
            if (!isBlocking) {
                startBlocking();
            } else if (!bot.method_6115()) {
                // Still flagged as blocking but no item is in use, so the shield use is restarted
                // and the modifier reapplied.
                bot.method_6019(class_1268.field_5810);
                applySpeedPenalty();
            }
        } else {
            if (isBlocking) stopBlocking();
        }

        if (isBlocking) {
            blockTicks++;
            // Example: after 40 blocking calls the shield drops. The next 2 calls then only count
            // down the cooldown with the shield lowered.
            if (blockTicks >= (sacrifice ? SACRIFICE_MAX_TICKS : MAX_BLOCK_TICKS)) {
                stopBlocking();
                cooldown = REBLOCK_COOLDOWN;
            }
        }
    }

    public void reset() {
        if (isBlocking) stopBlocking();
        cooldown = 0;
        blockhitTicksLeft = 0;
        blockhitPunishPending = false;
        predictHoldTicks = 0;
        approachTicks = 0;
        baitTicksLeft = 0;
        sacrifice = false;
    }

    public boolean isBlocking() { return isBlocking; }

    public float getPrevTargetCharge() { return prevTargCharge; }

    /**
     * Holds for up to ticks calls, ending early once the bot's charge reaches 0.95 and either the
     * target has swung or 14 calls have passed.
     */
    public void requestBlockhit(int ticks) {
        blockhitTicksLeft = ticks;
        blockhitRequested = ticks;
    }

    /**
     * Ignored while the re-block cooldown runs.
     */
    public void requestBait(int ticks) {
        if (cooldown == 0) {
            baitTicksLeft = ticks;
        }
    }

    public void setSacrifice(boolean on) {
        this.sacrifice = on;
    }

    /**
     * Checks run in priority order: blockhit hold, bot ready to attack, sustained approach, range,
     * prediction hold, method_6039, imminent charged swing, sprint rush, high charge.
     * prevTargCharge and approachTicks update on every call before any return.
     */
    private boolean shouldBlock(double dist, float botCharge,
                                float targCharge, class_1309 target) {
        float chargeVel = targCharge - prevTargCharge;
        prevTargCharge = targCharge;

        class_243 tv = target.method_18798();
        double hs = Math.sqrt(tv.field_1352 * tv.field_1352 + tv.field_1350 * tv.field_1350);
        double tx = bot.method_23317() - target.method_23317();
        double tz = bot.method_23321() - target.method_23321();
        double td = Math.sqrt(tx * tx + tz * tz);
        // Normalised dot product of the target's horizontal velocity with the vector from target
        // to bot. A target barely moving or standing on the bot never counts.
        boolean towardUs = hs >= APPROACH_MIN_SPEED && td > 0.001
                && (tv.field_1352 * tx + tv.field_1350 * tz) / (hs * td) >= APPROACH_DOT;
        approachTicks = towardUs ? approachTicks + 1 : 0;

        if (blockhitTicksLeft > 0) {
            // A charge drop of at least 0.4 within 3.5 means the target just swung. The hold then
            // ends as soon as the bot can hit back.
            if (chargeVel <= -0.4f && dist <= 3.5) {
                blockhitPunishPending = true;
            }
            if (blockhitPunishPending && botCharge >= MIN_BLOCK_CHARGE * 1.9f) {
                blockhitTicksLeft = 0;
                blockhitPunishPending = false;
                return false;
            }
            // Example: a 20-tick request with 6 left gives held 14, so the hold ends once the
            // bot's charge reaches 0.95.
            int held = blockhitRequested - blockhitTicksLeft;
            if (held >= BLOCKHIT_MIN_HOLD && botCharge >= MIN_BLOCK_CHARGE * 1.9f) {
                blockhitTicksLeft = 0;
                blockhitPunishPending = false;
                return false;
            }
            blockhitTicksLeft--;
            return true;
        }
        blockhitPunishPending = false;

        if (botCharge >= MIN_BLOCK_CHARGE * 1.9f) return false;

        if (dist <= APPROACH_RAISE_RANGE && approachTicks >= APPROACH_SUSTAIN) {
            predictHoldTicks = PREDICT_HOLD_TICKS;
            return true;
        }

        if (dist > SHIELD_RANGE) return false;

        if (predictHoldTicks > 0) {
            predictHoldTicks--;
            return true;
        }

        if (target.method_6039()) return true;

        // Estimates ticks to full charge linearly. Example: charge 0.7 rising 0.1 per tick gives
        // 3, which is within the five-tick lead, so the shield goes up and holds for ten calls.
        if (targCharge >= MIN_BLOCK_CHARGE && chargeVel > 0.001f) {
            float remaining = (1f - targCharge) / chargeVel;
            if (remaining <= PREDICT_LEAD_TICKS) {
                predictHoldTicks = PREDICT_HOLD_TICKS;
                return true;
            }
        }
        if (dist <= RUSH_RANGE && target instanceof class_1657 tp && tp.method_5624()) return true;
        if (targCharge >= 0.85f) return true;

        return false;
    }

    private void startBlocking() {
        // Do not interrupt another item use already in progress.
        if (bot.method_6115()) return;
        // Only set once the use really starts, so a blocked attempt is retried on the next call.
        isBlocking = true;
        blockTicks = 0;
        bot.method_6019(class_1268.field_5810);
        applySpeedPenalty();
    }

    /**
     * Clears the flag and the speed modifier even when the shield use was already gone.
     */
    private void stopBlocking() {
        isBlocking = false;
        blockTicks = 0;
        // Only release the item use if it is the off-hand shield being used.
        if (bot.method_6115() && bot.method_6058() == class_1268.field_5810) {
            bot.method_6021();
        }
        removeSpeedPenalty();
    }

    /**
     * Removing by id first keeps one modifier when this runs on every re-raise. If the attribute
     * is missing, nothing changes.
     */
    private void applySpeedPenalty() {
        class_1324 attr = bot.method_5996(class_5134.field_23719);
        if (attr == null) return;
        attr.method_6200(SPEED_ID);
        attr.method_55696(new class_1322(
                SPEED_ID, SPEED_REDUCTION, class_1322.class_1323.field_6331));
    }

    private void removeSpeedPenalty() {
        class_1324 attr = bot.method_5996(class_5134.field_23719);
        if (attr != null) attr.method_6200(SPEED_ID);
    }
}
