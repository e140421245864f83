package tellarix.bot.ai;

import net.minecraft.class_1309;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.TellaRix;
import tellarix.settings.TechniqueConfig;
import tellarix.util.BotCommands;
import tellarix.util.SwapEngine;
import tellarix.util.VexLog;

/**
 * The elytra-mace dive shared by {@link ElytraMaceController} (rocket power) and
 * {@link RocketlessElytraController} (wind-charge power): put the elytra on, take off, climb over
 * the target, dive, take the elytra off for the last stretch when dive-bombing, smash with the
 * mace, report the smash, and glide down; the chestplate goes back on once landed. The phases
 * follow ElytraSpearController's.
 */
final class ElytraMaceRun {

    /** What lifts the bot: rockets while gliding, or a wind charge at the feet. */
    enum Power { ROCKETS, WIND_CHARGES }

    /** One run's choices, taken from the technique settings when it starts. */
    record Options(boolean diveBomb, boolean boostOnTurn, int passes, boolean wcBoost) {}

    /**
     * The elytra goes on at tick 1 and is checked at tick 2.
     */
    private static final int EQUIP_SETTLE_TICKS = 2;
    /**
     * The launch is abandoned if the glide has not opened after 30 ticks.
     */
    private static final int LAUNCH_MAX_TICKS = 30;
    /**
     * This caps the ticks spent in the phases from EQUIP to FALL. The LAND glide-down is not
     * counted.
     */
    private static final int RUN_MAX_TICKS = 600;
    /** Rockets fire at most this often while climbing. */
    private static final int ROCKET_INTERVAL = 14;
    /** Wind-charge boosts behind the bot fire at most this often. */
    private static final int WC_BOOST_INTERVAL = 25;
    /** Below this speed a rocketless glide takes a wind-charge boost. */
    private static final double WC_BOOST_SPEED = 0.8;
    /**
     * Negative pitch aims up. The climb holds 40 degrees up, the cruise 8 down, and a dive is
     * clamped to at most 80 down.
     */
    private static final float CLIMB_PITCH = -40f;
    private static final float CRUISE_PITCH = 8f;
    private static final float MAX_DIVE_PITCH = 80f;
    /** Distance to the target at which a dive bomb takes the elytra off. */
    private static final double UNEQUIP_DIST = 5.0;
    /** The dive starts once the target is at most this many blocks out per block below. */
    private static final double DIVE_SLOPE = 1.2;
    /**
     * A dive bomb needs at least this much height over the target, or the fall is too short for
     * a smash and the bot stays on the glide to hit.
     */
    private static final double MIN_DROP = 2.0;
    /** A missed drop that has fallen this far would land hard... */
    private static final double HARD_FALL = 6.0;
    /** ...so below this height over the ground the elytra goes back on. */
    private static final double SAFE_CLEARANCE = 6.0;
    /** How far behind a blocking target an elytra backstab aims. */
    private static final double BACKSTAB_OFFSET = 1.8;
    /** Preservation ticks the elytra off for one tick every this many glide ticks. */
    private static final int PRESERVE_INTERVAL = 20;
    /** Ticks after a run before the next may start. */
    private static final int COOLDOWN_TICKS = 80;

    private enum Phase { IDLE, EQUIP, LAUNCH, CLIMB, DIVE, FALL, LAND }

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;
    private final Power power;
    private final ComboKit.ChestSwap chest = new ComboKit.ChestSwap();
    private final ElytraObstacleGuard.CrashDetector crashGuard = new ElytraObstacleGuard.CrashDetector();
    private final ComboKit.ClutchRoll clutch = new ComboKit.ClutchRoll();
    private Runnable onSmashLanded = () -> {};

    private Phase phase = Phase.IDLE;
    private Options options;
    private int phaseTick = 0;
    private int runTicks = 0;
    private int glideTicks = 0;
    /**
     * This starts far enough back that the first rocket or boost is not held off by its interval.
     * A negative value also tells tickLaunch that no wind charge has fired yet.
     */
    private int lastPowerTick = -100;
    private int passesLeft = 0;
    private int prevSlot = -1;
    /**
     * This is in world time from now(). At 0 the first run may start at once.
     */
    private long readyAt = 0;
    /** Run tick of the mace half of an elytra stun slam, or -1. */
    private int stunFinishTick = -1;

