package tellarix.bot.ai;

import net.minecraft.class_1309;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.settings.TechniqueConfig;
import tellarix.util.BotCommands;
import tellarix.util.SwapEngine;

/**
 * Pearl catch: an ender pearl and a wind charge stacked for a bigger mace fall. The bot throws a
 * pearl, launches itself with a wind charge so the pearl's teleport lands it high, optionally
 * glides the elytra onto a far target, and smashes with the mace on the way down.
 *
 * <p>The variants follow the pearlcatchtype setting: standard throws straight up and then charges;
 * higher charges its own feet first and throws at the peak of that launch; instant throws both
 * back to back; angle aims the pearl at the target instead of straight up. Smart uses standard on
 * top of a grounded target, angle far out and higher the rest of the time.
 */
public final class PearlCatchController {

    /** With the elytra glide the catch reaches this far... */
    private static final double MAX_RANGE = 12.0;
    /** ...and without it, only targets about this close. */
    private static final double FALL_RANGE = 4.0;
    /** Smart uses standard within this range of a grounded target... */
    private static final double SMART_CLOSE = 4.0;
    /** ...and angle beyond this one. */
    private static final double SMART_FAR = 9.0;
    /**
     * Largest vertical gap, in blocks, between bot and target that still lets a catch start.
     */
    private static final double MAX_HEIGHT_DIFF = 3.0;
    /** Pitch of the angled throw: high enough to arc out over the target. */
    private static final float ANGLE_PITCH = -55f;
    /** A move of more than this in one tick is the pearl's teleport. */
    private static final double TELEPORT_JUMP = 3.0;
    /**
     * Ticks PREP may run before the run fails; this bounds the HIGHER variant's wait for its
     * launch peak.
     */
    private static final int PREP_MAX_TICKS = 30;
    /**
     * Ticks CATCH waits for a teleport or a fall before the descent starts anyway.
     */
    private static final int PEARL_WAIT_TICKS = 40;
    /**
     * Upper bound on ticks spent in GLIDE or in FALL.
     */
    private static final int AIR_MAX_TICKS = 160;
    /** Horizontal gap above which the catch glides the elytra onto the target. */
    private static final double GLIDE_MIN_GAP = 8.0;
    /** Horizontal gap at which a glide ends and the dive begins. */
    private static final double DIVE_GAP = 2.5;
    /**
     * Cooldown after a run that touched down or struck; a failed run waits FAIL_COOLDOWN_TICKS,
     * half as long.
     */
    private static final int COOLDOWN_TICKS = 80;
    private static final int FAIL_COOLDOWN_TICKS = 40;

    /**
     * Runs go IDLE, PREP, CATCH, then GLIDE or FALL, then IDLE; LAND comes only when end() runs
     * mid-air with the elytra worn.
     */
    private enum Phase { IDLE, PREP, CATCH, GLIDE, FALL, LAND }

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;
    private final ComboKit.ChestSwap chest = new ComboKit.ChestSwap();

    private Phase phase = Phase.IDLE;
    private int phaseTick = 0;
    /**
     * World time before which tryStart refuses; every end() sets it.
     */
    private long readyAt = 0;
    /**
     * Hotbar slot to put back on end(); -1 while no run holds one.
     */
    private int prevSlot = -1;
    private TechniqueConfig.PearlCatchVariant variant = TechniqueConfig.PearlCatchVariant.STANDARD;
    private boolean pearlThrown = false;
    private boolean chargeThrown = false;
    /**
     * Position on the previous CATCH tick, so a single-tick move longer than TELEPORT_JUMP can be
     * spotted.
     */
    private class_243 lastPos = null;
    private final ComboKit.ClutchRoll clutch = new ComboKit.ClutchRoll();

