package tellarix.bot.ai;

import net.minecraft.class_12125;
import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_3489;
import net.minecraft.class_9334;

import tellarix.EffectiveSettings;
import tellarix.settings.TechniqueConfig;
import tellarix.util.EnchantmentUtils;
import tellarix.util.EquipmentSync;
import tellarix.util.SwapEngine;

/**
 * Hotbar-swap combat techniques: stale quick-swap attacks, synced swap attacks
 * and the multi-tick detap sequence (spear use → release → mace or sword hit).
 *
 * Each technique has its own cooldown and is gated by its toggle in the
 * technique config. {@link #maybeSwapAttack} fires at most one swap hit per call
 * and returns true when it did (or when a detap step consumed the tick).
 */
public final class SwapTechniques {

    /** Cooldowns in ticks. */
    private static final int CD_SWAP = 60;
    private static final int CD_LAUNCH = 80;
    private static final int CD_DETAP = 100;
    private static final int CD_BREACH = 60;

    private final class_3222 bot;
    private int cdMaceSwap;
    private int cdSpearMaceSwap, cdSwordWb, cdBreach;
    private int cdReach, cdDetapSpear, cdDetapBreach;

    // detap sequence state
    private int detapStep = 0;        // 0 idle, 1..5 phases
    /**
     * Game time at which the next detap step may run; -1 when idle.
     */
    private long detapDue = -1;
    private class_1309 detapTarget;
    private int detapPrevSlot = -1;
    private boolean launchedThisTick = false;

    public SwapTechniques(class_3222 bot) { this.bot = bot; }

    /** True once after a wind-burst mace swap launched the bot; clears the flag. */
    public boolean consumeLaunchFlag() { boolean f = launchedThisTick; launchedThisTick = false; return f; }

    /**
     * Each counter stops at zero, so a value of zero or below means ready.
     */
    public void tickCooldowns() {
        if (cdMaceSwap > 0) cdMaceSwap--;
        if (cdSpearMaceSwap > 0) cdSpearMaceSwap--;
        if (cdSwordWb > 0) cdSwordWb--;
        if (cdBreach > 0) cdBreach--;
        if (cdReach > 0) cdReach--;
        if (cdDetapSpear > 0) cdDetapSpear--;
        if (cdDetapBreach > 0) cdDetapBreach--;
    }

    /** Mid-detap? */
    public boolean isExecuting() { return detapStep > 0; }

    /** Cancel any in-flight detap. */
    public void reset() {
        // A detap aborted mid spear use would leave the item in use; release it.
        if (detapStep > 0 && bot.method_6115()) bot.method_6021();
        // Put back the slot that was selected before the detap switched to the spear.
        if (detapStep > 0 && detapPrevSlot >= 0) { bot.method_31548().field_7545 = detapPrevSlot; EquipmentSync.syncNow(bot); }
        // Clearing detapStep to 0 ends isExecuting, and the next call starts again from the full
        // technique order.
        detapStep = 0; detapDue = -1; detapTarget = null; detapPrevSlot = -1;
    }

