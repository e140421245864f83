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
 * Wind-charge mace: next to the target the bot, mace in hand, jumps and bursts a wind charge at
 * its own feet (or just behind them for a horizontal launch), drifts over the target and smashes
 * it on the way down. A raised shield is met with a stun slam (axe hit, then the mace on
 * the variant's tick spacing). Mid-air wind-charge resets re-position a launch that drifted off,
 * and a whiffed smash can be cancelled with one more charge that launches again.
 *
 * <p>SwordPvpController resets this controller when the bot is knocked back, so the horizontal
 * launch always pushes toward the target, never away from it. Cooldowns run on game time.
 */
public final class MaceController {

    /** A straight-up launch only pays off with the target this close. */
    private static final double VERTICAL_RANGE = 3.5;
    /** A horizontal launch covers a little more ground. */
    private static final double HORIZONTAL_MIN = 2.0;
    /**
     * A horizontal launch needs 2 to 6 blocks, a vertical one at most 3.5. A target 5 blocks away
     * is only reachable horizontally.
     */
    private static final double HORIZONTAL_MAX = 6.0;
    /** The target must stand about level with the bot, or the fall misses it. */
    private static final double MAX_HEIGHT_DIFF = 2.0;
    /** Pitch of the charge thrown just behind the bot for a horizontal launch. */
    private static final float BEHIND_PITCH = 62f;
    /** Blocks above the head checked by the AUTO hit preference for a low ceiling. */
    private static final int CEILING_CHECK = 4;
    /** Ticks the launch may take, the wait for the mace's pre-charge included. */
    private static final int LAUNCH_MAX_TICKS = 30;
    /**
     * Mace charge the full-cooldown discipline waits for before jumping: the launch and fall add
     * the rest, so the mace is fully charged when it lands.
     */
    private static final float PRE_CHARGE = 0.4f;
    /**
     * The air phase gives up after 90 ticks and fails with FAIL_COOLDOWN_TICKS.
     */
    private static final int AIR_MAX_TICKS = 90;
    /** Attack charge the full-cooldown discipline waits for. */
    private static final float FULL_CHARGE = 0.95f;
    /** Horizontal gap at the apex beyond which a wind-charge reset re-positions the bot. */
    private static final double RESET_GAP = 3.5;
    /** Height above ground under which a whiffed fall is cancelled with a charge. */
    private static final double CANCEL_CLEARANCE = 2.5;
    /**
     * The cooldown after a run that landed; a failed run waits the shorter FAIL_COOLDOWN_TICKS.
     * Both count game ticks.
     */
    private static final int COOLDOWN_TICKS = 50;
    private static final int FAIL_COOLDOWN_TICKS = 30;

    private enum Phase { IDLE, LAUNCH, AIR }

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;

    private Phase phase = Phase.IDLE;
    private int phaseTick = 0;
    private long readyAt = 0;
    private int prevSlot = -1;
    private boolean horizontal = false;
    /**
     * Set once the launch charge has gone off; AIR can only be entered after that.
     */
    private boolean thrown = false;
    /** Launch-phase tick of the jump, or -1 before it. */
    private int jumpTick = -1;
    private final ComboKit.ClutchRoll clutch = new ComboKit.ClutchRoll();
    /**
     * resetUsed and cancelUsed allow one apex reset and one fall cancel per run.
     */
    private boolean resetUsed = false;
    private boolean cancelUsed = false;
    private boolean selfResetPending = false;
    /** Game time of the mace half of a stun slam, or -1. */
    private long stunFinishAt = -1;

    public MaceController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5477().getString();
    }

    public boolean isExecuting() {
        return phase != Phase.IDLE;
    }

    public void reset() {
        // Resetting an idle controller does nothing, so it never delays the next attempt.
        if (phase != Phase.IDLE) end(FAIL_COOLDOWN_TICKS);
    }

    public boolean tick(class_1309 target, double dist) {
        return switch (phase) {
            case IDLE -> tryStart(target, dist);
            case LAUNCH -> tickLaunch(target);
            case AIR -> tickAir(target);
        };
    }

    private boolean tryStart(class_1309 target, double dist) {
        if (target == null || !target.method_5805()) return false;
        if (now() < readyAt || !bot.method_24828() || bot.method_6115()) return false;
        TechniqueConfig cfg = EffectiveSettings.of(botName).techniques();
        if (!cfg.windchargeMace) return false;
        if (ComboKit.findMace(bot) < 0 || ComboKit.find(bot, class_1802.field_49098) < 0) return false;
        // A height gap of more than 2 blocks means the fall would miss the target.
        if (Math.abs(target.method_23318() - bot.method_23318()) > MAX_HEIGHT_DIFF) return false;

        boolean wantHorizontal = switch (cfg.wcHitPreference) {
            case VERTICAL -> false;
            case HORIZONTAL -> true;
            // Reading the terrain: with no room above, a straight-up launch would hit the ceiling.
            case AUTO -> ComboKit.lowCeiling(bot, CEILING_CHECK);
        };
        if (wantHorizontal ? (dist < HORIZONTAL_MIN || dist > HORIZONTAL_MAX) : dist > VERTICAL_RANGE) return false;

        // All per-run state is cleared here, so nothing from a previous run carries over.
        horizontal = wantHorizontal;
        prevSlot = bot.method_31548().field_7545;
        thrown = false;
        jumpTick = -1;
        clutch.reset();
        resetUsed = false;
        cancelUsed = false;
        selfResetPending = false;
        stunFinishAt = -1;
        enter(Phase.LAUNCH);
        return true;
    }

    private boolean tickLaunch(class_1309 target) {
        phaseTick++;
        // Waiting for the pre-charge counts toward LAUNCH_MAX_TICKS, so a mace that never charges
        // ends the run as a failure.
        if (target == null || !target.method_5805() || phaseTick > LAUNCH_MAX_TICKS) {
            end(FAIL_COOLDOWN_TICKS);
            return false;
        }
        TechniqueConfig cfg = EffectiveSettings.of(botName).techniques();
        // The mace is in hand from the start; the charge is thrown with a same-tick swap, so the
        // mace's attack charge keeps building through the launch.
        if (ComboKit.selectSlot(bot, ComboKit.preferredMace(bot)) < 0) { end(FAIL_COOLDOWN_TICKS); return false; }
        bot.method_5728(false);
        BotCommands.setSprinting(server, botName, false);
        float toward = ComboKit.yawTo(bot, target.method_23317(), target.method_23321());

        if (jumpTick < 0) {
            ComboKit.look(bot, toward, 0f);
            BotCommands.stopMoving(server, botName);
            // Full-cooldown discipline: the launch waits until the mace is charged enough to be
            // fully charged by the time the fall brings it down.
            if (cfg.wcFullCooldownDiscipline && bot.method_7261(0f) < PRE_CHARGE) return true;
            // The wcCrouchBoost setting is applied before the jump and on every launch tick after
            // it.
            bot.method_5660(cfg.wcCrouchBoost);
            BotCommands.jumpOnce(server, botName);
            // jumpTick marks the jump so the throw can wait one tick for the bot to leave the
            // ground.
            jumpTick = phaseTick;
            return true;
        }
        bot.method_5660(cfg.wcCrouchBoost);
        if (horizontal) {
            // Walking at the target keeps the launch's horizontal push pointed at it.
            ComboKit.look(bot, toward, 0f);
            BotCommands.moveForward(server, botName);
        } else {
            BotCommands.stopMoving(server, botName);
        }
        if (!thrown) {
            // The charge goes off on the way up; a jump that never left the ground still throws.
            if (bot.method_24828() && phaseTick - jumpTick < 2) return true;
            // A horizontal launch throws behind the bot (yaw + 180) so the burst pushes it
            // forward; a vertical one throws at the feet. A failed throw ends the run.
            thrown = horizontal ? ComboKit.windCharge(bot, toward + 180f, BEHIND_PITCH) : ComboKit.windChargeFeet(bot);
            if (!thrown) { end(FAIL_COOLDOWN_TICKS); return false; }
            return true;
        }
        class_243 v = bot.method_18798();
        // AIR starts only once the bot is airborne and rising faster than 0.3 per tick. A charge
        // that gave no lift times out via LAUNCH_MAX_TICKS.
        if (!bot.method_24828() && v.field_1351 > 0.3) {
            bot.method_5660(false);
            enter(Phase.AIR);
        }
        return true;
    }

    private boolean tickAir(class_1309 target) {
        phaseTick++;
        if (target == null || !target.method_5805() || phaseTick > AIR_MAX_TICKS) {
            end(FAIL_COOLDOWN_TICKS);
            return false;
        }
        // Ground contact in the first two air ticks is ignored. A later landing ends the run with
        // the normal cooldown.
        if (bot.method_24828() && phaseTick > 2) {
            end(COOLDOWN_TICKS);
            return false;
        }
        EffectiveSettings effs = EffectiveSettings.of(botName);
        TechniqueConfig cfg = effs.techniques();
        long now = now();

        // Second half of a stun slam: the mace lands on the tick the variant names.
        if (stunFinishAt >= 0) {
            if (now >= stunFinishAt) {
                stunFinishAt = -1;
                smash(target, cfg);
            }
            // While the mace half of a stun slam is pending, nothing else runs.
            return true;
        }

        // The mace is selected again every tick, because the stun slam or a charge throw may have
        // changed the slot.
        int mace = ComboKit.selectSlot(bot, ComboKit.preferredMace(bot));
        if (mace < 0) { end(FAIL_COOLDOWN_TICKS); return false; }

        BotCommands.setSprinting(server, botName, false);
        ComboKit.followDown(bot, server, botName, target);

        class_243 v = bot.method_18798();
        double reach = effs.attackRange();
        float dist = bot.method_5739(target);

        // Wind Burst did not lift the bot after the last smash: a charge at the feet does it.
        if (selfResetPending) {
            selfResetPending = false;
            // The flag is cleared whether or not the charge is thrown, so each smash gets one
            // self-reset chance. Only a bot rising slower than 0.2 gets it.
            if (v.field_1351 < 0.2 && ComboKit.windChargeFeet(bot)) {
                clutch.reset();
                return true;
            }
        }

        // At the apex of a launch that drifted off, a charge just behind re-positions the bot.
        if (cfg.wcReset && !resetUsed && Math.abs(v.field_1351) < 0.12
                && ComboKit.horizontalDist(bot, target) > RESET_GAP) {
            // An apex is any tick with vertical speed under 0.12. The reset is spent even if the
            // throw fails.
            resetUsed = true;
            float away = ComboKit.yawTo(bot, target.method_23317(), target.method_23321()) + 180f;
            ComboKit.windCharge(bot, away, BEHIND_PITCH);
            return true;
        }

        if (ComboKit.smashFalling(bot) && dist <= reach) {
            // The smash waits for 0.95 charge under the discipline, and may be held back again by
            // the clutch roll.
            if (cfg.wcFullCooldownDiscipline && bot.method_7261(0f) < FULL_CHARGE) return true;
            if (clutch.late(effs)) return true;
            if (ComboKit.canStunSlam(bot, target) && effs.rollStunSlam()) {
                int gap = ComboKit.stunSlamAxe(bot, target, cfg);
                // A gap of 0 smashes on this tick; otherwise the mace falls due at now + gap.
                if (gap == 0) smash(target, cfg);
                else stunFinishAt = now + gap;
                return true;
            }
            smash(target, cfg);
            return true;
        }

        // A whiffed fall close to the ground is cancelled by one more charge, which launches again.
        if (cfg.wcCancel && !cancelUsed && ComboKit.smashFalling(bot) && dist > reach
                && ComboKit.clearance(bot) < CANCEL_CLEARANCE) {
            // The cancel is spent before the throw, so a failed throw is not retried.
            cancelUsed = true;
            if (ComboKit.windChargeFeet(bot)) clutch.reset();
        }
        return true;
    }

    private void smash(class_1309 target, TechniqueConfig cfg) {
        // Read before the attack, so it reflects the mace the bot carries going into the hit.
        boolean windBurst = ComboKit.findWindBurstMace(bot) >= 0;
        int mace = ComboKit.hotbar(bot, ComboKit.preferredMace(bot));
        if (mace < 0) return;
        SwapEngine.syncedAttack(bot, mace, target);
        clutch.reset();
        // The self-reset is armed only when a Wind Burst mace is carried and both wcReset and
        // wcSelfReset are on.
        selfResetPending = windBurst && cfg.wcReset && cfg.wcSelfReset;
    }

    private void end(int cooldownTicks) {
        bot.method_5660(false);
        BotCommands.stopMoving(server, botName);
        // Hands back the slot held before the run; prevSlot is cleared so a second end does not
        // reuse it.
        ComboKit.selectHotbar(bot, prevSlot);
        prevSlot = -1;
        stunFinishAt = -1;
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