    ElytraMaceRun(class_3222 bot, MinecraftServer server, Power power) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5477().getString();
        this.power = power;
    }

    void setOnSmashLanded(Runnable r) {
        // A null callback becomes a no-op, so maceHit can always call it.
        onSmashLanded = r != null ? r : () -> {};
    }

    boolean executing() {
        return phase != Phase.IDLE;
    }

    /** Whether the cooldown after the last run is over. */
    boolean ready() {
        return now() >= readyAt;
    }

    /** Whether the power for a launch is carried: two rockets, or two wind charges. */
    boolean hasPower() {
        return power == Power.ROCKETS
                ? ComboKit.count(bot, class_1802.field_8639) >= 2
                : ComboKit.count(bot, class_1802.field_49098) >= 2;
    }

    /** Begins a run when the gear is there and the bot stands on the ground. */
    boolean start(Options opts) {
        if (!bot.method_24828() || bot.method_6115()) return false;
        if (ComboKit.findMace(bot) < 0 || !ComboKit.hasElytra(bot) || !hasPower()) return false;
        options = opts;
        // A passes value of 0 or less still gives one pass.
        passesLeft = Math.max(1, opts.passes());
        // This slot is given back in end().
        prevSlot = bot.method_31548().field_7545;
        runTicks = 0;
        glideTicks = 0;
        lastPowerTick = -100;
        clutch.reset();
        stunFinishTick = -1;
        crashGuard.reset();
        enter(Phase.EQUIP);
        return true;
    }

    /** Drops the run: in the air it glides down first, on the ground it ends at once. */
    void reset() {
        // While already landing, this only advances the glide-down one step. The run ends when
        // glideDown reports it is done.
        if (phase == Phase.LAND) land();
        else if (phase != Phase.IDLE) finish();
    }

    boolean tick(class_1309 target) {
        if (phase == Phase.IDLE) return false;
        // LAND is handled before the checks below, so a dead target or the tick cap cannot cut the
        // glide down short.
        if (phase == Phase.LAND) return land();
        phaseTick++;
        if (target == null || !target.method_5805() || ++runTicks > RUN_MAX_TICKS) { finish(); return false; }
        // Touching ground from CLIMB onward ends the run.
        if (phase.ordinal() > Phase.LAUNCH.ordinal() && bot.method_24828()) { finish(); return false; }
        ComboKit.halt(bot, server, botName);
        return switch (phase) {
            case EQUIP -> tickEquip();
            case LAUNCH -> tickLaunch(target);
            case CLIMB -> tickClimb(target);
            case DIVE -> tickDive(target);
            case FALL -> tickFall(target);
            default -> false;
        };
    }

    private boolean tickEquip() {
        if (phaseTick == 1 && !chest.wear(bot)) { finish(); return false; }
        if (phaseTick < EQUIP_SETTLE_TICKS) return true;
        if (!ComboKit.wearsElytra(bot)) { finish(); return false; }
        enter(Phase.LAUNCH);
        return true;
    }

    private boolean tickLaunch(class_1309 target) {
        if (phaseTick > LAUNCH_MAX_TICKS) { finish(); return false; }
        ComboKit.look(bot, ComboKit.yawTo(bot, target.method_23317(), target.method_23321()), bot.method_36455());
        if (bot.method_24828()) {
            // With wind charges, tick 1 jumps. If the bot is still grounded on a later tick, it
            // charges at its feet.
            if (power == Power.WIND_CHARGES && phaseTick > 1) {
                // The jump is in the air by now unless blocked; the charge still lifts the bot.
                if (!ComboKit.windChargeFeet(bot)) { finish(); return false; }
                lastPowerTick = runTicks;
                return true;
            }
            BotCommands.jumpOnce(server, botName);
            return true;
        }
        // This is the first airborne tick without a charge fired: start() reset lastPowerTick to
        // -100.
        if (power == Power.WIND_CHARGES && lastPowerTick < 0) {
            if (!ComboKit.windChargeFeet(bot)) { finish(); return false; }
            lastPowerTick = runTicks;
            return true;
        }
        // The glide opens on the way down from the jump or near the top of the launch.
        if (bot.method_18798().field_1351 > 0.2) return true;
        ComboKit.glide(bot);
        // The glide may not open on this tick. The launch retries every tick until
        // LAUNCH_MAX_TICKS.
        if (!bot.method_6128()) return true;
        ComboKit.selectSlot(bot, ComboKit.preferredMace(bot));
        enter(Phase.CLIMB);
        return true;
    }

    /**
     * Gains height for the dive: rockets climb, out and away while still close to the target so
     * the bot can turn back in on a steep line; a rocketless glide keeps what the launch gave and
     * cruises toward the target. The dive starts once the target is below at a steep enough angle.
     */
    private boolean tickClimb(class_1309 target) {
        keepGliding();
        int level = EffectiveSettings.of(botName).difficultyParams().elytraMaceLevel;
        // The level is clamped to 1..5, giving 9 to 21 blocks. For example, level 3 wants 15
        // blocks above the target.
        double wantAlt = 6.0 + 3.0 * Math.max(1, Math.min(5, level));
        double above = bot.method_23318() - target.method_23318();
        double horiz = ComboKit.horizontalDist(bot, target);
        float toward = ComboKit.yawTo(bot, target.method_23317(), target.method_23321());
        // The cruise can carry the bot into reach before any dive: it hits from the glide.
        if (bot.method_5739(target) <= EffectiveSettings.of(botName).attackRange()) {
            enter(Phase.DIVE);
            return smash(target);
        }

        if (power == Power.ROCKETS && above < wantAlt) {
            if (runTicks - lastPowerTick >= ROCKET_INTERVAL && ComboKit.fireRocket(bot)) lastPowerTick = runTicks;
            // While closer horizontally than wantAlt, the bot climbs facing away from the target
            // to gain room for a steep turn back. A failed rocket leaves lastPowerTick unchanged,
            // so it retries next tick.
            return steer(horiz < wantAlt ? toward + 180f : toward, CLIMB_PITCH);
        }
        if (power == Power.WIND_CHARGES && options.wcBoost() && horiz > above * DIVE_SLOPE
                && bot.method_18798().method_1033() < WC_BOOST_SPEED && runTicks - lastPowerTick >= WC_BOOST_INTERVAL) {
            // A charge bursting just behind the bot pushes it on toward the target.
            ComboKit.windCharge(bot, toward + 180f, 20f);
            lastPowerTick = runTicks;
            return true;
        }
        // For example, at 10 blocks above, the dive starts once the target is 12 blocks or less
        // away horizontally.
        if (horiz <= above * DIVE_SLOPE) {
            // The turn boost fires aimed at the target and is not held to ROCKET_INTERVAL.
            if (options.boostOnTurn() && power == Power.ROCKETS) {
                ComboKit.lookAt(bot, target);
                if (ComboKit.fireRocket(bot)) lastPowerTick = runTicks;
            }
            enter(Phase.DIVE);
            return true;
        }
        return steer(toward, CRUISE_PITCH);
    }

    private boolean tickDive(class_1309 target) {
        keepGliding();
        class_243 aim = aimPoint(target);
        float yaw = ComboKit.yawTo(bot, aim.field_1352, aim.field_1350);
        float pitch = Math.min(MAX_DIVE_PITCH,
                ComboKit.pitchTo(bot, aim.field_1352, target.method_23320(), aim.field_1350));
        ComboKit.selectSlot(bot, ComboKit.preferredMace(bot));
        float dist = bot.method_5739(target);
        // A dive bomb needs both closeness and at least MIN_DROP of height. Otherwise the bot
        // keeps gliding and hits from the glide.
        if (options.diveBomb() && dist <= UNEQUIP_DIST
                && bot.method_23318() - target.method_23318() >= MIN_DROP) {
            // Dive bomb: the elytra comes off and the bot falls the last stretch with its speed.
            chest.restore(bot);
            enter(Phase.FALL);
            return true;
        }
        if (dist <= EffectiveSettings.of(botName).attackRange()) return smash(target);
        // The dive line ends at the target on the ground, so the obstacle guard (which would
        // read that ground as a wall ahead) is left out here.
        return steer(yaw, pitch, false);
    }

    private boolean tickFall(class_1309 target) {
        // The drop missed with a hard landing coming: the elytra goes back on to glide down.
        if (stunFinishTick < 0 && bot.field_6017 > HARD_FALL
                && ComboKit.horizontalDist(bot, target) > EffectiveSettings.of(botName).attackRange()
                && ComboKit.clearance(bot) < SAFE_CLEARANCE && chest.wear(bot)) {
            ComboKit.glide(bot);
            finish();
            return true;
        }
        ComboKit.followDown(bot, server, botName, target);
        // A pending stun slam calls smash every tick until its mace half is due.
        if (stunFinishTick >= 0 || bot.method_5739(target) <= EffectiveSettings.of(botName).attackRange()) {
            return smash(target);
        }
        return true;
    }

    /** The smash, or a stun slam (axe, then the mace on the variant's spacing) into a raised shield. */
    private boolean smash(class_1309 target) {
        EffectiveSettings effs = EffectiveSettings.of(botName);
        TechniqueConfig cfg = effs.techniques();
        if (stunFinishTick >= 0) {
            if (runTicks < stunFinishTick) return true;
            stunFinishTick = -1;
            return maceHit(target);
        }
        // While clutch.late holds, the hit is put off and the run carries on.
        if (clutch.late(effs)) return true;
        if (cfg.elytraStunSlam && ComboKit.canStunSlam(bot, target) && effs.rollStunSlamChanceOnly()) {
            int gap = ComboKit.stunSlamAxe(bot, target, cfg);
            // A gap of 0 or less means the axe half did not start, so a plain mace hit follows.
            if (gap > 0) {
                stunFinishTick = runTicks + gap;
                return true;
            }
        }
        return maceHit(target);
    }

    private boolean maceHit(class_1309 target) {
        int mace = ComboKit.hotbar(bot, ComboKit.preferredMace(bot));
        // With no mace in the hotbar, the run ends without a hit or a callback.
        if (mace < 0) { finish(); return false; }
        SwapEngine.syncedAttack(bot, mace, target);
        clutch.reset();
        // The callback fires after every hit, including each pass of a two-pass run.
        onSmashLanded.run();
        // The pass count drops before the wear attempt, so a failed wear ends the run. With 2
        // passes, the first hit leaves 1 and climbs again, and the second leaves 0 and finishes.
        if (--passesLeft > 0 && chest.wear(bot)) {
            // Another pass: the elytra goes back on and the bot climbs out for the next dive.
            ComboKit.glide(bot);
            enter(Phase.CLIMB);
            return true;
        }
        finish();
        return true;
    }

    /** The dive point: the target, or just behind a blocking target for an elytra backstab. */
    private class_243 aimPoint(class_1309 target) {
        if (!target.method_6039() || !EffectiveSettings.of(botName).techniques().elytraBackstab) {
            return target.method_73189();
        }
        class_243 look = target.method_5720();
        // The horizontal length is floored at 0.001 so a look vector with no horizontal part
        // cannot divide by zero. The aim sits 1.8 blocks opposite the target's horizontal facing.
        double len = Math.max(1.0e-3, Math.sqrt(look.field_1352 * look.field_1352 + look.field_1350 * look.field_1350));
        return new class_243(target.method_23317() - look.field_1352 / len * BACKSTAB_OFFSET, target.method_23318(),
                target.method_23321() - look.field_1350 / len * BACKSTAB_OFFSET);
    }

    /** Keeps the glide open; with elytra preservation it drops it for one tick each second. */
    private void keepGliding() {
        glideTicks++;
        if (EffectiveSettings.of(botName).techniques().elytraPreserve && glideTicks % PRESERVE_INTERVAL == 0) {
            if (bot.method_6128()) bot.method_66281();
            return;
        }
        ComboKit.glide(bot);
    }

    private boolean steer(float desiredYaw, float desiredPitch) {
        return steer(desiredYaw, desiredPitch, true);
    }

    private boolean steer(float desiredYaw, float desiredPitch, boolean guard) {
        float[] safe = guard ? ElytraObstacleGuard.avoid(bot, desiredYaw, desiredPitch)
                : new float[]{desiredYaw, desiredPitch};
        int level = EffectiveSettings.of(botName).difficultyParams().elytraMaceLevel;
        // The level is clamped to 1..5, so yaw and pitch each turn at most 8 to 16 degrees per
        // tick toward the guarded heading.
        float maxStep = 6f + 2f * Math.max(1, Math.min(5, level));
        float yawDiff = class_3532.method_15381(bot.method_36454(), safe[0]);
        float yaw = bot.method_36454() + class_3532.method_15363(yawDiff, -maxStep, maxStep);
        float pitch = bot.method_36455() + class_3532.method_15363(safe[1] - bot.method_36455(), -maxStep, maxStep);
        ComboKit.look(bot, class_3532.method_15393(yaw), pitch);
        // The crash check follows the look, so a crash ends the run on the same tick.
        if (crashGuard.crashed(bot)) {
            VexLog.brief(TellaRix.LOGGER,
                    "[TellaRix] '{}' flew into something — breaking off the elytra mace run", botName);
            finish();
            return false;
        }
        return true;
    }

    /** The run is over: glide down if the elytra is still on in the air, else end now. */
    private void finish() {
        if (chest.active() && !bot.method_24828()) {
            enter(Phase.LAND);
            return;
        }
        end();
    }

    private boolean land() {
        // enter(LAND) reset phaseTick to 0, so glideDown gets 1, 2, 3 and so on as its landing
        // tick.
        if (ComboKit.glideDown(bot, server, botName, ++phaseTick)) return true;
        end();
        return false;
    }

    private void end() {
        chest.restore(bot);
        crashGuard.reset();
        ComboKit.selectHotbar(bot, prevSlot);
        prevSlot = -1;
        stunFinishTick = -1;
        // The next run may start COOLDOWN_TICKS of world time from now, however this run ended.
        readyAt = now() + COOLDOWN_TICKS;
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