    /**
     * One swap-attack attempt at a target. Tries in order: spear→mace detap,
     * breach detap, breach swap, sword→wind-burst mace swap, spear→mace swap,
     * mace swap, spear reach swap. Returns true if it attacked (or a detap step
     * consumed the tick).
     */
    public boolean maybeSwapAttack(class_1309 target, double dist, EffectiveSettings effs) {
        // Cleared on every call, so consumeLaunchFlag reports only a launch from this call.
        launchedThisTick = false;
        // Cooldowns drop by one per call, so their lengths count calls to this method rather than
        // game ticks.
        tickCooldowns();
        // While a detap runs, no other technique is tried and the target argument is ignored.
        if (detapStep > 0) return driveDetap();          // mid-sequence: keep driving it

        if (target == null || !target.method_5805()) return false;
        TechniqueConfig cfg = effs.techniques();
        long now = bot.method_51469().method_75260();
        // Falling means more than 1.5 blocks of fall distance while not gliding; step 3 uses the
        // same test.
        boolean falling = bot.field_6017 > 1.5 && !bot.method_6128();
        float charge = bot.method_7261(0.0f);

        // detap (spear→mace): low-health target at spear range, spear and mace in the hotbar.
        if (cfg.detapSpearMace && cdDetapSpear <= 0 && target.method_6032() <= 8f
                && dist >= 2.2 && dist <= 4.0 && findSpear() >= 0 && findMace(false) >= 0) {
            // The slot selected now is saved so reset or restore can return to it after the spear
            // and mace switches.
            detapStep = 1; detapDue = now; detapTarget = target; detapPrevSlot = bot.method_31548().field_7545;
            // The cooldown starts at entry, so an aborted sequence still counts as used.
            cdDetapSpear = CD_DETAP;
            return driveDetap();
        }
        // detap (breach): low-health target at close range, synced hit with the best Breach mace.
        if (cfg.detapBreach && cdDetapBreach <= 0 && target.method_6032() <= 8f && dist <= 3.0
                && target.field_6008 <= 10 && findMace(true) >= 0) {
            int prev = bot.method_31548().field_7545;
            SwapEngine.syncedAttack(bot, findMace(true), target);
            restoreTo(prev);
            cdDetapBreach = CD_BREACH;
            return true;
        }

        // Both detap paths come before this check, so they run even on an uncharged swing.
        if (charge <= 0.9f) return false;                 // remaining paths need a charged swing
        int swordSlot = findSword();

        // breach swap: sword held, stale-swap to a Breach mace against an armored target.
        if (cfg.breachSwap && cdBreach <= 0 && swordSlot >= 0 && dist <= 3.0
                && target.method_6096() >= 10) {
            int m = findMace(true);
            // Only swaps when the sword is the selected slot; otherwise restoreTo would move the
            // selection to a slot that was not held.
            if (m >= 0 && heldIsSynced(swordSlot)) {
                SwapEngine.staleSwapAttack(bot, m, target);
                restoreTo(swordSlot);
                cdBreach = CD_BREACH; return true;
            }
        }

        // sword → wind-burst mace: sword held while falling, stale-swap to a Wind Burst mace.
        if (cfg.swordWbSwap && cdSwordWb <= 0 && swordSlot >= 0 && falling && dist <= 3.0) {
            int m = findWindBurstMace();
            if (m >= 0 && heldIsSynced(swordSlot)) {
                SwapEngine.staleSwapAttack(bot, m, target);
                restoreTo(swordSlot);
                cdSwordWb = CD_LAUNCH;
                launchedThisTick = true;
                return true;
            }
        }

        // spear → mace: spear held while falling, stale-swap to a mace.
        if (cfg.spearMaceSwap && cdSpearMaceSwap <= 0 && falling && dist <= 4.0) {
            int sp = findSpear(); int m = findMace(false);
            if (sp >= 0 && m >= 0 && heldIsSynced(sp)) {
                SwapEngine.staleSwapAttack(bot, m, target);
                restoreTo(sp);
                cdSpearMaceSwap = CD_SWAP; return true;
            }
        }

        // mace swap: while falling or against a lightly armored target, stale-swap
        // to a mace from a held wind charge or sword.
        if (cfg.maceSwap && cdMaceSwap <= 0 && dist <= 3.0) {
            int m = findMace(false);
            // The mace swap also fires while standing, but only against targets with armor below
            // 10.
            boolean fallOK = falling || target.method_6096() < 10;
            if (m >= 0 && fallOK) {
                // Wind charge is preferred over the sword as the slot to return to; with neither
                // held, the swap is skipped.
                int pre = findWindCharge() >= 0 && heldIsSynced(findWindCharge()) ? findWindCharge()
                        : (swordSlot >= 0 && heldIsSynced(swordSlot) ? swordSlot : -1);
                if (pre >= 0) {
                    SwapEngine.staleSwapAttack(bot, m, target);
                    restoreTo(pre);
                    cdMaceSwap = CD_SWAP; return true;
                }
            }
        }

        // spear reach swap: spear held beyond sword range, synced hit with the sword, back to the spear.
        if (cfg.spearReachSwap && cdReach <= 0 && swordSlot >= 0
                && dist > 3.0 && dist <= 4.3 && target.field_6008 <= 10) {
            int sp = findSpear();
            if (sp >= 0 && heldIsSynced(sp)) {
                SwapEngine.syncedAttack(bot, swordSlot, target);
                restoreTo(sp);
                cdReach = CD_SWAP; return true;
            }
        }
        return false;
    }

