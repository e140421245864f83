package tellarix.bot.ai;

import java.util.Random;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.util.BotCommands;
import tellarix.util.EquipmentSync;

/**
 * Drives cobweb placement for one bot: a delayed trap at the target's predicted spot, an immediate
 * emergency web, or a hit-then-web sequence. Tick counts assume 20 ticks per second.
 */
public final class CobwebTrapController {
    private static final int PREDICT_TICKS = 4;
    private static final double TRAP_RANGE = 4.5;
    /**
     * Cooldown after a successful trap is drawn uniformly from COOLDOWN_MIN..COOLDOWN_MAX
     * inclusive, 600 to 900 ticks.
     */
    private static final int COOLDOWN_MIN = 600;  // 30s
    private static final int COOLDOWN_MAX = 900;  // 45s
    /**
     * At or below this health the trap fires even when no crit is wanted.
     */
    private static final float LOW_HP = 12.0f;    // trap no matter what
    /**
     * Ticks that must pass after reset before the normal trap may start; web-on-hit ignores this
     * delay.
     */
    private static final int COMBAT_START_DELAY = 300; // 15s
    // Ticks after a web is placed during which placedWebRecently() reports true.
    private static final int WEB_BLOCKS_PEARL_TICKS = 20;

    private static final Random RNG = new Random();
    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;
    /** Maximum distance to the target for web-on-hit: the bot's own attack range. */
    private double hitWebRange() {
        return new EffectiveSettings(bot.method_5477().getString()).attackRange();
    }

    // Web-on-hit: face the target, sprint-hit it, stand still for a couple of ticks, then
    // predict where the target lands from its current motion, walk toward that spot while
    // it is out of reach, and place a web there.
    private static final int HIT_WAIT_TICKS = 2;          // ticks standing still before predicting the landing
    /**
     * The place phase gives up once hitTicks reaches this while the landing spot is still out of
     * range.
     */
    private static final int HIT_PLACE_TIMEOUT = 26;      // ticks to reach the landing spot
    // Cooldown range after a successful web-on-hit.
    private static final int HIT_WEB_CD_MIN = 140;
    private static final int HIT_WEB_CD_MAX = 220;

    private enum HitWebPhase { NONE, WAIT, PLACE }
    private HitWebPhase hitPhase = HitWebPhase.NONE;
    private int hitTicks = 0;
    private class_1309 hitTarget = null;
    private class_2338 hitLanding = null;
    /**
     * Hotbar slot 0..8 holding the web during web-on-hit and emergency placement; -1 when unused.
     * placeCobwebAt reads it.
     */
    private int hitWebSlot = -1;
    /**
     * Held slot before web-on-hit began, restored by endHitWeb; -1 when none.
     */
    private int hitPrevSlot = -1;

    /** True while a trap wind-up or a web-on-hit sequence is in progress. */
    public boolean isPlacing() { return placeWindup > 0 || hitPhase != HitWebPhase.NONE; }


    /**
     * Shared by all three placement paths, so any success or failure throttles the others.
     */
    private int cooldown = 0;
    /**
     * Last web placed by the normal trap or emergency path; cleared once that block is no longer a
     * cobweb. While set, no new trap starts.
     */
    private class_2338 placedPos = null;
    private int combatDelay = COMBAT_START_DELAY;
    // window after a web lands (see WEB_BLOCKS_PEARL_TICKS)
    private int webBlockPearl = 0;


    // Ticks the cobweb is held and aimed at the trap spot before the web is placed.
    private static final int PLACE_WINDUP_TICKS = 3;
    // Cooldown after a failed or aborted placement.
    private static final int FAIL_RETRY_COOLDOWN = 60;
    private int placeWindup = 0;
    /**
     * pendingSlot, pendingTrapPos and prevSlot are only meaningful while placeWindup is above
     * zero; every exit path resets them to null and -1.
     */
    private class_2338 pendingTrapPos = null;
    private int pendingSlot = -1;
    private int prevSlot = -1;