    public PearlCatchController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5477().getString();
    }

    public boolean isExecuting() {
        return phase != Phase.IDLE;
    }

    /**
     * A run in LAND already has its cooldown from end(), so it only gets one more glide-down step.
     */
    public void reset() {
        if (phase == Phase.LAND) land();
        else if (phase != Phase.IDLE) end(FAIL_COOLDOWN_TICKS);
    }

    /**
     * True while the controller drives the bot this tick. IDLE and LAND skip the phaseTick count
     * here; land() keeps its own.
     */
    public boolean tick(class_1309 target, double dist) {
        if (phase == Phase.IDLE) return tryStart(target, dist);
        if (phase == Phase.LAND) return land();
        phaseTick++;
        // Losing the target mid-run fails the whole run.
        if (target == null || !target.method_5805()) { end(FAIL_COOLDOWN_TICKS); return false; }
        return switch (phase) {
            case PREP -> tickPrep(target);
            case CATCH -> tickCatch(target);
            case GLIDE -> tickGlide(target);
            case FALL -> tickFall(target);
            default -> false;
        };
    }

    private boolean tryStart(class_1309 target, double dist) {
        if (target == null || !target.method_5805()) return false;
        if (now() < readyAt || !bot.method_24828() || bot.method_6115()) return false;
        EffectiveSettings effs = EffectiveSettings.of(botName);
        if (!effs.usePearlCatch()) return false;
        // Without a glide the fall only comes down near where the bot stands.
        boolean canGlide = effs.elytraGlide() && ComboKit.hasElytra(bot);
        // Example: a target 10 blocks away qualifies only with a usable glide; without one, 4
        // blocks is the limit.
        if (dist > (canGlide ? MAX_RANGE : FALL_RANGE)) return false;
        if (Math.abs(target.method_23318() - bot.method_23318()) > MAX_HEIGHT_DIFF) return false;
        if (ComboKit.findMace(bot) < 0 || ComboKit.find(bot, class_1802.field_8634) < 0
                || ComboKit.find(bot, class_1802.field_49098) < 0) return false;

        variant = effs.pearlCatchType();
        if (variant == TechniqueConfig.PearlCatchVariant.SMART) {
            // Example: at 3 blocks a grounded target gets STANDARD and an airborne one HIGHER; 5
            // to 9 blocks gives HIGHER; 10 gives ANGLE.
            if (dist <= SMART_CLOSE && target.method_24828()) variant = TechniqueConfig.PearlCatchVariant.STANDARD;
            else if (dist > SMART_FAR) variant = TechniqueConfig.PearlCatchVariant.ANGLE;
            else variant = TechniqueConfig.PearlCatchVariant.HIGHER;
        }
        // Saved before any swap so end() can return the hotbar to it.
        prevSlot = bot.method_31548().field_7545;
        pearlThrown = false;
        chargeThrown = false;
        clutch.reset();
        enter(Phase.PREP);
        return true;
    }

    /** Throws the pearl and the charge in the variant's order. */
    private boolean tickPrep(class_1309 target) {
        if (phaseTick > PREP_MAX_TICKS) { end(FAIL_COOLDOWN_TICKS); return false; }
        // The mace is in hand throughout; pearl and charges go with same-tick swaps.
        if (ComboKit.selectSlot(bot, ComboKit.findMace(bot)) < 0) { end(FAIL_COOLDOWN_TICKS); return false; }
        ComboKit.halt(bot, server, botName);
        float toward = ComboKit.yawTo(bot, target.method_23317(), target.method_23321());
        switch (variant) {
            case INSTANT -> {
                // Both throws go in the same tick; either one failing is caught by the check below
                // the switch.
                throwPearl(toward, -90f);
                chargeThrown = ComboKit.windCharge(bot, toward, ComboKit.FEET_PITCH);
            }
            case HIGHER -> {
                if (!chargeThrown) {
                    // On the first tick a grounded bot only jumps; the charge at its feet follows
                    // on a later tick.
                    if (phaseTick == 1 && bot.method_24828()) { BotCommands.jumpOnce(server, botName); return true; }
                    chargeThrown = ComboKit.windCharge(bot, toward, ComboKit.FEET_PITCH);
                    if (!chargeThrown) { end(FAIL_COOLDOWN_TICKS); return false; }
                    return true;
                }
                // The pearl goes up at the peak of the launch.
                if (bot.method_24828() || bot.method_18798().field_1351 > 0.05) return true;
                throwPearl(toward, -90f);
            }
            default -> {
                // Standard throws straight up; angle throws up and out toward the target.
                if (!pearlThrown) {
                    throwPearl(toward, variant == TechniqueConfig.PearlCatchVariant.ANGLE ? ANGLE_PITCH : -90f);
                    if (!pearlThrown) { end(FAIL_COOLDOWN_TICKS); return false; }
                    BotCommands.jumpOnce(server, botName);
                    return true;
                }
                // Gives the jump two ticks to leave the ground; from tick 3 the charge goes even
                // if the bot is still grounded.
                if (bot.method_24828() && phaseTick < 3) return true;
                chargeThrown = ComboKit.windCharge(bot, toward, ComboKit.FEET_PITCH);
            }
        }
        // Reached by INSTANT, by HIGHER once its pearl is out, and by the default once its charge
        // is out; a missing throw fails the run.
        if (!pearlThrown || !chargeThrown) { end(FAIL_COOLDOWN_TICKS); return false; }
        // Seeds lastPos so the first CATCH tick measures from the launch position.
        lastPos = bot.method_73189();
        enter(Phase.CATCH);
        return true;
    }

    private void throwPearl(float yaw, float pitch) {
        ComboKit.look(bot, yaw, pitch);
        // Thrown with a same-tick swap, like the charges, so the mace keeps its attack charge.
        pearlThrown = ComboKit.useKeepingSelection(bot, class_1802.field_8634);
    }

    /**
     * Rides the launch while the pearl is out: its teleport lands the bot where the pearl came
     * down. Once the bot falls (or the pearl is lost) the descent begins from wherever it is.
     */
    private boolean tickCatch(class_1309 target) {
        class_243 pos = bot.method_73189();
        // Measured against the previous tick only, so just a single-tick jump counts as the
        // teleport.
        boolean teleported = lastPos != null && pos.method_1022(lastPos) > TELEPORT_JUMP;
        lastPos = pos;
        ComboKit.selectSlot(bot, ComboKit.findMace(bot));
        // Touching down after tick 2 means the launch never carried the bot.
        if (bot.method_24828() && phaseTick > 2) { end(FAIL_COOLDOWN_TICKS); return false; }
        boolean falling = bot.method_18798().field_1351 < 0;
        if (!teleported && !falling && phaseTick < PEARL_WAIT_TICKS) return true;
        boolean glide = EffectiveSettings.of(botName).elytraGlide()
                && ComboKit.horizontalDist(bot, target) > GLIDE_MIN_GAP && chest.wear(bot);
        enter(glide ? Phase.GLIDE : Phase.FALL);
        return true;
    }

    /** Glides toward the target, then takes the elytra off over it to dive. */
    private boolean tickGlide(class_1309 target) {
        if (phaseTick > AIR_MAX_TICKS || bot.method_24828()) { end(COOLDOWN_TICKS); return false; }
        ComboKit.glide(bot);
        ComboKit.lookAt(bot, target);
        // The glide keeps a shallow descent rather than diving into the ground short of the target.
        bot.method_36457(Math.min(bot.method_36455(), 25f));
        // The elytra comes off within DIVE_GAP so the rest is a plain fall for the smash.
        if (ComboKit.horizontalDist(bot, target) <= DIVE_GAP) {
            chest.restore(bot);
            enter(Phase.FALL);
        }
        return true;
    }

    private boolean tickFall(class_1309 target) {
        if (phaseTick > AIR_MAX_TICKS) { end(FAIL_COOLDOWN_TICKS); return false; }
        // The first FALL tick is exempt from the landing check; touching down later ends with the
        // normal cooldown.
        if (bot.method_24828() && phaseTick > 1) { end(COOLDOWN_TICKS); return false; }
        EffectiveSettings effs = EffectiveSettings.of(botName);
        int mace = ComboKit.selectSlot(bot, ComboKit.findMace(bot));
        if (mace < 0) { end(FAIL_COOLDOWN_TICKS); return false; }
        ComboKit.followDown(bot, server, botName, target);
        // One strike in smash reach ends the run, unless the clutch roll holds it back this tick.
        if (ComboKit.inSmashReach(bot, target, effs) && !clutch.late(effs)) {
            SwapEngine.syncedAttack(bot, mace, target);
            end(COOLDOWN_TICKS);
        }
        return true;
    }

    private void end(int cooldownTicks) {
        BotCommands.stopMoving(server, botName);
        ComboKit.selectHotbar(bot, prevSlot);
        prevSlot = -1;
        lastPos = null;
        readyAt = now() + cooldownTicks;
        // Mid-air the elytra stays on for the way down; it comes off once landed.
        if (chest.active() && !bot.method_24828()) {
            enter(Phase.LAND);
            return;
        }
        chest.restore(bot);
        enter(Phase.IDLE);
    }

    /** Glides down after a run that ended in the air; the chestplate goes back on when landed. */
    private boolean land() {
        // Pre-incremented here because tick() returns before its own increment for LAND.
        if (ComboKit.glideDown(bot, server, botName, ++phaseTick)) return true;
        chest.restore(bot);
        enter(Phase.IDLE);
        return false;
    }

    private void enter(Phase p) {
        phase = p;
        phaseTick = 0;
    }

    private long now() {
        return bot.method_51469().method_75260();
    }
}