    /** Drive the detap sequence one step. Returns whether it consumed the tick. */
    private boolean driveDetap() {
        long now = bot.method_51469().method_75260();
        // A dead or cleared target aborts the sequence, so reset releases the spear and restores
        // the saved slot.
        if (detapTarget == null || !detapTarget.method_5805()) { reset(); return false; }
        // Returning true while waiting keeps the caller from attacking by other means between
        // detap steps.
        if (now < detapDue) return true; // waiting for the next step
        int spear = findSpear(), mace = findMace(false);
        switch (detapStep) {
            case 1: // select spear and start using it
                if (spear < 0) { reset(); return false; }
                bot.method_31548().field_7545 = spear; EquipmentSync.syncNow(bot);
                SwapEngine.useDown(bot, class_1268.field_5808);
                detapStep = 2; detapDue = now + 1; return true;
            case 2: { // trigger the held spear's component effect while in use
                class_1799 held = bot.method_6047();
                class_12125 pw = held.method_58694(class_9334.field_63631);
                // The effect fires only while the spear is still in use; after step 1 it may
                // already have been released.
                if (pw != null && bot.method_6115()) pw.method_75242(bot, class_1304.field_6173);
                detapStep = 3; detapDue = now + 1; return true;
            }
            case 3: // release; falling → mace next tick, otherwise sword after 10 ticks
                SwapEngine.useUp(bot);
                // The fall check runs again at release time, so the branch follows the bot's state
                // now, not at the start.
                detapStep = (bot.field_6017 > 1.5 && !bot.method_6128()) ? 4 : 5;
                // Step 4 is due on the next tick; step 5 waits 10 ticks before the sword hit.
                detapDue = now + (detapStep == 4 ? 1 : 10);
                return true;
            case 4: // falling: synced mace hit
                if (mace >= 0) SwapEngine.syncedAttack(bot, mace, detapTarget);
                // restore runs before reset because reset clears detapPrevSlot, which restore
                // reads.
                restore(); reset(); return true;
            default: // 5: not falling: synced sword hit
                int sword = findSword();
                if (sword >= 0) SwapEngine.syncedAttack(bot, sword, detapTarget);
                // Same order as step 4: restore first, while detapPrevSlot still holds the saved
                // slot.
                restore(); reset(); return true;
        }
    }

    /** Restore the slot saved before the detap, or the sword slot. */
    private void restore() { restoreTo(detapPrevSlot >= 0 ? detapPrevSlot : findSword()); }
    private void restoreTo(int slot) {
        // Only hotbar slots 0 to 8 are accepted; -1 from a failed scan leaves the selection
        // unchanged.
        if (slot < 0 || slot > 8) return;
        bot.method_31548().field_7545 = slot;
        EquipmentSync.syncNow(bot);
    }

    private boolean heldIsSynced(int slot) { return bot.method_31548().field_7545 == slot; }

    // hotbar scans
    private int findSword() { class_1661 inv = bot.method_31548();
        for (int i = 0; i < 9; i++) if (inv.method_5438(i).method_31573(class_3489.field_42611)) return i; return -1; }
    private int findSpear() { class_1661 inv = bot.method_31548();
        // Any non-empty stack carrying this component counts as a spear; the first such slot wins.
        for (int i = 0; i < 9; i++) { class_1799 s = inv.method_5438(i); if (!s.method_7960() && s.method_58694(class_9334.field_63631) != null) return i; } return -1; }
    /** First mace, or with preferBreach the mace with the highest Breach level (-1 if none has Breach). */
    private int findMace(boolean preferBreach) { class_1661 inv = bot.method_31548();
        int best = -1, bestLvl = -1;
        for (int i = 0; i < 9; i++) { class_1799 s = inv.method_5438(i);
            if (s.method_31574(class_1802.field_49814)) { int lvl = EnchantmentUtils.getEnchantLevel(s, "breach");
                // Strict greater-than keeps the first slot among maces with the same level.
                if (preferBreach) { if (lvl > bestLvl) { bestLvl = lvl; best = i; } }
                else if (best < 0) best = i; } }
        // With preferBreach, a mace without Breach (level 0 or less) yields -1 even if it was the
        // best found.
        return (preferBreach && bestLvl < 1) ? -1 : best; }
    private int findWindCharge() { class_1661 inv = bot.method_31548();
        for (int i = 0; i < 9; i++) if (inv.method_5438(i).method_31574(class_1802.field_49098)) return i; return -1; }
    /** A mace carrying Wind Burst. */
    private int findWindBurstMace() { class_1661 inv = bot.method_31548();
        for (int i = 0; i < 9; i++) { class_1799 s = inv.method_5438(i);
            if (s.method_31574(class_1802.field_49814) && EnchantmentUtils.getEnchantLevel(s, "wind_burst") >= 1) return i; }
        return -1; }
}