    public CobwebTrapController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5477().getString();
    }

    /**
     * @param target current attack target
     * @param wantCrit whether the bot wants a crit — allows trapping regardless of health
     * @param pearlSuppressesWeb when true, no new trap is started this tick
     */
    public boolean tick(class_1309 target, boolean wantCrit, boolean pearlSuppressesWeb) {
        // A running web-on-hit sequence takes over the tick until it ends.
        if (hitPhase != HitWebPhase.NONE) return tickHitWeb();

        // Cobweb use disabled for this bot.
        if (!EffectiveSettings.of(botName).useCobwebs()) return false;

        class_1937 world = bot.method_51469();

        // Counters only tick down while cobwebs are enabled or a web-on-hit is running; tickHitWeb
        // decrements them itself.
        if (cooldown > 0) cooldown--;
        if (webBlockPearl > 0) webBlockPearl--;

        // Resolve an in-progress wind-up first: keep holding and aiming the cobweb until the
        // wind-up runs out, then place. Abort if the cobweb or the target spot is gone.
        if (placeWindup > 0) {
            // The slot is rechecked every tick because inventory or the block can change during
            // the wind-up.
            if (pendingSlot < 0 || pendingSlot >= 9
                    || !bot.method_31548().method_5438(pendingSlot).method_31574(class_1802.field_8786)
                    || pendingTrapPos == null || !world.method_8320(pendingTrapPos).method_26215()) {
                abortPending();
                return false;
            }
            bot.method_31548().field_7545 = pendingSlot;
            lookAt(pendingTrapPos);
            // Placement happens on the tick the counter reaches zero, so a wind-up of 3 holds and
            // aims for 3 ticks.
            if (--placeWindup == 0) placeCobwebNow(world);
            return true;
        }

        // Checked after the wind-up so a queued placement still completes when a pearl suppresses
        // new traps.
        if (pearlSuppressesWeb) return false;

        // If the placed web was destroyed, clear it.
        if (placedPos != null && !world.method_8320(placedPos).method_27852(class_2246.field_10343)) {
            placedPos = null;
        }

        if (target == null) return false;

        // Web-on-hit replaces the normal trap entirely; only the cooldown throttles it.
        if (EffectiveSettings.of(botName).hitWeb()) {
            // Web-on-hit also skips combatDelay, the health/crit check and the placedPos limit.
            if (cooldown == 0 && bot.method_5739(target) <= hitWebRange() && bot.method_6057(target)) {
                int webSlot = findCobweb();
                // The returned slot is the hotbar slot after any swap, since placement only reads
                // slots 0..8.
                if (webSlot >= 0) return beginHitWeb(target, moveCobwebToHotbar(webSlot));
            }
            return false;
        }

        if (combatDelay > 0) { combatDelay--; return false; }

        if (bot.method_5739(target) > TRAP_RANGE) return false;
        if (!bot.method_6057(target)) return false;
        if (!shouldTrap(wantCrit)) return false;
        if (cooldown > 0 || placedPos != null) return false;

        int slot = findCobweb();
        if (slot < 0) return false;

        class_2338 trapPos = predictPosition(target);
        if (trapPos == null) return false;
        if (!world.method_8320(trapPos).method_26215()) return false;

        // The target may be in range while the predicted block is not; both are checked against
        // TRAP_RANGE.
        if (bot.method_73189().method_1022(class_243.method_24953(trapPos)) > TRAP_RANGE) return false;

        // Queue the web: select the cobweb now and place after PLACE_WINDUP_TICKS. The
        // original slot is stashed so abort / place restores it.
        slot = moveCobwebToHotbar(slot);
        // Read after moveCobwebToHotbar, which does not change the selected slot, so the restored
        // slot is the one held before.
        prevSlot = bot.method_31548().field_7545;
        pendingSlot = slot;
        pendingTrapPos = trapPos;
        bot.method_31548().field_7545 = slot;
        // Face the trap spot so the wind-up visibly aims at it.
        lookAt(trapPos);
        placeWindup = PLACE_WINDUP_TICKS;
        return true;
    }

    /**
     * Ends a wind-up: places the web if still possible, sets the success or failure cooldown, and
     * restores the held slot.
     */
    private void placeCobwebNow(class_1937 world) {
        class_1661 inv = bot.method_31548();
        // Re-verify the cobweb and the spot before placing. Restore the original slot either way.
        boolean placed = false;
        if (pendingTrapPos != null && pendingSlot >= 0) {
            class_1799 web = inv.method_5438(pendingSlot);
            if (web.method_31574(class_1802.field_8786) && world.method_8320(pendingTrapPos).method_26215()) {
                lookAt(pendingTrapPos);
                class_243 hitVec = new class_243(pendingTrapPos.method_10263() + 0.5, pendingTrapPos.method_10264(), pendingTrapPos.method_10260() + 0.5);
                // Placement is simulated as a click on the top face of the block below, so that
                // block must accept placement against it.
                class_3965 hit = new class_3965(hitVec, class_2350.field_11036, pendingTrapPos.method_10074(), false);
                bot.field_13974.method_14262(bot, world, web, class_1268.field_5808, hit);
                bot.method_6104(class_1268.field_5808);
                // Success is judged by the world state afterwards, not by the interaction result.
                placed = world.method_8320(pendingTrapPos).method_27852(class_2246.field_10343);
            }
        }
        if (placed) {
            placedPos = pendingTrapPos;
            cooldown = COOLDOWN_MIN + RNG.nextInt(COOLDOWN_MAX - COOLDOWN_MIN + 1);
            webBlockPearl = WEB_BLOCKS_PEARL_TICKS;
        } else {
            cooldown = FAIL_RETRY_COOLDOWN;
        }
        // placeWindup is already zero here, so the wind-up branch will not run again.
        if (prevSlot >= 0) inv.field_7545 = prevSlot;
        pendingTrapPos = null; pendingSlot = -1; prevSlot = -1;
    }

    /** Drop a queued wind-up without placing and apply the retry cooldown. */
    private void abortPending() {
        cooldown = FAIL_RETRY_COOLDOWN;
        if (prevSlot >= 0) bot.method_31548().field_7545 = prevSlot;
        placeWindup = 0;
        pendingTrapPos = null; pendingSlot = -1; prevSlot = -1;
    }

    // Aim from the bot's eyes at the center of the given block.
    private void lookAt(class_2338 pos) {
        if (pos == null) return;
        // Aims at the block center at eye level; yaw uses atan2(-dx, dz) to match the game's yaw
        // convention, where 0 faces +Z.
        double dx = pos.method_10263() + 0.5 - bot.method_33571().field_1352;
        double dy = pos.method_10264() + 0.5 - bot.method_33571().field_1351;
        double dz = pos.method_10260() + 0.5 - bot.method_33571().field_1350;
        double horiz = Math.sqrt(dx * dx + dz * dz);
        bot.method_36456((float) Math.toDegrees(Math.atan2(-dx, dz)));
        bot.method_36457((float) -Math.toDegrees(Math.atan2(dy, horiz)));
        // Head yaw is set with body yaw so the turn shows at once.
        bot.field_6241 = bot.method_36454();
    }

    /**
     * Emergency web — place at the target's predicted position immediately, without a
     * wind-up. Restores the previously held slot afterwards.
     */
    public boolean tryEmergencyWeb(class_1309 target) {
        if (target == null) return false;
        if (!EffectiveSettings.of(botName).useCobwebs()) return false;
        // Refuses while a web-on-hit runs because it borrows hitWebSlot, which that sequence owns,
        // and while a wind-up is pending, whose spot and slot this would take.
        if (cooldown > 0 || placedPos != null || hitPhase != HitWebPhase.NONE || placeWindup > 0) return false;
        class_1937 world = bot.method_51469();
        if (bot.method_5739(target) > TRAP_RANGE) return false;
        if (!bot.method_6057(target)) return false;
        int slot = findCobweb();
        if (slot < 0) return false;
        class_2338 trapPos = predictPosition(target);
        if (trapPos == null || !world.method_8320(trapPos).method_26215()) return false;
        if (bot.method_73189().method_1022(class_243.method_24953(trapPos)) > TRAP_RANGE) return false;

        slot = moveCobwebToHotbar(slot);
        int prev = bot.method_31548().field_7545;
        // Borrowed only for this call and cleared at once, since no web-on-hit can be running
        // here.
        hitWebSlot = slot; // placeCobwebAt reads this
        boolean placed = placeCobwebAt(world, trapPos);
        hitWebSlot = -1;
        bot.method_31548().field_7545 = prev;
        if (placed) {
            placedPos = trapPos;
            webBlockPearl = WEB_BLOCKS_PEARL_TICKS;
            cooldown = COOLDOWN_MIN + RNG.nextInt(COOLDOWN_MAX - COOLDOWN_MIN + 1);
        } else {
            cooldown = FAIL_RETRY_COOLDOWN;
        }
        return placed;
    }

    /** A web was placed within the last WEB_BLOCKS_PEARL_TICKS ticks. */
    public boolean placedWebRecently() { return webBlockPearl > 0; }

    /**
     * Does not clear placedPos or webBlockPearl; a web already in the world still blocks a new
     * trap and still reports placedWebRecently. A running web-on-hit or wind-up is ended first, so
     * the bot stops running and holds its previous slot again.
     */
    public void reset() {
        if (hitPhase != HitWebPhase.NONE) endHitWeb(0);
        if (placeWindup > 0) abortPending();
        cooldown = 0;
        combatDelay = COMBAT_START_DELAY;
        placeWindup = 0;
        pendingTrapPos = null; pendingSlot = -1; prevSlot = -1;
        hitPhase = HitWebPhase.NONE; hitTicks = 0; hitTarget = null; hitLanding = null;
        hitWebSlot = -1; hitPrevSlot = -1;
    }

    // ---- Web-on-hit: hit, wait, then walk to the landing spot and place ----------------------

    private boolean beginHitWeb(class_1309 target, int webSlot) {
        // Attacks immediately with sprint set, which in vanilla combat gives extra knockback, then
        // hands over to tickHitWeb.
        hitTarget = target; hitWebSlot = webSlot;
        hitPrevSlot = bot.method_31548().field_7545;
        lookAtEntity(target);
        bot.method_5728(true);
        BotCommands.setSprinting(server, botName, true);
        // Equipment is synced before the attack so the hit uses the current gear.
        EquipmentSync.syncNow(bot);
        bot.method_7324(target);
        bot.method_6104(class_1268.field_5808);
        hitPhase = HitWebPhase.WAIT; hitTicks = 0;
        return true;
    }

    private boolean tickHitWeb() {
        if (cooldown > 0) cooldown--;
        if (webBlockPearl > 0) webBlockPearl--;
        // hitTicks counts ticks within the current phase; it is reset to 0 on entering PLACE.
        hitTicks++;
        // Cancel the sequence once the target is gone or dead.
        if (hitTarget == null || !hitTarget.method_5805()) {
            endHitWeb(FAIL_RETRY_COOLDOWN);
            return false;
        }
        switch (hitPhase) {
            case WAIT -> {
                // Stand still while the hit's knockback plays out.
                BotCommands.stopMoving(server, botName);
                bot.method_5728(false);
                // After HIT_WAIT_TICKS ticks the target's velocity reflects the knockback, so the
                // landing is predicted from it once and fixed.
                if (hitTicks >= HIT_WAIT_TICKS) {
                    class_2338 landing = predictLanding(hitTarget);
                    if (landing == null) { endHitWeb(FAIL_RETRY_COOLDOWN); return false; }
                    hitLanding = landing;
                    hitPhase = HitWebPhase.PLACE;
                    hitTicks = 0;
                }
                return true;
            }
            case PLACE -> { return tickHitWebPlace(); }
            default -> {
                endHitWeb(FAIL_RETRY_COOLDOWN);
                return false;
            }
        }
    }

    private boolean tickHitWebPlace() {
        class_1937 world = bot.method_51469();
        // A landing spot that is no longer air ends the sequence instead of picking a new spot.
        if (hitLanding == null || !world.method_8320(hitLanding).method_26215()) {
            endHitWeb(FAIL_RETRY_COOLDOWN);
            return false;
        }
        class_1661 inv = bot.method_31548();
        // Re-establish the web stack if the slot no longer holds a cobweb.
        if (hitWebSlot < 0 || hitWebSlot >= 9 || !inv.method_5438(hitWebSlot).method_31574(class_1802.field_8786)) {
            int s = findCobweb();
            if (s < 0) { endHitWeb(FAIL_RETRY_COOLDOWN); return false; }
            hitWebSlot = moveCobwebToHotbar(s);
        }
        inv.field_7545 = hitWebSlot;
        lookAt(hitLanding);
        double dist = bot.method_73189().method_1022(class_243.method_24953(hitLanding));
        // Out of range means walking toward the spot; placement is only attempted once within
        // TRAP_RANGE of the block center.
        if (dist > TRAP_RANGE) {
            moveTowardLanding();
            if (hitTicks >= HIT_PLACE_TIMEOUT) { endHitWeb(FAIL_RETRY_COOLDOWN); return false; }
            return true;
        }
        BotCommands.stopMoving(server, botName);
        if (placeCobwebAt(world, hitLanding)) {
            webBlockPearl = WEB_BLOCKS_PEARL_TICKS;
            // Success cooldown is 140 to 220 ticks inclusive, shorter than the normal trap's 600
            // to 900.
            endHitWeb(HIT_WEB_CD_MIN + RNG.nextInt(HIT_WEB_CD_MAX - HIT_WEB_CD_MIN + 1));
        } else {
            endHitWeb(FAIL_RETRY_COOLDOWN);
        }
        // Returns true even after ending, since the bot acted this tick.
        return true;
    }

    /** Sprint straight toward the landing spot. */
    private void moveTowardLanding() {
        double dx = hitLanding.method_10263() + 0.5 - bot.method_23317();
        double dz = hitLanding.method_10260() + 0.5 - bot.method_23321();
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        bot.method_36456(yaw);
        bot.field_6241 = yaw;
        BotCommands.setSprinting(server, botName, true);
        BotCommands.moveForward(server, botName);
    }

    /**
     * Simulate the target's motion (gravity 0.08, vertical drag 0.98, horizontal drag 0.91)
     * for up to 40 ticks and return the first air block above solid ground reached while
     * falling, or null.
     */
    private class_2338 predictLanding(class_1309 target) {
        class_1937 world = bot.method_51469();
        double px = target.method_23317();
        double py = target.method_23318();
        double pz = target.method_23321();
        class_243 v = target.method_18798();
        double vx = v.field_1352;
        double vy = v.field_1351;
        double vz = v.field_1350;
        // Simulates up to 40 ticks, 2 seconds; velocity starting at 0 reaches about -0.08, -0.155,
        // -0.23 per tick over the first three.
        for (int t = 0; t < 40; t++) {
            vy = (vy - 0.08) * 0.98;
            px += vx;
            py += vy;
            pz += vz;
            vx *= 0.91;
            vz *= 0.91;
            // Written as !(vy >= 0) so a NaN velocity also counts as falling.
            if (!(vy >= 0.0)) {
                class_2338 foot = class_2338.method_49637(px, py, pz);
                class_2338 below = foot.method_10074();
                // Ground means the block below has a non-empty collision shape, so slabs and
                // similar count while cobwebs and air do not.
                boolean groundBelow = !world.method_8320(below).method_26220(world, below).method_1110();
                if (groundBelow && world.method_8320(foot).method_26215()) {
                    return foot;
                }
            }
        }
        return null;
    }

    /** Place a cobweb from hitWebSlot into the given air block by clicking the top face of the block below. */
    private boolean placeCobwebAt(class_1937 world, class_2338 pos) {
        class_1661 inv = bot.method_31548();
        if (hitWebSlot < 0 || hitWebSlot >= 9) return false;
        class_1799 web = inv.method_5438(hitWebSlot);
        if (!web.method_31574(class_1802.field_8786) || !world.method_8320(pos).method_26215()) return false;
        lookAt(pos);
        class_243 hitVec = new class_243(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
        class_3965 hit = new class_3965(hitVec, class_2350.field_11036, pos.method_10074(), false);
        bot.field_13974.method_14262(bot, world, web, class_1268.field_5808, hit);
        bot.method_6104(class_1268.field_5808);
        return world.method_8320(pos).method_27852(class_2246.field_10343);
    }

    private void lookAtEntity(class_1309 target) {
        double dx = target.method_23317() - bot.method_23317();
        double dy = target.method_23318() + target.method_5751() - bot.method_23320();
        double dz = target.method_23321() - bot.method_23321();
        double horiz = Math.sqrt(dx * dx + dz * dz);
        bot.method_36456((float) Math.toDegrees(Math.atan2(-dx, dz)));
        bot.method_36457((float) -Math.toDegrees(Math.atan2(dy, horiz)));
        bot.field_6241 = bot.method_36454();
    }

    private void endHitWeb(int cooldownTicks) {
        BotCommands.stopMoving(server, botName);
        BotCommands.setSprinting(server, botName, false);
        bot.method_5728(false);
        // The range check keeps a bad stored slot from being written as the selected slot.
        if (hitPrevSlot >= 0 && hitPrevSlot < 9) bot.method_31548().field_7545 = hitPrevSlot;
        hitPhase = HitWebPhase.NONE;
        hitTicks = 0; hitTarget = null; hitLanding = null; hitWebSlot = -1; hitPrevSlot = -1;
        // Uses max so a longer cooldown already running is never shortened.
        cooldown = Math.max(cooldown, cooldownTicks);
    }

    /** Swap a cobweb stack from the main inventory into the hotbar (first empty slot, else slot 8). */
    private int moveCobwebToHotbar(int slot) {
        if (slot < 9) return slot;
        class_1661 inv = bot.method_31548();
        int dest = -1;
        for (int i = 0; i < 9; i++) {
            if (inv.method_5438(i).method_7960()) {
                dest = i;
                break;
            }
        }
        // With no empty hotbar slot, whatever is in slot 8 is swapped into the cobweb's old slot.
        if (dest < 0) dest = 8;
        // Both stacks are copied before either write so the second write does not read the first's
        // result.
        class_1799 cobwebItem = inv.method_5438(slot).method_7972();
        class_1799 destItem = inv.method_5438(dest).method_7972();
        inv.method_5447(dest, cobwebItem);
        inv.method_5447(slot, destItem);
        return dest;
    }

    private boolean shouldTrap(boolean critSituation) {
        float hp = bot.method_6032();
        if (hp <= LOW_HP) return true;
        return critSituation;
    }

    /**
     * The target's position a few ticks ahead, lowered by up to 4 blocks onto solid ground
     * and no higher than one block above the bot, or null.
     */
    private class_2338 predictPosition(class_1309 target) {
        class_243 vel = target.method_18798();
        // Only horizontal motion is extrapolated, PREDICT_TICKS ahead; e.g. vx 0.25 moves the spot
        // 1 block.
        double fx = target.method_23317() + vel.field_1352 * PREDICT_TICKS;
        double fz = target.method_23321() + vel.field_1350 * PREDICT_TICKS;
        class_1937 world = bot.method_51469();
        class_2338 base = class_2338.method_49637(fx, target.method_23318(), fz);

        // Candidates above maxY are skipped rather than clamped, so a target far above the bot
        // yields null.
        int maxY = bot.method_31478() + 1; // never place above the bot
        // Scans from the target's height down to 4 blocks lower and takes the first spot with
        // solid collision below it.
        for (int dy = 0; dy <= 4; dy++) {
            class_2338 candidate = base.method_10087(dy);
            if (candidate.method_10264() > maxY) continue;
            class_2338 below = candidate.method_10074();
            if (!world.method_8320(below).method_26220(world, below).method_1110()) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Hotbar slots 0..8 are searched before main inventory 9..35, so a hotbar stack is preferred
     * and needs no swap.
     */
    private int findCobweb() {
        for (int i = 0; i < 9; i++) {
            if (bot.method_31548().method_5438(i).method_31574(class_1802.field_8786)) return i;
        }
        for (int i = 9; i < 36; i++) {
            if (bot.method_31548().method_5438(i).method_31574(class_1802.field_8786)) return i;
        }
        return -1;
    }
}
