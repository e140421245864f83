/*
 * Runs a bot through an elytra-and-spear attack on a target, advanced one step per server tick
 * through tick(), which dispatches on the current phase. IDLE checks range, gear and footing;
 * EQUIPPING moves an elytra into the chest slot and parks the worn chest item; LAUNCHING jumps
 * until gliding and puts a spear in the hotbar; FLYING alternates retreat and approach passes with
 * rockets, rate-limited steering and charge damage. abort() sends an airborne bot to GLIDE_DOWN
 * and a grounded one back to IDLE with the chest restored and a cooldown. The slot fields recorded
 * on the way in are what lets abort() and the glide-down exit undo the swap.
 */
package tellarix.bot.ai;

import net.minecraft.class_12123;
import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3489;
import net.minecraft.class_3532;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;
import tellarix.util.BotCommands;
import tellarix.util.ElytraFlight;
import tellarix.util.EquipmentSync;
import tellarix.util.InventoryUtils;
import tellarix.util.VexLog;

public final class ElytraSpearController {

    /**
     * Trigger distance for a target on the ground; AIR_TRIGGER_RANGE replaces it when
     * isTargetAirborne reports true.
     */
    private static final double TRIGGER_RANGE = 24.0;

    private static final double AIR_TRIGGER_RANGE = 60.0;

    /**
     * Rockets needed to start, checked both by tickIdle and hasGearForCombo.
     */
    private static final int MIN_ROCKETS = 2;

    /**
     * Minimum phaseTick gap between rockets while approaching; RETREAT_ROCKET_INTERVAL is the
     * tighter gap used while climbing away.
     */
    private static final int APPROACH_ROCKET_INTERVAL = 60;

    private static final int RETREAT_ROCKET_INTERVAL = 12;

    private static final int EQUIP_SETTLE_TICKS = 3;

    /**
     * Upper bound on FLYING ticks before the run is aborted.
     */
    private static final int FLY_MAX_TICKS = 1200;

    /**
     * Tick limit for EQUIPPING; LAUNCHING uses half of it, 30 ticks.
     */
    private static final int MAX_PHASE_TICKS = 60;

    private static final int COOLDOWN_TICKS = 60;

    /**
     * The charge starts once the estimated ticks to contact drop to this value or below.
     */
    private static final int CHARGE_LEAD_TICKS = 30;

    private static final double CLOSE_RANGE = 6.0;

    private static final double MIN_CLOSING_SPEED = 0.05;

    /**
     * Horizontal distance and ground clearance (RUN_UP_ALT) that a retreat must reach before
     * turning into an approach.
     */
    private static final double RUN_UP_DIST = 18.0;

    private static final double RUN_UP_ALT = 8.0;

    private static final int MIN_MODE_TICKS = 8;

    /**
     * A retreat turns into an approach after more than this many mode ticks even without the
     * run-up distance, as long as the bot is not forced to climb.
     */
    private static final int RETREAT_MAX_TICKS = 70;

    /**
     * Distance at which an approach counts as a completed pass.
     */
    private static final double PASS_REACH = 3.5;

    /**
     * Negative pitch points upward here, matching pitchToward, which returns a negative value for
     * a target above the bot.
     */
    private static final float CLIMB_PITCH = -38f;

    /**
     * Steepest downward pitch allowed when diving at the target.
     */
    private static final float MAX_DIVE_PITCH = 35f;

    /**
     * Ground clearance below which the pitch is overridden to CLIMB_PITCH.
     */
    private static final double ALT_FLOOR = 5.0;

    /**
     * Per-tick turn limits applied in steer, so heading changes happen gradually.
     */
    private static final float MAX_YAW_STEP = 13f;

    private static final float MAX_PITCH_STEP = 9f;

    /**
     * GLIDE_DOWN ends with a forced reset after this many ticks, and holds a fixed downward pitch
     * of GLIDE_DOWN_PITCH until then.
     */
    private static final int GLIDE_DOWN_MAX_TICKS = 400;

    private static final float GLIDE_DOWN_PITCH = 20f;

