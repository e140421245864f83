package tellarix.bot.ai;

import java.util.Random;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2392;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4174;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.TellaRix;
import tellarix.compat.McCompat;
import tellarix.util.BotCommands;
import tellarix.util.InventoryUtils;
import tellarix.util.LedgeGuard;
import tellarix.util.VexLog;

/**
 * Owns the bot's entire eat/regen lifecycle. Public contract: {@link #isHealing()} for the combat
 * layer and {@link #tick(boolean, class_1309, boolean)} for the combat layer to drive.
 *
 * Two operating modes, both driven by the shared {@code isHealing} flag:
 *
 * 1. RETREAT-AND-HEAL (retreatEnabled == true):
 * Chosen when HP is at/below lowHpThreshold, the retreat setting is on and the bot is in combat.
 * The bot moves away from the target while eating.
 *
 * 2. STAND-STILL-HEAL (retreatEnabled == false):
 * The bot stops moving and eats.
 *
 * A heal starts on low HP, low hunger (at/below {@link #HUNGER_EAT_THRESHOLD}), a sync request or
 * a distance gap to the target, and ends at safeHp -- or, for hunger-only heals, once hunger is
 * above {@link #HUNGER_EAT_THRESHOLD}.
 */
public final class HealingController {
    /** Base low-HP level (half-hearts). */
    private static final float LOW_HP = 10.0F;

    /** Minimum HP (half-hearts) at which a heal may end. */
    private static final float SAFE_HP = 14.0F;

    /** Bot HP (half-hearts) at/below which we stop and eat. Taken from retreatHealthHearts in settings. */
    private float lowHpThreshold() {
        return (float) (EffectiveSettings.of(botName).retreatHealthHearts() * 2.0);
    }

    /**
     * Bot HP (half-hearts) at/above which any healing mode exits. Set to {@code lowHpThreshold}
     * plus a small margin, but never below {@link #SAFE_HP} -- the bot doesn't need to be topped
     * off, just far enough out of danger to resume combat.
     */
    private float safeHp() { return Math.max(SAFE_HP, lowHpThreshold() + 4f); }

    /** Hunger at/below which we eat. */
    private static final int HUNGER_EAT_THRESHOLD = 10;

    /**
     * Extreme hunger level: at/below this the totem gate and the reentry cooldown no longer keep
     * the bot from eating.
     */
    private static final int STARVING_LEVEL = 6;

    /** Hunger level treated as full. */
    private static final int HUNGER_FULL_THRESHOLD = 16;

    /**
     * Distance the bot tries to put between itself and an aggroed target while retreating
     * (only active when retreatEnabled == true).
     */
    private static final double RETREAT_SAFE_DIST = 12.0;

    /**
     * Force-consume fallback threshold: ticks into an eat action before we stop waiting
     * for vanilla to finish eating and eat the food ourselves. 40 ticks ≈ 2 seconds.
     */
    private static final int FORCE_CONSUME_TICKS = 40;

    /** Hard time-out: abort the eat action after this many ticks (~4 s) and start over. */
    private static final int EAT_TIMEOUT = 80;

    /** Ticks to wait after one food before starting the next. */
    private static final int EAT_COOLDOWN_TICKS = 20;

    /**
     * Hard cap on total heal duration (~20s). Beyond this, the bot decides food isn't going to
     * rescue it and gives up the heal.
     */
    private static final int MAX_HEAL_TICKS = 400;

    private static final Random RNG = new Random();

    // ---- external collaborators ----
    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;

    // ---- state ----
    private boolean isHealing = false;
    private boolean retreatEnabled = false; // true: mode 1 (retreat + heal), false: mode 2 (stand-still-heal)
    private boolean oneGapMode = false; // eat a single item, then re-engage

    private int healTicks = 0; // hard-out safety valve
    private int eatingSlot = -1; // owned inventory slot, or -1 when idle
    private int eatingTicks = 0;
    private int eatingStartCount = 0; // food stack count when we began eating (for consumption detection)
    private int reentryCd = 0; // cooldown after a heal aborts/times out
    private boolean forceConsumed = false;
    private int eatCooldownLeft = 0; // ticks before reselecting next food slot

