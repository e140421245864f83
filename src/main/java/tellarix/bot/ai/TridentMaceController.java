package tellarix.bot.ai;

import net.minecraft.class_1309;
import net.minecraft.class_1890;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.util.BotCommands;
import tellarix.util.EnchantmentUtils;
import tellarix.util.SwapEngine;

/**
 * Trident mace: the bot aims steeply up, leaning toward the target, charges a Riptide trident for
 * a full charge, releases it to launch, switches to the mace in the air and smashes on the way down.
 * Riptide needs water or rain, or the riptideanywhere setting (TridentItemMixin lets a dry launch
 * through for bots that have it).
 */
public final class TridentMaceController {

    /**
     * Closer than 3 blocks or farther than 14, the run does not start.
     */
    private static final double MIN_RANGE = 3.0;
    private static final double MAX_RANGE = 14.0;
    /** A trident must be held this long before its release launches. */
    private static final int CHARGE_TICKS = 11;
    /** Horizontal launch speed times this is about how far the launch carries (air drag 0.91). */
    private static final double DRIFT_TICKS = 11.0;
    /** The launch never leans flatter than this cosine (about 25 degrees up). */
    private static final double MAX_LEAN = 0.9;
    private static final float STEEPEST_PITCH = -88f;
    /**
     * The charge phase may last 30 ticks and the air phase 100.
     */
    private static final int CHARGE_MAX_TICKS = 30;
    private static final int AIR_MAX_TICKS = 100;
    /** Ticks after the release for the launch to show before the run is dropped. */
    private static final int LIFT_TICKS = 5;
    private static final int COOLDOWN_TICKS = 60;
    private static final int FAIL_COOLDOWN_TICKS = 40;

    private enum Phase { IDLE, CHARGE, AIR }

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;

    private Phase phase = Phase.IDLE;
    private int phaseTick = 0;
    private long readyAt = 0;
    /**
     * Game time the run must be over by. SwordPvpController only ticks this controller while
     * {@link #canAttempt} holds, and a water launch stops being wet in the air, so a run that is no
     * longer ticked stops counting as executing.
     */
    private long deadline = 0;
    private int prevSlot = -1;
    /** Phase tick on which the trident started charging. */
    private int chargeStart = 0;
    private final ComboKit.ClutchRoll clutch = new ComboKit.ClutchRoll();

