package tellarix.bot.ai;

import net.minecraft.class_12123;
import net.minecraft.class_12125;
import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.settings.TechniqueConfig;
import tellarix.util.BotCommands;
import tellarix.util.EquipmentSync;
import tellarix.util.SwapEngine;

/**
 * Spear-mace combo: a wind charge at the feet launches the bot, at the apex it swaps to the spear
 * and lunges toward the target (again and again with dash chaining), then swaps back and smashes
 * with the mace on the way down. Against a raised shield it either dashes past and maces the
 * target's back (backstab) or stun-slams with the axe and finishes with the spear. Spear double
 * pop lands the spear's momentum hit before the mace.
 *
 * <p>SwordPvpController may call {@link #tick} twice in one server tick (the long-range opener
 * declines, then the normal slot); a declined call changes nothing and the cooldown runs on game
 * time, so nothing is counted twice.
 */
public final class SpearMaceController {

    /** The combo reaches this far: a launch plus chained dashes. */
    private static final double MAX_RANGE = 30.0;
    /** Without the dash the bot only launches from close by. */
    private static final double NO_DASH_RANGE = 3.5;
    /**
     * The combo declines when the bot's and the target's method_23318 values differ by more than
     * this.
     */
    private static final double MAX_HEIGHT_DIFF = 3.0;
    /** Horizontal gap above which the apex dash is worth it. */
    private static final double DASH_MIN_GAP = 2.5;
    /** Horizontal speed times this is about how far it still carries the bot (air drag 0.91). */
    private static final double DRIFT_TICKS = 11.0;
    /** Ticks between chained dashes, so each lunge carries before the next. */
    private static final int DASH_INTERVAL = 6;
    /**
     * At most five lunges per run.
     */
    private static final int MAX_DASHES = 5;
    /** How far past a blocking target the backstab dash aims. */
    private static final double BACKSTAB_OVERSHOOT = 2.5;
    /**
     * LAUNCH gives up after 8 ticks. Once airborne, the run is dropped after 120 ticks.
     */
    private static final int LAUNCH_MAX_TICKS = 8;
    private static final int AIR_MAX_TICKS = 120;
    /**
     * A finished run waits 60 ticks before the next; a failed one waits 30.
     */
    private static final int COOLDOWN_TICKS = 60;
    private static final int FAIL_COOLDOWN_TICKS = 30;

    private enum Phase { IDLE, LAUNCH, RISE, DASH, FALL }

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;

    private Phase phase = Phase.IDLE;
    private int phaseTick = 0;
    private int airTicks = 0;
    /**
     * Game time from which a new run may start; 0 allows one at once.
     */
    private long readyAt = 0;
    private int prevSlot = -1;
    private boolean thrown = false;
    private boolean backstab = false;
    private int dashes = 0;
    private int dashWait = 0;
    private final ComboKit.ClutchRoll clutch = new ComboKit.ClutchRoll();
    /** Game time of the finishing hit of a stun slam or double pop, or -1. */
    private long finishAt = -1;
    /** The finishing hit is the spear's (spear stun slam) rather than the mace's. */
    private boolean finishWithSpear = false;
    /** Inventory slot the spear came from when parked in the offhand, or -1. */
    private int parkedFrom = -1;

