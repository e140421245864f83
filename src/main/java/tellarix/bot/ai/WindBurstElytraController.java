package tellarix.bot.ai;

import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.util.SwapEngine;

/**
 * Wind Burst loop: a Wind Burst mace smash throws the bot back up. Armed right after such a smash
 * ({@link #armAfterSmash}, from the elytra dives and from the sword-to-Wind-Burst swap), it waits
 * for the top of that launch, opens the elytra, glides back over the target, takes the elytra off
 * and smashes again with the Wind Burst mace, which launches the bot once more: the loop runs
 * until a smash fails to launch, the bot lands, or the loop limit is reached.
 */
public final class WindBurstElytraController {

    /** Ticks after a smash during which the loop may pick the launch up. */
    private static final int ARM_WINDOW = 30;
    private static final int MAX_LOOPS = 4;
    private static final int LOOP_MAX_TICKS = 120;
    /** Horizontal gap over the target at which the elytra comes off for the smash. */
    private static final double UNEQUIP_GAP = 2.5;
    /** Glide pitch on the way back over the target: level enough to cover ground. */
    private static final float TURN_PITCH = 15f;

    private enum Phase { IDLE, APEX, TURN, FALL, LAND }

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;
    private final ComboKit.ChestSwap chest = new ComboKit.ChestSwap();

    private Phase phase = Phase.IDLE;
    private int phaseTick = 0;
    private int loopTicks = 0;
    private long armedUntil = -1;
    private int loops = 0;
    private int prevSlot = -1;
    private final ComboKit.ClutchRoll clutch = new ComboKit.ClutchRoll();

    public WindBurstElytraController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5477().getString();
    }

    /**
     * Opens the short window in which {@link #tick} takes over the launch a Wind Burst smash just
     * gave, when an elytra and a Wind Burst mace are carried.
     */
    public void armAfterSmash() {
        // Without both items the window is never opened, so tick never starts a loop.
        if (ComboKit.hasElytra(bot) && ComboKit.findWindBurstMace(bot) >= 0) armedUntil = now() + ARM_WINDOW;
    }

    public boolean isExecuting() {
        return phase != Phase.IDLE;
    }

    public void reset() {
        armedUntil = -1;
        if (phase == Phase.LAND) land();
        else if (phase != Phase.IDLE) end();
    }

    public boolean tick(class_1309 target, double dist) {
        if (phase == Phase.IDLE) {
            if (armedUntil < 0 || now() > armedUntil) return false;
            // On the ground there is no launch to ride. The window is left open until it expires,
            // so a later airborne tick can still take over.
            if (target == null || !target.method_5805() || bot.method_24828()) return false;
            armedUntil = -1;
            // The slot is remembered once per run, not per loop, so end() goes back to what was
            // held before the first smash.
            prevSlot = bot.method_31548().field_7545;
            loops = 0;
            startLoop();
        }
        // The landing glide ignores the target and the tick limits and runs until glideDown
        // reports it is done.
        if (phase == Phase.LAND) return land();
        phaseTick++;
        // loopTicks restarts with each loop, so 120 ticks is the limit for one loop. MAX_LOOPS
        // bounds the whole run.
        if (target == null || !target.method_5805() || ++loopTicks > LOOP_MAX_TICKS) { end(); return false; }
        // enter() resets phaseTick, so the first tick of every phase is exempt from the landing
        // check.
        if (bot.method_24828() && phaseTick > 1) { end(); return false; }
        ComboKit.halt(bot, server, botName);
        return switch (phase) {
            case APEX -> tickApex(target);
            case TURN -> tickTurn(target);
            case FALL -> tickFall(target);
            default -> false;
        };
    }

    private void startLoop() {
        loopTicks = 0;
        clutch.reset();
        enter(Phase.APEX);
    }

    /** Rides the launch up; at its top the elytra goes on and the glide opens. */
    private boolean tickApex(class_1309 target) {
        ComboKit.lookAt(bot, target);
        // A threshold of 0.1 rather than 0 makes the last slow ticks of the climb already count as
        // the top.
        boolean rising = bot.method_18798().field_1351 > 0.1;
        // Not rising right after the smash: the smash did not launch, so there is no loop to ride.
        if (!rising && phaseTick <= 1) { end(); return false; }
        if (rising) return true;
        // If the elytra could not be put on, the loop ends here.
        if (!chest.wear(bot)) { end(); return false; }
        ComboKit.glide(bot);
        enter(Phase.TURN);
        return true;
    }

    /** Glides back over the target, then drops the elytra for the smash. */
    private boolean tickTurn(class_1309 target) {
        ComboKit.glide(bot);
        float yaw = ComboKit.yawTo(bot, target.method_23317(), target.method_23321());
        // The guard may bend both the yaw and the pitch away from an obstacle, so the bot looks
        // along its answer, not the raw values.
        float[] safe = ElytraObstacleGuard.avoid(bot, yaw, TURN_PITCH);
        ComboKit.look(bot, safe[0], safe[1]);
        if (ComboKit.horizontalDist(bot, target) <= UNEQUIP_GAP) {
            // Inside the 2.5 block gap the elytra comes off and the Wind Burst mace is selected
            // before the fall.
            chest.restore(bot);
            ComboKit.selectSlot(bot, ComboKit.findWindBurstMace(bot));
            enter(Phase.FALL);
        }
        return true;
    }

    private boolean tickFall(class_1309 target) {
        EffectiveSettings effs = EffectiveSettings.of(botName);
        int mace = ComboKit.selectSlot(bot, ComboKit.findWindBurstMace(bot));
        if (mace < 0) { end(); return false; }
        ComboKit.followDown(bot, server, botName, target);
        // The bot keeps following down until it is in smash reach and the clutch roll no longer
        // holds the hit back.
        if (!ComboKit.inSmashReach(bot, target, effs) || clutch.late(effs)) return true;
        SwapEngine.syncedAttack(bot, mace, target);
        // The Wind Burst smash launches the bot again: the next loop rides that launch.
        if (++loops < MAX_LOOPS) startLoop();
        else end();
        return true;
    }

    private void end() {
        ComboKit.selectHotbar(bot, prevSlot);
        prevSlot = -1;
        // If the run ends in the air with the elytra still on, the bot glides down first instead
        // of having its chestplate put back mid-fall.
        if (chest.active() && !bot.method_24828()) {
            enter(Phase.LAND);
            return;
        }
        chest.restore(bot);
        enter(Phase.IDLE);
    }

    /** Glides down after a loop that ended in the air; the chestplate goes back on when landed. */
    private boolean land() {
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
        // armedUntil is compared with this clock, so ARM_WINDOW is counted in its units.
        return bot.method_51469().method_75260();
    }
}
