package tellarix.bot.ai;

import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Cobweb-drain controller.
 * <p>
 * When the target stands in a cobweb and water is within reach near it, the bot
 * scoops that water up with an empty bucket. The action is gated by
 * {@link tellarix.EffectiveSettings#useWebDrain()}, a per-difficulty reaction delay,
 * {@link tellarix.EffectiveSettings#rollWebDrain()} and a short cooldown.
 */
public final class WebDrainController {

    private static final int   WATER_SCAN_R   = 2;     // cells around the target to look for water
    private static final double REACH         = 4.5;   // block-interact reach from the eye
    private static final int   DRAIN_COOLDOWN = 8;     // ticks between drain attempts (per bot)
    /** Longer cooldown after a dice-roll skip so we don't re-roll every tick while the target stands in a web. */
    private static final int   SKIP_COOLDOWN  = 16;

    private final class_3222 bot;

    /** Ticks until we're allowed to attempt another drain. Decays every tick. */
    private int cooldown = 0;

    /**
     * Remaining reaction-delay ticks before draining once all conditions are met.
     * {@code -1} means no reaction is pending.
     */
    private int reactTicks = -1;

    public WebDrainController(class_3222 bot) { this.bot = bot; }

    /**
     * Attempt one drain tick. Returns {@code true} when this controller actually
     * performed the drain this tick. Returns {@code false} when no drain was
     * performed.
     */
    public boolean tick(class_1309 target) {
        // While cooling down, any pending reaction delay is discarded, so the delay restarts from
        // full after the cooldown.
        if (cooldown > 0) { cooldown--; reactTicks = -1; return false; }
        // Every early exit clears reactTicks, so the reaction delay counts only consecutive ticks
        // where all conditions hold.
        if (target == null || !target.method_5805()) { reactTicks = -1; return false; }
        // Only runs in a server world
        if (!(bot.method_51469() instanceof class_3218 level)) { reactTicks = -1; return false; }

        tellarix.EffectiveSettings es = tellarix.EffectiveSettings.of(bot.method_5477().getString());
        if (!es.useWebDrain()) { reactTicks = -1; return false; }

        if (!targetInCobweb(level, target)) { reactTicks = -1; return false; }

        int bucketSlot = findEmptyBucket();
        if (bucketSlot < 0) { reactTicks = -1; return false; }

        class_2338 water = findDrainableWater(level, target);
        if (water == null) { reactTicks = -1; return false; }

        // --- Reaction time ---------------------------------------------------
        // Wait N ticks from the moment the target is caught in a web
        // (tracked through reactTicks), so the bot has to notice and react.
        if (reactTicks < 0) {
            // Armed on the first qualifying tick; a delay of 0 lets the drain proceed on that same
            // tick.
            reactTicks = es.difficultyParams().webDrainDelayTicks();
        }
        if (reactTicks > 0) {
            reactTicks--;
            return false;
        }
        reactTicks = -1;

        // --- Dice roll -------------------------------------------------------
        if (!es.rollWebDrain()) { cooldown = SKIP_COOLDOWN; return false; }

        drain(level, water, bucketSlot);
        cooldown = DRAIN_COOLDOWN;
        return true;
    }

    /** True while the post-action cooldown is running. */
    public boolean isExecuting() {
        return cooldown > 0;
    }

    /** Clear cooldown and pending reaction. */
    public void reset() {
        cooldown = 0;
        reactTicks = -1;
    }

    // ------------------------------------------------------------------
    // Internals
    // ------------------------------------------------------------------

    private boolean targetInCobweb(class_1937 level, class_1309 target) {
        class_2338 feet = target.method_24515();
        // The cobweb is checked at both the feet and head blocks, covering a target whose body
        // spans either web cell.
        return level.method_8320(feet).method_27852(net.minecraft.class_2246.field_10343)
            || level.method_8320(feet.method_10084()).method_27852(net.minecraft.class_2246.field_10343);
    }

    private int findEmptyBucket() {
        class_1661 inv = bot.method_31548();
        for (int i = 0; i < 36; i++) {
            if (inv.method_5438(i).method_31574(net.minecraft.class_1802.field_8550)) return i;
        }
        return -1;
    }

    /** Nearest water block within {@link #REACH} and a small neighborhood of {@code target}, or null. */
    private class_2338 findDrainableWater(class_1937 level, class_1309 target) {
        class_2338 base = target.method_24515();
        class_243 eye   = bot.method_33571();
        class_2338 best = null;
        // Starting from REACH squared means only water within reach of the eye qualifies; squared
        // distances avoid a sqrt per cell.
        double bestD    = REACH * REACH;

        for (int dx = -WATER_SCAN_R; dx <= WATER_SCAN_R; dx++) {
            // The vertical range is asymmetric, from one block below the target's feet up to two
            // above.
            for (int dy = -1; dy <= WATER_SCAN_R; dy++) {
                for (int dz = -WATER_SCAN_R; dz <= WATER_SCAN_R; dz++) {
                    class_2338 p = base.method_10069(dx, dy, dz);
                    if (!level.method_8320(p).method_27852(net.minecraft.class_2246.field_10382)) continue;
                    double d = eye.method_1028(p.method_10263() + 0.5, p.method_10264() + 0.5, p.method_10260() + 0.5);
                    // Using <= means among equally distant cells the last scanned one wins.
                    if (d <= bestD) { bestD = d; best = p; }
                }
            }
        }
        return best;
    }

    /**
     * Aim at the water, select the empty bucket and right-click to scoop,
     * then restore the inventory layout and selected slot.
     */
    private void drain(class_1937 level, class_2338 water, int bucketSlot) {
        class_1661 inv = bot.method_31548();
        int prevSel = inv.field_7545;
        int useSlot = bucketSlot;
        boolean swapped = false;
        int storedAt = -1;

        // Bucket outside the hotbar: swap it into the selected slot for use.
        if (bucketSlot > 8) {
            storedAt = bucketSlot;
            useSlot  = prevSel;
            net.minecraft.class_1799 bucket = inv.method_5438(storedAt).method_7972();
            net.minecraft.class_1799 held   = inv.method_5438(useSlot).method_7972();
            inv.method_5447(useSlot,  bucket);
            inv.method_5447(storedAt, held);
            swapped = true;
        }

        inv.field_7545 = useSlot;
        aimAt(water);
        bot.field_13974.method_14256(bot, level, inv.method_5438(useSlot), net.minecraft.class_1268.field_5808);
        bot.method_6104(net.minecraft.class_1268.field_5808);

        // After scooping, the filled bucket goes back to the slot the empty one came from and the
        // original held stack returns to the hotbar.
        if (swapped) {
            // Put the swapped stacks back in their original slots.
            net.minecraft.class_1799 nowWater = inv.method_5438(useSlot).method_7972();
            net.minecraft.class_1799 original = inv.method_5438(storedAt).method_7972();
            inv.method_5447(useSlot, original);
            inv.method_5447(storedAt, nowWater);
        }
        // Restored in both swapped and unswapped cases, since a hotbar bucket is selected
        // directly.
        inv.field_7545 = prevSel;
    }

    private void aimAt(class_2338 water) {
        class_243 eye   = bot.method_33571();
        double dx    = water.method_10263() + 0.5 - eye.field_1352;
        double dy    = water.method_10264() + 0.5 - eye.field_1351;
        double dz    = water.method_10260() + 0.5 - eye.field_1350;
        double horiz = Math.sqrt(dx * dx + dz * dz);
        bot.method_36456((float) Math.toDegrees(Math.atan2(-dx, dz)));
        bot.method_36457((float) -Math.toDegrees(Math.atan2(dy, horiz)));
        // Head yaw is kept equal to body yaw so the look direction used for the interaction
        // matches the aim.
        bot.field_6241 = bot.method_36454();
    }
}
