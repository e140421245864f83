package tellarix.bot.ai;

import java.util.Locale;

import net.minecraft.class_1309;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;
import tellarix.util.VexLog;

/**
 * Fires an Orbital Strike Cannon rod: a fishing rod named for the cannon, as the datapack hands
 * it out. The bot faces the target, casts the rod toward it, waits for the bobber to come down
 * there and reels in, which is the datapack's trigger for the strike. The cannon is very
 * destructive, so a long cooldown follows. SwordPvpController only calls this with the
 * orbitalstrike setting on.
 */
public final class OrbitalStrikeController {

    private static final double MIN_RANGE = 6.0;
    private static final double MAX_RANGE = 40.0;
    /** Ticks spent turning onto the target before the cast. */
    private static final int AIM_TICKS = 3;
    /** The bobber travels roughly this many blocks a tick. */
    private static final double BOBBER_SPEED = 1.2;
    private static final int SETTLE_TICKS = 8;
    /**
     * 1200 game ticks after a strike; a failed attempt waits only 100.
     */
    private static final int COOLDOWN_TICKS = 1200;
    private static final int FAIL_COOLDOWN_TICKS = 100;

    private enum Phase { IDLE, AIM, CAST }

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;

    private Phase phase = Phase.IDLE;
    private int phaseTick = 0;
    private int reelAt = 0;
    private long readyAt = 0;
    private int prevSlot = -1;

    public OrbitalStrikeController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5477().getString();
    }

    public void reset() {
        if (phase != Phase.IDLE) end(FAIL_COOLDOWN_TICKS);
    }

    public boolean tick(class_1309 target, double dist) {
        // Entry checks run only from IDLE; the same call then carries on into AIM, so the first
        // aim tick is phaseTick 1.
        if (phase == Phase.IDLE) {
            if (target == null || !target.method_5805() || dist < MIN_RANGE || dist > MAX_RANGE) return false;
            if (now() < readyAt || bot.method_6115() || findRod() < 0) return false;
            prevSlot = bot.method_31548().field_7545;
            enter(Phase.AIM);
        }
        phaseTick++;
        if (target == null || !target.method_5805()) { end(FAIL_COOLDOWN_TICKS); return false; }
        ComboKit.halt(bot, server, botName);
        aim(target);
        // The rod is selected again every tick; if it is gone, the run ends on the failure
        // cooldown.
        int rod = ComboKit.selectSlot(bot, findRod());
        if (rod < 0) { end(FAIL_COOLDOWN_TICKS); return false; }

        if (phase == Phase.AIM) {
            // The cast happens on the third aim tick.
            if (phaseTick < AIM_TICKS) return true;
            ComboKit.useSlot(bot, rod);
            // Uses the distance at the moment of the cast. Example: 24 blocks gives ceil(20) + 8 =
            // 28 ticks before reeling in.
            reelAt = (int) Math.ceil(dist / BOBBER_SPEED) + SETTLE_TICKS;
            enter(Phase.CAST);
            return true;
        }
        if (phaseTick < reelAt) return true;
        // The second use of the rod reels it in, which fires the strike.
        ComboKit.useSlot(bot, rod);
        VexLog.brief(TellaRix.LOGGER, "[TellaRix] '{}' fired an Orbital Strike Cannon at {}",
                botName, target.method_5477().getString());
        end(COOLDOWN_TICKS);
        return true;
    }

    /** Faces the target with the rod raised for the arc of the cast. */
    private void aim(class_1309 target) {
        double d = ComboKit.horizontalDist(bot, target);
        // Aims 0.12 blocks higher per block of distance: a target 20 blocks away is aimed 2.4
        // blocks above its feet.
        ComboKit.lookAt(bot, target.method_23317(), target.method_23318() + d * 0.12, target.method_23321());
    }

    /** The cannon rod: a fishing rod whose name mentions the orbital strike. */
    private int findRod() {
        // The name match ignores case and uses Locale.ROOT, so lowercasing does not depend on the
        // server locale.
        return ComboKit.find(bot, s -> s.method_31574(class_1802.field_8378)
                && s.method_7964().getString().toLowerCase(Locale.ROOT).contains("orbital"));
    }

    private void end(int cooldownTicks) {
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