    private enum Phase { IDLE, EQUIPPING, LAUNCHING, FLYING, GLIDE_DOWN }

    private Phase phase = Phase.IDLE;
    private int phaseTick = 0;
    private int cooldown = 0;

    /**
     * Starts at -100 so the first interval check passes at once: phaseTick 1 minus -100 is 101,
     * which exceeds both rocket intervals.
     */
    private int lastRocketTick = -100;

    /**
     * False on the first tick of a charge window, when the boost rocket fires; true on later
     * ticks, which hold the use and apply charge damage.
     */
    private boolean chargeBoostDone = false;

    private enum FlyMode { RETREAT, APPROACH }

    private FlyMode flyMode = FlyMode.RETREAT;
    private int modeTick = 0;
    /**
     * Smallest distance to the target seen in the current approach, used to detect that the bot
     * has flown past.
     */
    private double minApproach = Double.MAX_VALUE;

    /**
     * Once within CLOSE_RANGE the heading is locked, so the last few blocks are flown straight
     * rather than tracking the target.
     */
    private boolean headingFrozen = false;
    private float frozenYaw = 0f;
    private float frozenPitch = 0f;

    /**
     * Spear slot is refreshed each FLYING tick; the other slot fields are set when a run starts
     * and read when the chest is restored.
     */
    private int spearSlot = -1;

    private int chestSaveSlot = -1;

    private int elytraFromSlot = -1;

    private int prevSelected = 0;

    private boolean hadOriginalChestplate = false;

    /**
     * Checked after steering every FLYING tick; cleared by abort so the next run starts fresh.
     */
    private final ElytraObstacleGuard.CrashDetector crashGuard = new ElytraObstacleGuard.CrashDetector();

    private final class_3222 bot;
    private final MinecraftServer server;