    public SpearMaceController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5477().getString();
    }

    public boolean isExecuting() {
        return phase != Phase.IDLE;
    }

    /**
     * Whether the combo can close a gap of {@code dist} now: switched on with the dash, the gear
     * carried, the cooldown over, and the target within the combo's reach.
     */
    public boolean canCloseGap(double dist) {
        TechniqueConfig cfg = EffectiveSettings.of(botName).techniques();
        return cfg.spearMacing && cfg.spearDash && dist <= MAX_RANGE && hasGear()
                && (isExecuting() || now() >= readyAt);
    }

    public void reset() {
        // Resetting a run that is under way counts as a failure and takes the short cooldown.
        if (phase != Phase.IDLE) end(FAIL_COOLDOWN_TICKS);
    }

    public boolean tick(class_1309 target, double dist) {
        // Only IDLE checks range and settings. Later phases are not checked again.
        if (phase == Phase.IDLE) return tryStart(target, dist);
        if (target == null || !target.method_5805()) { end(FAIL_COOLDOWN_TICKS); return false; }
        phaseTick++;
        // airTicks is never reset between RISE, DASH and FALL, so the 120-tick limit covers the
        // whole flight.
        if (phase != Phase.LAUNCH && ++airTicks > AIR_MAX_TICKS) { end(FAIL_COOLDOWN_TICKS); return false; }
        // The first two air ticks are exempt, so this check does not trip right as LAUNCH hands
        // over.
        if (phase != Phase.LAUNCH && bot.method_24828() && airTicks > 2) { end(FAIL_COOLDOWN_TICKS); return false; }
        return switch (phase) {
            case LAUNCH -> tickLaunch(target);
            case RISE -> tickRise(target);
            case DASH -> tickDash(target);
            case FALL -> tickFall(target);
            default -> false;
        };
    }

    private boolean hasGear() {
        return ComboKit.findSpear(bot) >= 0 && ComboKit.findMace(bot) >= 0
                && ComboKit.find(bot, class_1802.field_49098) >= 0;
    }

    private boolean tryStart(class_1309 target, double dist) {
        if (target == null || !target.method_5805()) return false;
        if (now() < readyAt || !bot.method_24828() || bot.method_6115()) return false;
        TechniqueConfig cfg = EffectiveSettings.of(botName).techniques();
        if (!cfg.spearMacing || !hasGear()) return false;
        if (dist > (cfg.spearDash ? MAX_RANGE : NO_DASH_RANGE)) return false;
        if (Math.abs(target.method_23318() - bot.method_23318()) > MAX_HEIGHT_DIFF) return false;

        // end() reselects this slot, whatever the combo held in between.
        prevSlot = bot.method_31548().field_7545;
        thrown = false;
        dashes = 0;
        dashWait = 0;
        airTicks = 0;
        clutch.reset();
        finishAt = -1;
        backstab = false;
        enter(Phase.LAUNCH);
        return true;
    }

    private boolean tickLaunch(class_1309 target) {
        if (phaseTick > LAUNCH_MAX_TICKS) { end(FAIL_COOLDOWN_TICKS); return false; }
        // The mace is in hand from the start so its attack charge builds through the launch; the
        // charge and the dashes go with same-tick swaps.
        ComboKit.selectSlot(bot, ComboKit.findMace(bot));
        ComboKit.halt(bot, server, botName);
        ComboKit.look(bot, ComboKit.yawTo(bot, target.method_23317(), target.method_23321()), 0f);
        if (!thrown) {
            // The jump comes on phase tick 1. The wind charge follows once method_24828 is false,
            // or on tick 3 at the latest.
            if (phaseTick == 1 && bot.method_24828()) {
                BotCommands.jumpOnce(server, botName);
                return true;
            }
            if (!bot.method_24828() || phaseTick >= 3) {
                thrown = ComboKit.windChargeFeet(bot);
                // A throw that does not go off ends the run with the short cooldown.
                if (!thrown) { end(FAIL_COOLDOWN_TICKS); return false; }
            }
            return true;
        }
        // RISE starts once the vertical speed passes 0.3. LAUNCH_MAX_TICKS also bounds the wait
        // for the charge to take effect.
        if (!bot.method_24828() && bot.method_18798().field_1351 > 0.3) enter(Phase.RISE);
        return true;
    }

    private boolean tickRise(class_1309 target) {
        TechniqueConfig cfg = EffectiveSettings.of(botName).techniques();
        ComboKit.selectSlot(bot, ComboKit.findMace(bot));
        ComboKit.lookAt(bot, target);
        BotCommands.moveForward(server, botName);
        // The apex: the launch has spent its lift, which is when a lunge carries farthest.
        if (bot.method_18798().field_1351 > 0.1) return true;
        // backstab is decided once, at the apex, and steers every dash of the run.
        backstab = target.method_6039() && cfg.backstabEnabled();
        // Without spearDash there is no lunge, even for a backstab. With it, a gap of 2.5 or less
        // goes straight to FALL unless backstabbing.
        boolean dash = cfg.spearDash && (backstab || ComboKit.horizontalDist(bot, target) > DASH_MIN_GAP);
        enter(dash ? Phase.DASH : Phase.FALL);
        return true;
    }

    private boolean tickDash(class_1309 target) {
        TechniqueConfig cfg = EffectiveSettings.of(botName).techniques();
        class_243 aim = dashPoint(target);
        // No lunge is thrown during the wait. Its last tick decides between another lunge and
        // FALL.
        if (dashWait > 0) {
            dashWait--;
            ComboKit.lookAt(bot, target);
            // A chained dash follows only while the last one will not carry the bot there.
            if (dashWait == 0 && !needsAnotherDash(aim)) enter(Phase.FALL);
            return true;
        }
        int spear = ComboKit.selectSlot(bot, ComboKit.findSpear(bot));
        // Losing the spear mid-run fails the run.
        if (spear < 0) { end(FAIL_COOLDOWN_TICKS); return false; }
        ComboKit.lookAt(bot, aim.field_1352, target.method_23320(), aim.field_1350);
        // The lunge: the spear's piercing attack, which throws the bot along its look.
        class_1799 held = bot.method_31548().method_5438(spear);
        class_12125 piercing = held.method_58694(class_9334.field_63631);
        // A spear without this component still swings, but gets no lunge from it.
        if (piercing != null) piercing.method_75242(bot, class_1304.field_6173);
        bot.method_6104(class_1268.field_5808);
        // The mace is back in hand in the same tick, so its charge keeps building between lunges.
        ComboKit.selectSlot(bot, ComboKit.findMace(bot));
        dashes++;

        dashWait = DASH_INTERVAL;
        // Without dash chaining, a run makes only one lunge.
        if (!cfg.dashChain || dashes >= MAX_DASHES) enter(Phase.FALL);
        return true;
    }

    /**
     * Whether another chained dash is needed: the gap left is more than the bot's present speed
     * still carries it (air drag leaves about {@link #DRIFT_TICKS} ticks of it).
     */
    private boolean needsAnotherDash(class_243 aim) {
        class_243 v = bot.method_18798();
        // Example: 0.5 blocks per tick horizontally gives 5.5 blocks of drift. From 10 blocks away
        // that leaves 4.5, more than 2.5, so another dash follows.
        double drift = Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350) * DRIFT_TICKS;
        return ComboKit.horizontalDist(bot, aim.field_1352, aim.field_1350) - drift > DASH_MIN_GAP;
    }

    private boolean tickFall(class_1309 target) {
        EffectiveSettings effs = EffectiveSettings.of(botName);
        TechniqueConfig cfg = effs.techniques();
        // While a finisher is pending nothing else runs. It fires on the first tick at or after
        // finishAt.
        if (finishAt >= 0) {
            if (now() >= finishAt) {
                finishAt = -1;
                finisher(target);
                end(COOLDOWN_TICKS);
            }
            return true;
        }

        ComboKit.followDown(bot, server, botName, target);

        // Double pop needs method_6039 false on the target, the same test that sets backstab.
        boolean doublePop = cfg.spearDoublePop && !target.method_6039();
        // The spear is parked only once per run. end() returns it to its slot.
        if (doublePop && cfg.spearDoublePopOffhand && parkedFrom < 0) parkSpear();
        ComboKit.selectSlot(bot, doublePop && !cfg.spearDoublePopOffhand
                ? ComboKit.findSpear(bot) : ComboKit.findMace(bot));

        // Out of reach, or late per the clutch roll, the bot keeps falling and waits.
        if (!ComboKit.inSmashReach(bot, target, effs) || clutch.late(effs)) return true;

        // Stun slam comes before double pop. Its finisher is the spear, after the gap stunSlamAxe
        // returns.
        if (cfg.spearStunSlam && ComboKit.canStunSlam(bot, target) && effs.rollStunSlamChanceOnly()) {
            int gap = ComboKit.stunSlamAxe(bot, target, cfg);
            finishWithSpear = true;
            scheduleFinisher(target, gap);
            return true;
        }
        if (doublePop) {
            // First pop: the spear's momentum hit; the mace follows on the next tick.
            spearMomentumHit(target, cfg.spearDoublePopOffhand);
            finishWithSpear = false;
            scheduleFinisher(target, 1);
            return true;
        }
        finishWithSpear = false;
        finisher(target);
        end(COOLDOWN_TICKS);
        return true;
    }

    private void scheduleFinisher(class_1309 target, int gap) {
        // A gap of 0 or less finishes at once instead of scheduling.
        if (gap <= 0) {
            finisher(target);
            end(COOLDOWN_TICKS);
        } else {
            finishAt = now() + gap;
        }
    }

    /** The closing hit: the spear's falling hit after a spear stun slam, otherwise the mace smash. */
    private void finisher(class_1309 target) {
        int slot = ComboKit.hotbar(bot, finishWithSpear ? ComboKit.findSpear(bot) : ComboKit.findMace(bot));
        // Without the chosen weapon in the hotbar no hit is made, but the caller still ends the
        // run with the normal cooldown.
        if (slot >= 0) SwapEngine.syncedAttack(bot, slot, target);
    }

    /**
     * Applies the held spear's kinetic hit as a fully charged thrust, the momentum damage a
     * falling spear deals. From the offhand when the spear is parked there.
     */
    private void spearMomentumHit(class_1309 target, boolean offhand) {
        class_1799 spear;
        class_1304 slot;
        if (offhand) {
            spear = bot.method_6079();
            slot = class_1304.field_6171;
        } else {
            int s = ComboKit.selectSlot(bot, ComboKit.findSpear(bot));
            if (s < 0) return;
            spear = bot.method_31548().method_5438(s);
            slot = class_1304.field_6173;
        }
        ComboKit.lookAt(bot, target);
        class_12123 kinetic = spear.method_58694(class_9334.field_63632);
        if (kinetic == null) return;
        // Use ticks are the item's full use time minus (comp_4957 + 1), never below 0. Example:
        // 100 and 10 give 89.
        int useTicks = Math.max(0, spear.method_7935(bot) - (kinetic.comp_4957() + 1));
        kinetic.method_75233(spear, useTicks, bot, slot);
    }

    /** Swaps the spear into the offhand so the mace stays in the main hand. */
    private void parkSpear() {
        int from = ComboKit.findSpear(bot);
        if (from < 0) return;
        swapOffhand(from);
        parkedFrom = from;
    }

    private void unparkSpear() {
        if (parkedFrom < 0) return;
        swapOffhand(parkedFrom);
        parkedFrom = -1;
    }

    /** Swaps the offhand stack with an inventory slot's. */
    private void swapOffhand(int slot) {
        // Both stacks are copied before either slot is written, so the second write does not see
        // the first.
        class_1799 off = bot.method_6079().method_7972();
        bot.method_5673(class_1304.field_6171, bot.method_31548().method_5438(slot).method_7972());
        bot.method_31548().method_5447(slot, off);
        EquipmentSync.syncNow(bot);
    }

    /** Where the dash aims: the target, or a point just past it for a backstab. */
    private class_243 dashPoint(class_1309 target) {
        if (!backstab) return target.method_73189();
        double dx = target.method_23317() - bot.method_23317();
        double dz = target.method_23321() - bot.method_23321();
        // The 1e-3 floor keeps the division finite when the bot is right over the target.
        double len = Math.max(1.0e-3, Math.sqrt(dx * dx + dz * dz));
        // Example: with the bot 4 blocks west of the target, the aim is 2.5 blocks east of the
        // target.
        return new class_243(target.method_23317() + dx / len * BACKSTAB_OVERSHOOT, target.method_23318(),
                target.method_23321() + dz / len * BACKSTAB_OVERSHOOT);
    }

    private void end(int cooldownTicks) {
        // The spear goes back to its slot before the previous hotbar slot is reselected.
        unparkSpear();
        BotCommands.stopMoving(server, botName);
        ComboKit.selectHotbar(bot, prevSlot);
        prevSlot = -1;
        finishAt = -1;
        readyAt = now() + cooldownTicks;
        enter(Phase.IDLE);
    }

    private void enter(Phase p) {
        phase = p;
        phaseTick = 0;
    }

    private long now() {
        return bot.method_51469().method_75260();
    }
}