    public HealingController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5477().getString();
    }

    /** True while this controller owns the eat/regen lifecycle. */
    public boolean isHealing() { return isHealing; }

    /**
     * One-shot request to top up health: on the next {@link #tick} call a heal starts if HP is
     * more than 2 below max.
     */
    public void requestSyncHeal() { this.syncHealRequested = true; }

    /**
     * True at hunger at/below {@link #STARVING_LEVEL}. Exposed so the combat layer can short-circuit
     * its own high-priority gates when the bot needs food.
     */
    public boolean starving() {
        return bot.method_7344().method_7586() <= STARVING_LEVEL;
    }

    private boolean syncHealRequested = false;

    /**
     * HP deficit against the current target beyond which the low-HP threshold is raised.
     */
    private static final int SAFE_DROP = 4;

    /**
     * Retreat movement: a target confirmed fleeing for {@code FLEE_CONFIRM_TICKS} ticks, or one
     * farther than {@code PURSUE_FAR_DIST}, is pursued while beyond {@code PURSUE_HOLD_DIST}.
     */
    private static final double PURSUE_HOLD_DIST = 6.0;
    private static final double PURSUE_FAR_DIST  = 12.0;
    private static final int    FLEE_CONFIRM_TICKS = 4;

    /** Public: are we committed to eating? Combat layer checks this before letting own logic run. */
    public boolean isRetreating() { return isHealing; }

    /** Ends any heal in progress. */
    public void abortHealing() { exitHealing(); }

    /**
     * Hard-abort an in-progress heal AND give the next {@code ticks} ticks a cooldown so no new heal
     * starts while the caller does something more urgent.
     */
    public void forceAbortWithLockout(int ticks) {
        // Max keeps any longer lockout already running rather than shortening it.
        this.reentryCd = Math.max(this.reentryCd, ticks);
        exitHealing();
    }

    /**
     * Drive tick. Returns true while healing owns the bot this tick.
     *
     * {@code inCombat} allows the retreat mode; {@code crystalling} together with a held totem
     * suppresses healing unless the bot is starving.
     */
    public boolean tick(boolean inCombat, class_1309 engagedTarget, boolean crystalling) {
        float hp = bot.method_6032();
        int hunger = bot.method_7344().method_7586();

        // ---- Totem'd = "no risk of death this tick" ----
        // While crystalling with a totem, keep fighting instead of eating -- unless starving.
        if (crystalling && countTotems() >= 1 && !starving()) {
            if (isHealing) {exitHealing();}
            return false;
        }

        if (reentryCd > 0) {
            reentryCd--;
        }

        if (!isHealing) {
            // Starvation bypass: hunger ≤ STARVING_LEVEL (or low HP) overrides the reentry cooldown.
            boolean starvingBypass = hunger <= STARVING_LEVEL;
            // The cooldown only blocks a start while HP is above 6 and the bot is not starving.
            // Below that the bot may heal again at once.
            if (reentryCd > 0 && hp > 6.0f && !starvingBypass) {return false;}

            // --- Ahead check ---
            // If the target is well ahead on HP, heal earlier; if we are ahead, heal with a single item.
            float hpFloor = 0f; // extra margin added to the low-HP threshold
            boolean iAmAhead = false;
            if (engagedTarget != null && engagedTarget.method_5805()) {
                float targetHp = engagedTarget.method_6032();
                // The target must lead by more than SAFE_DROP to raise the threshold. With 8 HP
                // against 13 the low-HP level rises by 2, but against 12 it does not.
                if (hp + SAFE_DROP < targetHp) {
                    hpFloor = 2f;
                }
                else if (hp > targetHp + 2) {iAmAhead = true;}
            }

            // --- Gates (any one passes) ---
            boolean lowHp = hp <= lowHpThreshold() + hpFloor;
            boolean lowHunger = hunger <= HUNGER_EAT_THRESHOLD;
            boolean syncGap = syncHealRequested && hp < bot.method_6063() - 2f;
            // The request is cleared on every idle evaluation, even when no heal starts. It is
            // therefore honoured for one tick only.
            syncHealRequested = false;

            // Target is almost dead (<= 4 hp) and we are comfortably healthy -- keep grinding.
            // Low hunger still makes the bot eat first.
            if (engagedTarget != null && engagedTarget.method_5805()
                    && engagedTarget.method_6032() <= 4f && hp > 6f && !lowHunger) {
                return false;
            }

            // Distance-based gap trigger: target at range >= 10 blocks and our hp is meaningfully
            // below max -- use the gap to top up with a single item.
            boolean targetGapTrigger = false;
            if (!lowHp && !lowHunger && !syncGap
                    && engagedTarget != null && engagedTarget.method_5805()) {
                double dist = bot.method_5739(engagedTarget);
                // Example: with 20 max HP this fires at 16 HP or less when the target is at least
                // 10 blocks away.
                if (dist >= 10.0 && hp <= bot.method_6063() - 4f) targetGapTrigger = true;
            }

            if (lowHp || lowHunger || syncGap || targetGapTrigger) {
                // A hunger-only heal prefers ordinary food and keeps the golden apples; it falls back
                // to any food if there is no ordinary food.
                boolean normalFoodOnly = lowHunger && !lowHp && !syncGap;
                int foodSlot = normalFoodOnly ? findBestRegularFood(-1) : findBestFood();
                if (normalFoodOnly && foodSlot < 0) foodSlot = findBestFood();
                if (foodSlot >= 0) {
                    boolean priorityRetreat = lowHp && EffectiveSettings.of(botName).retreat() && inCombat;
                    hungerOnlyHeal = normalFoodOnly;
                    // An ahead or gap-triggered start eats a single item and then returns to
                    // combat. These starts also never retreat, even at low HP.
                    oneGapMode = (iAmAhead || targetGapTrigger) && !normalFoodOnly;
                    enterHealing(foodSlot, priorityRetreat && !iAmAhead && !targetGapTrigger);
                }
            }
        }

        if (!isHealing) return false;

        healTicks++;

        // Exit checks. hungerOnlyHeal ignores HP -- only hunger ends it.
        if (hungerOnlyHeal ? hunger > HUNGER_EAT_THRESHOLD : hp >= safeHp()) {
            exitHealing();
            return false;
        }
        // Timing out sets a 60-tick lockout, so the next start needs HP at or below 6 or
        // starvation.
        if (healTicks > MAX_HEAL_TICKS) {
            // Heal has run too long (out of useful food or being out-dps'd) -- give up.
            // reentryCd=60 lets the fight reset, avoids heal loops.
            TellaRix.LOGGER.warn("[TellaRix] '{}' heal timed out.", botName);
            reentryCd = 60;
            exitHealing();
            return false;
        }

        // ---- Behavior inside an active heal window ----
        tickRetreat(engagedTarget); // stands still unless retreatEnabled
        tickEating();

        return isHealing; // might have been exited by tickEating (e.g. out of food).
    }

    public void reset() { exitHealing(); }

    // ---- totem & retreat helpers ----

    private int countTotems() {
        class_1661 inv = bot.method_31548();
        int count = 0;
        // Slots 0 through 40 are scanned, which is wider than the 0-35 range the food searches
        // use.
        for (int i = 0; i <= 40; i++) {
            if (inv.method_5438(i).method_31574(class_1802.field_8288)) count++;
        }
        return count;
    }

    private void tickRetreat(class_1309 target) {
        // Stand-still-heal mode never moves. When retreating:
        // 1) Target within PURSUE_FAR_DIST and not confirmed fleeing -> flee from it.
        // 2) Otherwise (target fleeing or far away) -> pursue it while beyond PURSUE_HOLD_DIST,
        //    else hold position.
        if (!retreatEnabled || target == null) {
            BotCommands.stopMoving(server, botName); clearSprint();
            return;
        }

        // Count consecutive ticks the target has been moving away from us.
        boolean targetFleeing = isTargetFleeing(target);
        // The counter must reach FLEE_CONFIRM_TICKS on consecutive ticks; a single non-fleeing
        // tick resets it to zero.
        if (targetFleeing) targetFleeingTicks++; else targetFleeingTicks = 0;

        double dist = bot.method_5739(target);

        if (dist <= PURSUE_FAR_DIST && targetFleeingTicks < FLEE_CONFIRM_TICKS) {
            if (dist >= PURSUE_FAR_DIST) {
                BotCommands.stopMoving(server, botName); clearSprint();
            } else {
                fleeFrom(target);
            }
        }
        else {
            if (dist > PURSUE_HOLD_DIST) {
                pursueToward(target);
            } else {
                BotCommands.stopMoving(server, botName); clearSprint();
            }
        }
    }
    private int targetFleeingTicks = 0;

    /**
     * Returns true if the target's horizontal speed exceeds a threshold AND its velocity points
     * away from us (within 60 degrees of the bot-to-target direction).
     */
    private boolean isTargetFleeing(class_1309 target) {
        class_243 tVel = target.method_18798();
        double sp = Math.hypot(tVel.field_1352, tVel.field_1350);
        // Below 0.08 horizontal speed, direction is not judged, so a near-still target never
        // counts as fleeing.
        if (sp < 0.08) return false;
        double ddx = target.method_23317() - bot.method_23317();
        double ddz = target.method_23321() - bot.method_23321();
        double dmag = Math.hypot(ddx, ddz);
        // A target almost on top of the bot has no usable direction, which would make the division
        // undefined.
        if (dmag < 0.01) return false;
        // This is the cosine of the angle between the target's velocity and the bot-to-target
        // vector. Above 0.5 means within 60 degrees of straight away.
        double dot = (tVel.field_1352 * ddx + tVel.field_1350 * ddz) / (sp * dmag);
        return dot > 0.5; // < 60 degrees from away-direction
    }

    private void pursueToward(class_1309 target) {
        clearSprint();
        double dx = target.method_23317() - bot.method_23317();
        double dz = target.method_23321() - bot.method_23321();
        // This yaw convention is shared with isDirectionOpen, which turns yaw back into -sin and
        // cos steps. Both must change together.
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        bot.method_36456(yaw); bot.field_6241 = yaw;

        // Same guards as fleeFrom: stop before dangerous falls, step-jump one-block steps.
        if (LedgeGuard.wouldFallDangerously(bot, dx, dz, 4)) {
            BotCommands.stopMoving(server, botName);
            return;
        }
        maybeStepJump(yaw);
        BotCommands.moveForward(server, botName);
    }

    private static final float[] FLEE_OFFSETS = {0f, 25f, -25f, 50f, -50f, 75f, -75f, 105f, -105f, 135f, -135f};
    /**
     * 1) Compute ideal yaw: directly away from threat.
     * 2) Probe ideal + offsets until clear direction (no wall, no dangerous ledge).
     * 3) If ALL directions blocked -> jump if on the ground and stop moving.
     * 4) If a clear yaw found:
     * - pick it (may be offset from ideal)
     * - aim bot at it
     * - step-jump if obstacle is one block
     * - walk forward
     */
    private void fleeFrom(class_1309 target) {
        clearSprint();
        double dx = bot.method_23317() - target.method_23317();
        double dz = bot.method_23321() - target.method_23321();
        float idealYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));

        float pickedYaw = idealYaw;
        boolean found = false;
        // Offsets are tried nearest-first and alternate sides, so the chosen yaw strays as little
        // as possible from straight away. At most 135 degrees off, it never turns back toward the
        // target.
        for (float offset : FLEE_OFFSETS) {
            float candidate = idealYaw + offset;
            if (isDirectionOpen(candidate)) {
                pickedYaw = candidate; found = true; break;
            }
        }
        // The bot faces the picked yaw even when every probe failed, in which case it keeps the
        // ideal yaw.
        bot.method_36456(pickedYaw); bot.field_6241 = pickedYaw;

        if (found) {
            maybeStepJump(pickedYaw);
            BotCommands.moveForward(server, botName);
        } else {
            // fully boxed in -- hop once and stay put, facing the ideal direction.
            if (bot.method_24828()) BotCommands.jumpOnce(server, botName);
            BotCommands.stopMoving(server, botName);
        }
    }

    /**
     * Checks whether walking a 1-block step at the given yaw leads to a position we can actually
     * traverse: no dangerous ledge, and either feet and head are free, or feet is a one-block step
     * with head and the block above it free.
     */
    private boolean isDirectionOpen(float yaw) {
        double ry = Math.toRadians(yaw);
        double dx = -Math.sin(ry), dz = Math.cos(ry);

        // Ledge check first.
        if (LedgeGuard.wouldFallDangerously(bot, dx, dz, 4)) return false;

        class_1937 level = bot.method_51469();
        class_2338 feet = class_2338.method_49637(bot.method_23317() + dx, bot.method_23318(), bot.method_23321() + dz);
        class_2338 head = feet.method_10084();
        class_2338 above2 = feet.method_10086(2);

        var feetState = level.method_8320(feet).method_26220(level, feet);
        var headState = level.method_8320(head).method_26220(level, head);

        // Open if either:
        // 1. both feet and head are traversable cells, or
        // 2. feet is solid but head is open AND above2 is open -> we can step-jump onto the step.
        boolean feetSolid = !feetState.method_1110();
        boolean headSolid = !headState.method_1110();
        if (!feetSolid && !headSolid) return true;           // trivial walk
        // A solid block at feet with free head and free block two up counts as a step that can be
        // jumped onto. Solid head is treated as a wall either way.
        if (feetSolid && !headSolid) {
            var above2State = level.method_8320(above2).method_26220(level, above2);
            return above2State.method_1110();
        }
        return false; // full wall
    }

    /**
     * If there is a one-block high step right in front of our feet and we are on the ground,
     * fire a jump. For two-block walls (both feet and head solid) we skip.
     */
    private void maybeStepJump(float yaw) {
        if (!bot.method_24828()) return;
        double ry = Math.toRadians(yaw);
        double dx = -Math.sin(ry), dz = Math.cos(ry);
        class_1937 level = bot.method_51469();
        class_2338 feet = class_2338.method_49637(bot.method_23317() + dx, bot.method_23318(), bot.method_23321() + dz);
        boolean feetSolid = isSolid(level, feet);
        boolean headAhead = isSolid(level, feet.method_10084());
        // Only one-block steps trigger a jump; a two-high wall or open ground does not.
        if (feetSolid && !headAhead) {
            BotCommands.jumpOnce(server, botName);
        }
    }

    private static boolean isSolid(class_1937 level, class_2338 pos) {
        return !level.method_8320(pos).method_26220(level, pos).method_1110();
    }

    private void clearSprint() {
        bot.method_5728(false);
        BotCommands.setSprinting(server, botName, false);
    }

    // ---- eating ----

    private boolean hungerOnlyHeal = false;

    /**
     * State machine that runs inside {@link #tick} while isHealing is set:
     *
     * (a) Food was consumed:
     * -> Either finish heal (one-gap mode or predicted hp reaches safeHp) or wait, then loop to next food.
     * (b) No slot owned (first food, or the next one after a food was consumed):
     * -> Pick best slot, move to hotbar, start eating.
     * (c) Eating is in progress:
     * -> Tick counter, hard-timeout, force-consume fallback.
     */
    private void tickEating() {
        class_1661 inv = bot.method_31548();

        // Priority 1: Consumption check.
        if (eatingSlot >= 0 && eatingSlot < 9) {
            inv.field_7545 = eatingSlot;
        }

        class_1799 held = inv.method_7391();
        // A drop below the count seen at eat start means one item was eaten. A slot that no longer
        // holds food, because it is empty or swapped, also counts as consumed.
        boolean consumed = eatingSlot >= 0 && (!isFoodItem(held) || held.method_7947() < eatingStartCount);
        // A held item without food data also counts as consumed.

        if (consumed) {
            playFinishEatSounds();
            stopEatAction();
            if (oneGapMode) {
                // One surprise gap closed. Return to normal pressure next tick.
                VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' one-gap heal done — back to pressure.", botName);
                exitHealing();
                return;
            }
            // Predict post-food outcome on the SAME tick as consumption -- if this food took us out,
            // exit immediately and DO NOT set the cooldown.
            float predictedHp = predictHpFromEffects();
            if (predictedHp >= safeHp()) {
                VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' food consumed, predicted hp={} — re-engaging.", botName, predictedHp);
                exitHealing();
                return;
            }
            eatCooldownLeft = EAT_COOLDOWN_TICKS;
            return;
        }

        // Priority 2: Post-eat cooldown between foods.
        if (eatCooldownLeft > 0) {
            eatCooldownLeft--;
            return;
        }

        // Priority 3: First food of the window or after reselect.
        if (eatingSlot < 0) {
            int next = findBestFood();
            if (next < 0) {
                // Running out of food sets a 100-tick lockout, longer than the timeout lockouts.
                VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' out of food (hp={}).", botName, bot.method_6032());
                reentryCd = 100;
                exitHealing();
                return;
            }
            beginEatSlot(next, inv);
            return;
        }

        // Priority 4: Eating in progress.
        eatingTicks++;

        // Eating particles and sound every 4 ticks.
        if ((eatingTicks % 4) == 0 && !held.method_7960() && bot.method_51469() instanceof class_3218 sl) {
            class_2392 ps = McCompat.itemParticle(held.method_7972());
            sl.method_65096(ps, bot.method_23317() + (RNG.nextDouble() - 0.5) * 0.3,
                    bot.method_23320() - 0.15, bot.method_23321() + (RNG.nextDouble() - 0.5) * 0.3,
                    3, 0.05, 0.05, 0.05, 0.05);
            float vol = 0.5f + (float) (RNG.nextDouble() * 0.5);
            float pitch = 0.80f + (float) (RNG.nextDouble() * 0.4f);
            sl.method_60511(null, bot.method_23317(), bot.method_23318(), bot.method_23321(),
                    class_3417.field_20614, class_3419.field_15248, vol, pitch);
        }

        // Hard-timeout: eating is stuck -- clear out and pick alternate slot.
        if (eatingTicks > EAT_TIMEOUT) {
            TellaRix.LOGGER.warn("[TellaRix] '{}' eat hard-timeout on {}.", botName, held.method_7964().getString());
            int stuck = eatingSlot;
            stopEatAction();
            // The slot that timed out is excluded, so the same stuck stack is not tried again at
            // once. With no other food the heal ends under a 60-tick lockout.
            int alt = findBestFoodExcl(stuck);
            if (alt < 0) { reentryCd = 60; exitHealing(); return; }
            beginEatSlot(alt, inv);
            return;
        }

        // Force-consume fallback -- vanilla didn't finish eating in time.
        if (eatingTicks >= FORCE_CONSUME_TICKS && !forceConsumed) {
            VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' force-consuming {} (vanilla didn't eat).", botName, held.method_7964().getString());
            forceConsumeFood(held, inv);
            forceConsumed = true;
            return;
        }

        // Normal push impulse.
        if (!bot.method_6115()) {
            bot.field_13974.method_14256(bot, bot.method_51469(), held, class_1268.field_5808);
        }
        // If the use didn't start, swing the main hand.
        if (!bot.method_6115()) bot.method_6019(class_1268.field_5808);
    }

    private void forceConsumeFood(class_1799 food, class_1661 inv) {
        class_4174 fp = food.method_58694(class_9334.field_50075);
        if (fp == null) return;
        try {
            // Finishing the item grants its hunger and saturation. If it throws, they are added and
            // one item is removed by hand, so the count drop is still seen as consumption next tick.
            food.method_7910(bot.method_51469(), bot);
        } catch (Exception e) {
            bot.method_7344().method_7579(fp);
            food.method_7934(1);
            VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' force-consumed (fallback shrink).", botName);
        }
        playFinishEatSounds();
        VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' force-consumed food (hp={}, hunger={}).", botName, bot.method_6032(), bot.method_7344().method_7586());
    }

    /**
     * Predicted HP once the current effects have played out, computed right after a food is
     * consumed. Adds saturation healing, remaining regeneration and absorption, capped at
     * max health plus absorption.
     */
    private float predictHpFromEffects() {
        float predicted = bot.method_6032();
        int cur = bot.method_7344().method_7586();
        float sat = bot.method_7344().method_7589();
        // Saturation only heals when hunger is nearly full.
        if (cur >= 18 && sat > 0) {
            // Saturation healing is capped at the gap to max health, so with 15 of 20 HP and 8
            // saturation this adds only 5.
            predicted += Math.min(sat, bot.method_6063() - predicted);
        }
        // Regeneration: one HP per cycle for the remaining duration.
        class_1293 regen = bot.method_6112(class_1294.field_5924);
        if (regen != null) {
            int dur = regen.method_5584();
            int amp = regen.method_5578();
            // Integer division sets the ticks per HP: amplifier 0 gives 50, 1 gives 25, 2 gives
            // 16. The floor of 1 keeps the divisor non-zero for large amplifiers.
            int cyclePerHp = Math.max(1, 50 / (amp + 1)); // 50t = 2.5 s between heals at amp=0
            // Remaining duration over the cycle length is the HP still to come; 200 ticks at
            // amplifier 1 is 200 / 25 = 8 HP. Fractional cycles are kept as a float.
            predicted += (float) dur / cyclePerHp;
        }
        // Absorption hearts.
        predicted += bot.method_6067();
        // The cap allows absorption above max health; with 20 max and 4 absorption the prediction
        // never exceeds 24.
        return Math.min(bot.method_6063() + bot.method_6067(), predicted);
    }

    /**
     * Predicted HP after a specific food is fully consumed: saturation healing (only when hunger
     * ends up nearly full) plus a flat bonus for golden apples, capped at max health + 16.
     */
    private float predictHpAfterEating(class_1799 food) {
        float hp = bot.method_6032();
        if (food.method_7960()) return hp;
        class_4174 fp = food.method_58694(class_9334.field_50075);
        if (fp == null) return hp;

        // HP contribution from hunger+saturation increase; only counted when hunger ends up >= 18.
        int cur = bot.method_7344().method_7586();
        float curSat = bot.method_7344().method_7589();
        int afterHunger = Math.min(20, cur + fp.comp_2491());
        // Saturation cannot exceed the resulting hunger level. For example, 16 hunger plus 4 from
        // food gives 20, with saturation capped at 20.
        float afterSat = Math.min(afterHunger, curSat + fp.comp_2492());
        if (afterHunger >= 18 && afterSat > 0) hp += afterSat;

        // Instant heal / absorption from golden apples.
        if (food.method_31574(class_1802.field_8463))      { hp += 4; hp += 4; }
        else if (food.method_31574(class_1802.field_8367)) { hp += 20; hp += 8; }

        return Math.min(bot.method_6063() + 16f, hp);
    }

    private void beginEatSlot(int slot, class_1661 inv) {
        // An inventory slot is first moved into the hotbar; the returned slot is what gets owned
        // and selected.
        if (slot >= 9) slot = moveToHotbar(slot, inv);
        eatingSlot = slot;
        eatingTicks = 0;
        // The start count must be read after the move, from the final slot, or the consumption
        // check compares against the wrong stack.
        eatingStartCount = inv.method_5438(slot).method_7947();
        forceConsumed = false;
        inv.field_7545 = slot;
        // Any active use is stopped first so the food use starts fresh.
        if (bot.method_6115()) bot.method_6021();
        class_1799 food = inv.method_7391();
        bot.field_13974.method_14256(bot, bot.method_51469(), food, class_1268.field_5808);
        VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' eating {} (hp={}, hunger={}).",
                botName, inv.method_7391().method_7964().getString(), bot.method_6032(), bot.method_7344().method_7586());
    }

    private void stopEatAction() {
        if (bot.method_6115()) bot.method_6021();
        eatingSlot = -1;
        eatingTicks = 0;
        forceConsumed = false;
        // eatCooldownLeft deliberately NOT reset -- gives a deliberate breathing room between foods.
    }

    /**
     * Post-eat sounds: a final eating sound followed by a quieter second sound, both at a
     * randomized pitch so they don't feel like a fixed template.
     */
    private void playFinishEatSounds() {
        if (!(bot.method_51469() instanceof class_3218 sl)) return;
        double x = bot.method_23317(), y = bot.method_23318(), z = bot.method_23321();
        // Pitches are randomized in the range 0.6-1.4 for the first sound and 0.9-1.0 for the
        // second.
        float chorusPitch = 0.60f + (float) (RNG.nextDouble() * 0.8f);
        sl.method_60511(null, x, y, z, class_3417.field_20614, class_3419.field_15254, 1.0f, chorusPitch);
        float crunchPitch = 0.90f + (float) (RNG.nextDouble() * 0.1f);
        sl.method_43128(null, x, y, z, class_3417.field_19149, class_3419.field_15248, 0.5f, crunchPitch);
    }

    private int findBestFood() { return findBestFoodExcl(-1); }

    /**
     * Priority: Enchanted Golden Apple, Golden Apple, best saturation food otherwise.
     * {@code exclude} lets tickEating skip a slot that just hard-timed-out.
     */
    private int findBestFoodExcl(int exclude) {
        // The search order is enchanted golden apple, then golden apple, then best ordinary food.
        // Each tier checks the hotbar before the main inventory.
        int enchanted = findItemExcl(class_1802.field_8367, exclude);
        if (enchanted >= 0) return enchanted;
        int golden = findItemExcl(class_1802.field_8463, exclude);
        if (golden >= 0) return golden;
        return findBestRegularFood(exclude);
    }

    /** Highest-saturation ordinary food, excluding golden apples. */
    private int findBestRegularFood(int exclude) {
        class_1661 inv = bot.method_31548();
        int bestSlot = -1;
        float bestSat = -1f;
        // hotbar first so no movement
        for (int pass = 0; pass < 2; pass++) {
            int from = pass == 0 ? 0 : 9;
            int to = pass == 0 ? 9 : 36;
            for (int i = from; i < to; i++) {
                if (i == exclude) continue;
                class_1799 s = inv.method_5438(i);
                if (isFoodItem(s) && !s.method_31574(class_1802.field_8463) && !s.method_31574(class_1802.field_8367)) {
                    class_4174 fp = s.method_58694(class_9334.field_50075);
                    // Strict greater-than keeps the first slot on ties. The -1 start lets
                    // zero-saturation food still be chosen.
                    if (fp != null && fp.comp_2492() > bestSat) {
                        bestSat = fp.comp_2492();
                        bestSlot = i;
                    }
                }
            }
            if (bestSlot >= 0) break;
        }
        return bestSlot;
    }

    private int findItemExcl(class_1792 item, int exclude) {
        class_1661 inv = bot.method_31548();
        for (int i = 0; i < 9; i++) if (i != exclude && inv.method_5438(i).method_31574(item)) return i;
        for (int i = 9; i < 36; i++) if (i != exclude && inv.method_5438(i).method_31574(item)) return i;
        return -1;
    }

    private static boolean isFoodItem(class_1799 s) {
        return !s.method_7960() && s.method_58694(class_9334.field_50075) != null;
    }

    // ---- mode transitions ----

    private void enterHealing(int foodSlot, boolean withRetreat) {
        isHealing = true;
        retreatEnabled = withRetreat;
        healTicks = 0;
        if (bot.method_6115()) bot.method_6021();
        clearSprint();
        beginEatSlot(foodSlot, bot.method_31548());
        VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' heal start (hp={}, hunger={}, retreat={}).",
                botName, bot.method_6032(), bot.method_7344().method_7586(), withRetreat);
    }

    private void exitHealing() {
        // One-gap mode is cleared even when no heal is active, so a stale flag cannot carry into
        // the next start.
        oneGapMode = false;
        // Calling this when idle does nothing else, so reset and abort are safe to call
        // repeatedly.
        if (!isHealing) return;
        stopEatAction();
        isHealing = false;
        retreatEnabled = false;
        healTicks = 0;
        // The between-foods cooldown is cleared on exit so the next heal starts eating
        // immediately.
        eatCooldownLeft = 0;
        targetFleeingTicks = 0;
        BotCommands.stopMoving(server, botName);
        clearSprint();
        VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' heal done (hp={}, hunger={}).",
                botName, bot.method_6032(), bot.method_7344().method_7586());
    }

    private int moveToHotbar(int from, class_1661 inv) {
        return InventoryUtils.moveToHotbarSafe(inv, from);
    }
}