    public ElytraSpearController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
    }

    /**
     * Returns true while the controller is driving the bot this tick, and false when it did
     * nothing or has just given up. The cooldown counts down on every call whatever the phase, and
     * dist is read only by the IDLE check.
     */
    public boolean tick(class_1309 target, double dist) {
        if (cooldown > 0) cooldown--;
        return switch (phase) {
            case IDLE -> tickIdle(target, dist);
            case EQUIPPING -> tickEquipping();
            case LAUNCHING -> tickLaunching();
            case FLYING -> tickFlying(target);
            case GLIDE_DOWN -> tickGlideDown();
        };
    }

    /**
     * A bot that is still airborne goes to GLIDE_DOWN rather than straight to IDLE, so isExecuting
     * can stay true after a reset.
     */
    public void reset() {
        if (phase != Phase.IDLE) abort();
    }

    public boolean isExecuting() {
        return phase != Phase.IDLE;
    }

    /**
     * Applies the same gear tests as tickIdle without range, footing or chest checks. An elytra
     * already worn in the chest slot is not counted, because findElytraInInventory scans only
     * slots 0 to 35.
     */
    public boolean hasGearForCombo() {
        return findSpearAnywhere() >= 0
                && findElytraInInventory() >= 0
                && countItem(class_1802.field_8639) >= MIN_ROCKETS;
    }

    /**
     * Runs ensureChestplateOnGround before any other check, so a leftover elytra is swapped off
     * whenever the bot is grounded, even with no target. Example: an airborne target 40 blocks
     * away starts a run (40 ≤ 60), but the same target on the ground does not (40 > 24).
     */
    private boolean tickIdle(class_1309 target, double dist) {

        ensureChestplateOnGround();

        if (target == null || !target.method_5805()) return false;

        if (cooldown > 0) return false;
        if (!bot.method_24828()) return false;

        boolean targetAir = isTargetAirborne(target);
        if (targetAir ? dist > AIR_TRIGGER_RANGE : dist > TRIGGER_RANGE) return false;

        if (countItem(class_1802.field_8639) < MIN_ROCKETS) return false;
        if (findSpearAnywhere() < 0) return false;

        class_1799 chest = bot.method_6118(class_1304.field_6174);
        // An elytra already in the chest slot blocks a start, because EQUIPPING assumes it is
        // swapping one in.
        if (chest.method_31574(class_1802.field_8833)) return false;

        elytraFromSlot = findElytraInInventory();
        if (elytraFromSlot < 0) return false;

        // Recorded so restoreChest can tell whether there was a chest item to put back, and so the
        // hotbar selection can be restored on exit.
        hadOriginalChestplate = !chest.method_7960();
        prevSelected = bot.method_31548().field_7545;
        enterPhase(Phase.EQUIPPING);
        return true;
    }

    /**
     * The swap happens on tick 1, ticks 1 and 2 return true while it settles, and tick 3 confirms
     * the elytra is actually worn before launching; if it is not, the run aborts.
     */
    private boolean tickEquipping() {
        phaseTick++;
        if (phaseTick > MAX_PHASE_TICKS) {
            abort();
            return false;
        }

        if (elytraFromSlot == -1) {
            enterPhase(Phase.LAUNCHING);
            return true;
        }

        if (phaseTick == 1) {
            class_1799 currentChest = bot.method_6118(class_1304.field_6174);
            class_1799 elytra = bot.method_31548().method_5438(elytraFromSlot).method_7972();
            bot.method_31548().method_5447(elytraFromSlot, class_1799.field_8037);
            bot.method_5673(class_1304.field_6174, elytra);

            if (!currentChest.method_7960()) {
                // Falls back to the elytra's own slot, which the line above has just emptied, when
                // no hotbar slot is free.
                chestSaveSlot = findFreeHotbarSlot();
                if (chestSaveSlot < 0) chestSaveSlot = elytraFromSlot;
                bot.method_31548().method_5447(chestSaveSlot, currentChest.method_7972());
            } else {
                chestSaveSlot = -1;
            }
        }

        if (phaseTick < EQUIP_SETTLE_TICKS) return true;

        class_1799 chest = bot.method_6118(class_1304.field_6174);
        if (!chest.method_31574(class_1802.field_8833)) {
            abort();
            return false;
        }

        enterPhase(Phase.LAUNCHING);
        return true;
    }

    /**
     * Jumps while grounded, and jumps again while airborne but not yet gliding; only once gliding
     * is the spear made ready. If this takes more than 30 ticks the run aborts. The flight state
     * is reset here so each run begins in RETREAT with no rocket delay.
     */
    private boolean tickLaunching() {
        phaseTick++;
        if (phaseTick > MAX_PHASE_TICKS / 2) {
            abort();
            return false;
        }

        String name = bot.method_5477().getString();
        BotCommands.stopMoving(server, name);
        bot.method_5728(false);

        if (bot.method_24828()) {
            BotCommands.jumpOnce(server, name);
            return true;
        }

        if (!bot.method_6128()) {
            BotCommands.jumpOnce(server, name);
            return true;
        }

        spearSlot = ensureSpearInHotbar();
        if (spearSlot < 0) {
            abort();
            return false;
        }

        flyMode = FlyMode.RETREAT;
        modeTick = 0;
        minApproach = Double.MAX_VALUE;
        headingFrozen = false;
        chargeBoostDone = false;
        lastRocketTick = -100;
        enterPhase(Phase.FLYING);
        return true;
    }

    /**
     * Each tick re-selects the spear, keeps the glide going, picks a heading for the current mode,
     * handles rockets and charging, then passes the heading through the obstacle guard and the
     * rate-limited steer before checking for a crash or stall. Any abort here ends in GLIDE_DOWN
     * while the bot is still airborne.
     */
    private boolean tickFlying(class_1309 target) {
        phaseTick++;

        if (target == null || !target.method_5805()) { abort(); return false; }
        if (phaseTick > FLY_MAX_TICKS) { abort(); return false; }

        spearSlot = ensureSpearInHotbar();
        if (spearSlot < 0) { abort(); return false; }
        // Re-selected every tick because fireRocket briefly switches the selected slot.
        bot.method_31548().field_7545 = spearSlot;
        EquipmentSync.syncNow(bot);

        BotCommands.stopMoving(server, bot.method_5477().getString());
        bot.method_5728(false);

        // On the first flying tick the bot is turned away from the target and pitched up at once,
        // bypassing steer's per-tick limits.
        if (phaseTick == 1) {
            float yaw = yawAwayFrom(target);
            bot.method_36456(yaw);
            bot.field_6241 = yaw;
            bot.method_36457(CLIMB_PITCH);
        }

        // Rockets, distance, speed and clearance are sampled before this tick's rocket is used, so
        // the stall check at the end uses the pre-fire count.
        int rockets = countItem(class_1802.field_8639);
        double dist = bot.method_5739(target);
        double speed = bot.method_18798().method_1033();
        double clearance = groundClearance();

        engageFallFlying();
        if (bot.method_24828()) BotCommands.jumpOnce(server, bot.method_5477().getString());

        boolean gliding = bot.method_6128() && !bot.method_24828();
        modeTick++;
        boolean climbing = clearance < ALT_FLOOR;

        float desiredYaw, desiredPitch;

        if (flyMode == FlyMode.RETREAT) {

            // While retreating, any active use is released and the charge state is cleared, so the
            // next approach starts its charge with a fresh boost.
            if (bot.method_6115()) bot.method_6021();
            chargeBoostDone = false;
            headingFrozen = false;

            desiredYaw = yawAwayFrom(target);
            desiredPitch = CLIMB_PITCH;

            if (gliding && rockets > 0
                    && (phaseTick - lastRocketTick) >= RETREAT_ROCKET_INTERVAL) {
                fireRocket();
                lastRocketTick = phaseTick;
            }

            double horiz = horizontalDist(target);
            // Example: modeTick 10, horizontal distance 20 and clearance 9 meet the run-up test
            // (20 ≥ 18, 9 ≥ 8); at modeTick 71 the mode switches regardless of distance, unless
            // clearance is under ALT_FLOOR.
            boolean ready = modeTick >= MIN_MODE_TICKS
                    && ((horiz >= RUN_UP_DIST && clearance >= RUN_UP_ALT)
                        || modeTick > RETREAT_MAX_TICKS);
            if (ready && !climbing) {
                flyMode = FlyMode.APPROACH;
                modeTick = 0;
                minApproach = Double.MAX_VALUE;
                headingFrozen = false;
            }
        } else {

            // Example: with a closing speed of 1.0 block per tick and dist 25, etaTicks is 25,
            // which is within CHARGE_LEAD_TICKS, so the charge starts. A closing speed at or below
            // 0.05 gives an ETA of Double.MAX_VALUE, leaving only CLOSE_RANGE as the trigger.
            minApproach = Math.min(minApproach, dist);
            // Closing speed: relative velocity projected onto the direction to the target
            class_243 rel = bot.method_18798().method_1020(target.method_18798());
            class_243 toT = target.method_73189().method_1020(bot.method_73189());
            double len = toT.method_1033();
            double closing = len > 1.0e-4 ? rel.method_1026(toT.method_1021(1.0 / len)) : 0.0;
            double etaTicks = closing > MIN_CLOSING_SPEED ? dist / closing : Double.MAX_VALUE;

            boolean chargeNow = etaTicks <= CHARGE_LEAD_TICKS || dist <= CLOSE_RANGE;

            // The freeze is taken once per approach and is cleared when the mode switches back to
            // RETREAT.
            if (!headingFrozen && dist <= CLOSE_RANGE) {
                headingFrozen = true;
                frozenYaw = yawToward(target);
                frozenPitch = clampPitch(pitchToward(target), MAX_DIVE_PITCH);
            }
            if (headingFrozen) {
                desiredYaw = frozenYaw;
                desiredPitch = frozenPitch;
            } else {
                desiredYaw = yawToward(target);
                desiredPitch = clampPitch(pitchToward(target), MAX_DIVE_PITCH);
            }

            // The first charge tick releases any use and fires a boost rocket with no interval
            // check; every later tick inside the window starts a main-hand use if none is active
            // and applies charge damage.
            if (chargeNow) {
                if (!chargeBoostDone) {

                    if (bot.method_6115()) bot.method_6021();
                    if (gliding && rockets > 0) {
                        fireRocket();
                        lastRocketTick = phaseTick;
                    }
                    chargeBoostDone = true;
                } else {

                    if (!bot.method_6115()) bot.method_6019(class_1268.field_5808);
                    doSpearChargeDamage();
                }
            } else {

                if (bot.method_6115()) bot.method_6021();
                chargeBoostDone = false;
                if (gliding && rockets > 0
                        && (phaseTick - lastRocketTick) >= APPROACH_ROCKET_INTERVAL) {
                    fireRocket();
                    lastRocketTick = phaseTick;
                }
            }

            // Example: with minApproach 5 and dist 8.5, the bot is past the closest point by more
            // than 3 blocks (8.5 > 8), so it turns back to retreat. Both this test and the
            // PASS_REACH test need at least MIN_MODE_TICKS in the approach.
            boolean passed = modeTick >= MIN_MODE_TICKS
                    && (dist <= PASS_REACH
                        || (minApproach < 7.0 && dist > minApproach + 3.0));
            if (passed) {
                if (bot.method_6115()) bot.method_6021();
                flyMode = FlyMode.RETREAT;
                modeTick = 0;
                headingFrozen = false;
            }
        }

        // The climb override is applied before the obstacle guard, so the guard can still change
        // the pitch it produces.
        if (climbing) desiredPitch = CLIMB_PITCH;

        float[] safe = ElytraObstacleGuard.avoid(bot, desiredYaw, desiredPitch);
        desiredYaw = safe[0];
        desiredPitch = safe[1];

        steer(desiredYaw, desiredPitch);

        if (crashGuard.crashed(bot)) {
            VexLog.brief(TellaRix.LOGGER,
                "[TellaRix] '{}' flew into something — breaking off the elytra run",
                bot.method_5477().getString());
            abort();
            return false;
        }

        // With no rockets left and speed under 0.6, the flight has no way to regain speed and is
        // ended.
        if (rockets == 0 && speed < 0.6) { abort(); return false; }
        return true;
    }

    /**
     * Turns by at most MAX_YAW_STEP in yaw and MAX_PITCH_STEP in pitch per call, with pitch kept
     * within -90 to 90. Example: a 90-degree yaw difference takes 7 ticks, six steps of 13 and a
     * last step of 12.
     */
    private void steer(float desiredYaw, float desiredPitch) {
        float curYaw = bot.method_36454();
        float yawDiff = class_3532.method_15381(curYaw, desiredYaw);
        float yawStep = class_3532.method_15363(yawDiff, -MAX_YAW_STEP, MAX_YAW_STEP);
        float newYaw = class_3532.method_15393(curYaw + yawStep);

        float curPitch = bot.method_36455();
        float pitchDiff = desiredPitch - curPitch;
        float pitchStep = class_3532.method_15363(pitchDiff, -MAX_PITCH_STEP, MAX_PITCH_STEP);
        float newPitch = class_3532.method_15363(curPitch + pitchStep, -90f, 90f);

        bot.method_36456(newYaw);
        bot.method_36457(newPitch);
        bot.field_6241 = newYaw;
    }

    /**
     * Heading in degrees from atan2(-dx, dz): a target straight along +z gives 0 and one along +x
     * gives -90. Within 0.01 blocks horizontally it keeps the current yaw to avoid an undefined
     * angle.
     */
    private float yawToward(class_1309 target) {
        double dx = target.method_23317() - bot.method_23317();
        double dz = target.method_23321() - bot.method_23321();
        if (dx * dx + dz * dz < 1.0e-4) return bot.method_36454();
        return (float) Math.toDegrees(Math.atan2(-dx, dz));
    }

    /**
     * Same formula with the vector reversed, so the result points directly away from the target.
     */
    private float yawAwayFrom(class_1309 target) {
        double dx = bot.method_23317() - target.method_23317();
        double dz = bot.method_23321() - target.method_23321();
        if (dx * dx + dz * dz < 1.0e-4) return bot.method_36454();
        return (float) Math.toDegrees(Math.atan2(-dx, dz));
    }

    /**
     * Measured from the bot's method_33571 position to the target's method_23320 height. Example:
     * dy 10 and a horizontal distance of 10 give -45, pitched upward.
     */
    private float pitchToward(class_1309 target) {
        double dx = target.method_23317() - bot.method_33571().field_1352;
        double dy = target.method_23320() - bot.method_33571().field_1351;
        double dz = target.method_23321() - bot.method_33571().field_1350;
        double horiz = Math.sqrt(dx * dx + dz * dz);
        return (float) -Math.toDegrees(Math.atan2(dy, horiz));
    }

    /**
     * Allows the full upward range but caps downward pitch at maxDown.
     */
    private static float clampPitch(float pitch, float maxDown) {
        return class_3532.method_15363(pitch, -90f, maxDown);
    }

    /**
     * Scans down up to 24 blocks from the bot's block position and returns the height above the
     * top face of the first block that fails method_26215. Example: bot at y 70.5 and the first
     * such block at y 64 gives 70.5 - 65 = 5.5. With nothing found it returns 24, which clears
     * both ALT_FLOOR and RUN_UP_ALT.
     */
    private double groundClearance() {
        class_3218 level = bot.method_51469();
        class_2338 base = bot.method_24515();
        for (int i = 0; i < 24; i++) {
            class_2338 pos = base.method_10087(i);
            if (!level.method_8320(pos).method_26215()) {
                return bot.method_23318() - (pos.method_10264() + 1);
            }
        }
        return 24.0;
    }

    // Applies the spear's kinetic hit as if the charge had been held for its full use time
    private void doSpearChargeDamage() {
        class_1799 spear = bot.method_31548().method_5438(spearSlot);
        if (!spear.method_31573(class_3489.field_63257)) return;

        class_12123 kineticWeapon = spear.method_58694(class_9334.field_63632);
        if (kineticWeapon == null) return;

        // Example: a use duration of 100 and comp_4957 of 10 give 89 remaining ticks; negative
        // results are floored at 0.
        int useDur = spear.method_7935(bot);
        int remainingUseTicks = useDur - (kineticWeapon.comp_4957() + 1);
        if (remainingUseTicks < 0) remainingUseTicks = 0;

        kineticWeapon.method_75233(spear, remainingUseTicks, bot, class_1304.field_6173);
    }

    /**
     * Airborne aborts defer everything to GLIDE_DOWN, whose forced reset later restores the chest
     * and sets the cooldown; a grounded abort does that work immediately.
     */
    private void abort() {
        crashGuard.reset();
        if (bot.method_6115()) bot.method_6021();
        if (!bot.method_24828()) {
            enterPhase(Phase.GLIDE_DOWN);
            return;
        }
        restoreChest();
        bot.method_31548().field_7545 = prevSelected;
        cooldown = COOLDOWN_TICKS;
        enterPhase(Phase.IDLE);
    }

    /**
     * Keeps an elytra worn on the way down, re-equipping one from the inventory if the chest slot
     * lost it, and holds a fixed downward pitch. Landing or 400 ticks ends the glide through
     * forceGroundReset; every tick before that returns true.
     */
    private boolean tickGlideDown() {
        phaseTick++;

        if (bot.method_6115()) bot.method_6021();

        if (phaseTick > GLIDE_DOWN_MAX_TICKS) { forceGroundReset(); return false; }

        if (bot.method_24828()) { forceGroundReset(); return false; }

        class_1799 chest = bot.method_6118(class_1304.field_6174);
        if (!chest.method_31574(class_1802.field_8833)) {

            int elytraSlot = findElytraInInventory();
            if (elytraSlot >= 0) {
                class_1799 worn = chest.method_7972();
                class_1799 elytra = bot.method_31548().method_5438(elytraSlot).method_7972();
                bot.method_31548().method_5447(elytraSlot, class_1799.field_8037);
                bot.method_5673(class_1304.field_6174, elytra);
                if (!worn.method_7960()) {
                    int store = findElytraStoreSlot();
                    if (store >= 0) bot.method_31548().method_5447(store, worn);
                }
            }
        }

        engageFallFlying();

        bot.method_36457(GLIDE_DOWN_PITCH);
        bot.field_6241 = bot.method_36454();
        BotCommands.stopMoving(server, bot.method_5477().getString());
        bot.method_5728(false);

        return true;
    }

    /**
     * Landing uses ensureChestplateOnGround, which picks the best chestplate; a timeout while
     * still airborne goes through restoreChest, which tries the saved slot first.
     */
    private void forceGroundReset() {
        if (bot.method_6115()) bot.method_6021();
        if (bot.method_6128()) bot.method_66281();
        if (bot.method_24828()) {
            ensureChestplateOnGround();
        } else {
            restoreChest();
        }
        bot.method_31548().field_7545 = prevSelected;
        cooldown = COOLDOWN_TICKS;
        enterPhase(Phase.IDLE);
    }

    private void enterPhase(Phase newPhase) {
        this.phase = newPhase;
        this.phaseTick = 0;
    }

    private void engageFallFlying() {
        if (!bot.method_6128()) {
            ElytraFlight.beginGlide(bot);
        }
    }

    private double horizontalDist(class_1309 target) {
        double dx = target.method_23317() - bot.method_23317();
        double dz = target.method_23321() - bot.method_23321();
        return Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * Takes the first rocket in the hotbar, otherwise the first in the main inventory after moving
     * it to the hotbar. The selected slot is switched only for the use call and then put back.
     */
    private void fireRocket() {
        class_1661 inv = bot.method_31548();
        int slot = -1;
        for (int i = 0; i < 9; i++) {
            if (inv.method_5438(i).method_31574(class_1802.field_8639)) { slot = i; break; }
        }
        if (slot < 0) {
            for (int i = 9; i < 36; i++) {
                if (inv.method_5438(i).method_31574(class_1802.field_8639)) { slot = i; break; }
            }
            if (slot < 0) return;
            slot = InventoryUtils.moveToHotbarSafe(inv, slot);
        }
        int prev = inv.field_7545;
        inv.field_7545 = slot;
        bot.field_13974.method_14256(bot, bot.method_51469(), inv.method_5438(slot), class_1268.field_5808);
        inv.field_7545 = prev;
    }

    /**
     * Does nothing unless an elytra is worn. Prefers the item saved in chestSaveSlot, swapping the
     * elytra into that slot; if that item is gone or is itself an elytra, it falls back to the
     * best-scoring chestplate, and then to an empty chest slot with the elytra put in a store
     * slot.
     */
    private void restoreChest() {
        class_1799 chest = bot.method_6118(class_1304.field_6174);
        if (!chest.method_31574(class_1802.field_8833)) return;

        class_1799 elytra = chest.method_7972();

        if (hadOriginalChestplate && chestSaveSlot >= 0) {
            class_1799 toWear = bot.method_31548().method_5438(chestSaveSlot).method_7972();
            if (!toWear.method_7960() && !toWear.method_31574(class_1802.field_8833)) {
                bot.method_5673(class_1304.field_6174, toWear);
                bot.method_31548().method_5447(chestSaveSlot, elytra);
                return;
            }
        }

        int plateSlot = findBestChestplateInInventory();
        if (plateSlot >= 0) {
            bot.method_5673(class_1304.field_6174, bot.method_31548().method_5438(plateSlot).method_7972());
            bot.method_31548().method_5447(plateSlot, elytra);
        } else {

            int store = findElytraStoreSlot();
            bot.method_5673(class_1304.field_6174, class_1799.field_8037);
            if (store >= 0) bot.method_31548().method_5447(store, elytra);
        }
    }

    /**
     * Unlike restoreChest, this ignores chestSaveSlot and uses only the best-scoring chestplate in
     * the inventory, and it runs only while grounded.
     */
    private void ensureChestplateOnGround() {
        if (!bot.method_24828()) return;
        class_1799 chest = bot.method_6118(class_1304.field_6174);
        if (!chest.method_31574(class_1802.field_8833)) return;
        if (bot.method_6128()) bot.method_66281();
        int plateSlot = findBestChestplateInInventory();
        class_1799 elytra = chest.method_7972();
        if (plateSlot >= 0) {
            bot.method_5673(class_1304.field_6174, bot.method_31548().method_5438(plateSlot).method_7972());
            bot.method_31548().method_5447(plateSlot, elytra);
        } else {

            int store = findElytraStoreSlot();
            bot.method_5673(class_1304.field_6174, class_1799.field_8037);
            if (store >= 0) bot.method_31548().method_5447(store, elytra);
        }
    }

    /**
     * Spears are recognised by the field_63257 tag. A spear in the main inventory is moved to the
     * hotbar, and the slot returned by moveToHotbarSafe is used.
     */
    private int ensureSpearInHotbar() {
        class_1661 inv = bot.method_31548();
        for (int i = 0; i < 9; i++)
            if (inv.method_5438(i).method_31573(class_3489.field_63257)) return i;
        for (int i = 9; i < 36; i++)
            if (inv.method_5438(i).method_31573(class_3489.field_63257))
                return InventoryUtils.moveToHotbarSafe(inv, i);
        return -1;
    }

    private int findSpearAnywhere() {
        class_1661 inv = bot.method_31548();
        for (int i = 0; i < 36; i++)
            if (inv.method_5438(i).method_31573(class_3489.field_63257)) return i;
        return -1;
    }

    /**
     * Picks the chest-slot item with the highest ArmorEvaluator score; ties go to the lowest index
     * because the comparison is strict.
     */
    private int findBestChestplateInInventory() {
        class_1661 inv = bot.method_31548();
        int best = -1;
        double bestScore = -1;
        for (int i = 0; i < 36; i++) {
            class_1799 s = inv.method_5438(i);
            if (ArmorEvaluator.getSlot(s) == class_1304.field_6174) {
                double sc = ArmorEvaluator.score(s);
                if (sc > bestScore) { bestScore = sc; best = i; }
            }
        }
        return best;
    }

    private int findElytraInInventory() {
        class_1661 inv = bot.method_31548();
        for (int i = 0; i < 36; i++) {
            class_1799 s = inv.method_5438(i);
            // Only elytra stacks whose method_7919 value is below method_7936 qualify.
            if (s.method_31574(class_1802.field_8833) && s.method_7919() < s.method_7936()) return i;
        }
        return -1;
    }

    private int findFreeHotbarSlot() {
        class_1661 inv = bot.method_31548();
        for (int i = 0; i < 9; i++)
            if (inv.method_5438(i).method_7960()) return i;
        return -1;
    }

    private int findElytraStoreSlot() {
        int slot = findFreeHotbarSlot();
        if (slot >= 0) return slot;
        class_1661 inv = bot.method_31548();
        int free = -1;
        // Scanning from 35 down to 9 leaves free at the lowest empty main-inventory index.
        for (int i = 35; i >= 9; i--)
            if (inv.method_5438(i).method_7960()) free = i;
        // With no empty hotbar slot, the last unprotected hotbar slot is taken before the main
        // inventory; its item moves to the first empty main slot, and is overwritten only when
        // the main inventory is full.
        for (int i = 8; i >= 0; i--)
            if (!InventoryUtils.isProtected(inv.method_5438(i))) {
                if (free >= 0) inv.method_5447(free, inv.method_5438(i));
                return i;
            }
        return free;
    }

    /**
     * Gliding, a true method_6123, or standing more than 4 blocks above the bot all count as
     * airborne. Example: a target 5 blocks higher is airborne; a grounded target never is.
     */
    private boolean isTargetAirborne(class_1309 target) {
        if (target == null || target.method_24828()) return false;
        if (target.method_6128()) return true;
        if (target.method_6123()) return true;
        return (target.method_23318() - bot.method_23318()) > 4.0;
    }

    /**
     * Sums stack sizes over slots 0 to 35, so rockets split across several stacks are all counted.
     */
    private int countItem(class_1792 item) {
        int total = 0;
        class_1661 inv = bot.method_31548();
        for (int i = 0; i < 36; i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_31574(item)) total += s.method_7947();
        }
        return total;
    }
}