    public TridentMaceController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5477().getString();
    }

    /** A Riptide trident and a mace are carried, and riptide works here now. */
    public static boolean canAttempt(class_3222 bot) {
        if (findRiptide(bot) < 0 || ComboKit.findMace(bot) < 0) return false;
        // Either method_5721 or the riptideAnywhere setting lets the run through.
        return bot.method_5721() || EffectiveSettings.of(bot.method_5477().getString()).riptideAnywhere();
    }

    public boolean isExecuting() {
        // Past the deadline a run counts as not executing even before end() runs. That happens
        // only on the next tick.
        return phase != Phase.IDLE && now() <= deadline;
    }

    public void reset() {
        if (phase != Phase.IDLE) end(FAIL_COOLDOWN_TICKS);
    }

    public boolean tick(class_1309 target, double dist) {
        // After this end(), the switch sees IDLE, but tryStart refuses because readyAt has just
        // moved 40 ticks ahead.
        if (phase != Phase.IDLE && now() > deadline) end(FAIL_COOLDOWN_TICKS);
        return switch (phase) {
            case IDLE -> tryStart(target, dist);
            case CHARGE -> tickCharge(target);
            case AIR -> tickAir(target);
        };
    }

    private boolean tryStart(class_1309 target, double dist) {
        if (target == null || !target.method_5805()) return false;
        if (now() < readyAt || !bot.method_24828() || bot.method_6115()) return false;
        if (dist < MIN_RANGE || dist > MAX_RANGE) return false;
        if (findRiptide(bot) < 0 || ComboKit.findMace(bot) < 0) return false;
        prevSlot = bot.method_31548().field_7545;
        clutch.reset();
        // 30 + 100 + 5 = 135 ticks, a margin past both phase limits.
        deadline = now() + CHARGE_MAX_TICKS + AIR_MAX_TICKS + 5;
        enter(Phase.CHARGE);
        return true;
    }

    private boolean tickCharge(class_1309 target) {
        phaseTick++;
        if (target == null || !target.method_5805() || phaseTick > CHARGE_MAX_TICKS) {
            end(FAIL_COOLDOWN_TICKS);
            return false;
        }
        ComboKit.halt(bot, server, botName);
        int trident = ComboKit.selectSlot(bot, findRiptide(bot));
        if (trident < 0) { end(FAIL_COOLDOWN_TICKS); return false; }
        float yaw = ComboKit.yawTo(bot, target.method_23317(), target.method_23321());
        ComboKit.look(bot, yaw, launchPitch(target, trident));
        if (!bot.method_6115()) {
            // Using the trident starts the charge through the item's own use.
            ComboKit.useSlot(bot, trident);
            // The first two ticks may pass without the use taking hold. From the third on, that
            // ends the run.
            if (!bot.method_6115() && phaseTick > 2) { end(FAIL_COOLDOWN_TICKS); return false; }
            // chargeStart moves on every tick the use has not yet taken hold, so the 11 ticks
            // count from the tick it does.
            chargeStart = phaseTick;
            return true;
        }
        // Example: a use taking hold on phase tick 1 is released on tick 12.
        if (phaseTick - chargeStart >= CHARGE_TICKS) {
            // Releasing a charged Riptide trident throws the bot along its look.
            SwapEngine.useUp(bot);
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
        // Landing within five air ticks is ignored. Later, it ends the run with the normal
        // cooldown, smash or not.
        if (bot.method_24828() && phaseTick > LIFT_TICKS) {
            end(COOLDOWN_TICKS);
            return false;
        }
        EffectiveSettings effs = EffectiveSettings.of(botName);
        int mace = ComboKit.selectSlot(bot, ComboKit.findMace(bot));
        if (mace < 0) { end(FAIL_COOLDOWN_TICKS); return false; }
        ComboKit.followDown(bot, server, botName, target);
        if (ComboKit.inSmashReach(bot, target, effs) && !clutch.late(effs)) {
            SwapEngine.syncedAttack(bot, mace, target);
            end(COOLDOWN_TICKS);
        }
        return true;
    }

    /**
     * The launch goes steeply up and leans just enough toward the target that the horizontal part
     * carries the bot over it: air drag leaves about {@link #DRIFT_TICKS} ticks' worth of the
     * launch's horizontal speed, and the Riptide level sets the launch speed.
     */
    private float launchPitch(class_1309 target, int slot) {
        float strength = class_1890.method_60123(bot.method_31548().method_5438(slot), bot);
        // With no Riptide strength, the launch goes straight up at the steepest pitch.
        if (strength <= 0) return STEEPEST_PITCH;
        double lean = ComboKit.horizontalDist(bot, target) / (DRIFT_TICKS * strength);
        // Example: 8 blocks at strength 3 gives a lean of 8/33 ≈ 0.24, acos ≈ 76°, pitch −76. The
        // 0.9 cap stops the pitch at about −26. A lean of 0 gives −90, which is held at −88.
        float pitch = (float) -Math.toDegrees(Math.acos(Math.min(MAX_LEAN, lean)));
        return Math.max(pitch, STEEPEST_PITCH);
    }

    private static int findRiptide(class_3222 bot) {
        return ComboKit.find(bot, s -> s.method_31574(class_1802.field_8547)
                && EnchantmentUtils.getEnchantLevel(s, "riptide") > 0);
    }

    private void end(int cooldownTicks) {
        // Only a charge still held is this run's own use to cancel.
        if (phase == Phase.CHARGE && bot.method_6115()) bot.method_6021();
        BotCommands.stopMoving(server, botName);
        // Reselects the slot held before the run, whatever happened in between.
        ComboKit.selectHotbar(bot, prevSlot);
        prevSlot = -1;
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
