package tellarix.bot.ai;

import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.util.BotCommands;
import tellarix.util.WebPlacer;

/**
 * Predictive cobweb trap: while a moving target is within range, places a web at a
 * block ahead of the target's velocity vector (anticipates where they'll
 * walk into).  Only triggers when the target is closing distance.
 */
public final class PredictionWebController {
    /** Look-ahead range in ticks (5..11 = 0.25..0.55 s of predicted movement). */
    private static final int LEAD_TICKS_MIN = 5;
    private static final int LEAD_TICKS_MAX = 11;
    /** Only bother when the target is moving faster than this. */
    private static final double MIN_SPEED   = 0.12;
    /** Target must be closing distance by at least this many blocks per tick. */
    private static final double MIN_CLOSING = 0.04;
    /** Engagement range window (avoids placing from too-close or too-far). */
    private static final double MIN_RANGE   = 3.0;
    private static final double MAX_RANGE   = 14.0;
    private static final double PLACE_REACH = 4.5;
    /** Ticks to wait while facing the placement spot before actually placing. */
    private static final int WINDUP_TICKS = 2;

    private static final int COOLDOWN_OK   = 90;  // 4.5 s after success
    private static final int COOLDOWN_FAIL = 30;  // 1.5 s after failure

    private final class_3222          bot;
    private final MinecraftServer     server;
    private final String              botName;

    private int           cooldown    = 0;
    private int           windup      = 0;
    private class_2338    pendingPos  = null;
    private int           prevSlot    = -1;

    public PredictionWebController(class_3222 bot, MinecraftServer server) {
        this.bot     = bot;
        this.server  = server;
        this.botName = bot.method_5477().getString();
    }

    public boolean isExecuting() { return windup > 0; }

    public void reset() {
        // The previous slot is only restored if a windup was in progress, since otherwise the
        // selected slot was never changed here.
        if (windup > 0 && prevSlot >= 0 && prevSlot < 9) {
            bot.method_31548().field_7545 = prevSlot;
        }
        // Max keeps any longer success cooldown already running rather than shortening it.
        cooldown   = Math.max(cooldown, COOLDOWN_FAIL);
        windup     = 0;
        pendingPos = null;
        prevSlot   = -1;
    }

    /** @return true if this tick was consumed in a windup / placement */
    public boolean tick(class_1309 target) {
        // The cooldown decrements every tick, including during a windup, so it is already counting
        // when placement finishes.
        if (cooldown > 0) cooldown--;

        // A running windup finishes before any target checks, so a target lost mid-windup still
        // gets a placement attempt at the stored spot.
        if (windup > 0) return tickWindup();

        if (target == null || !target.method_5805()) return false;
        if (cooldown > 0) return false;
        if (!bot.method_24828()) return false;
        if (!EffectiveSettings.of(botName).useCobwebs()) return false;

        double dist = bot.method_5739(target);
        if (dist < MIN_RANGE || dist > MAX_RANGE) return false;

        if (!bot.method_6057(target)) return false;
        if (!WebPlacer.hasWeb(bot)) return false;

        class_2338 spot = predictLane(target);
        if (spot == null) return false;
        // Reach is measured from the bot's eye-height position to the block centre; 4.5 blocks
        // matches the reach limit used for placement.
        if (bot.method_73189().method_1022(class_243.method_24953(spot)) > PLACE_REACH) return false;
        int webSlot = WebPlacer.equipWeb(bot);
        if (webSlot < 0) return false;

        prevSlot   = bot.method_31548().field_7545;
        bot.method_31548().field_7545 = webSlot;
        pendingPos  = spot;
        windup      = WINDUP_TICKS;
        return true;
    }

    private boolean tickWindup() {
        windup--;
        BotCommands.stopMoving(server, botName);
        bot.method_5728(false);
        if (pendingPos != null) WebPlacer.lookAt(bot, pendingPos);
        if (windup > 0) return true;

        boolean placed = pendingPos != null && WebPlacer.placeAt(bot, pendingPos);
        // The hotbar slot is restored whether or not placement succeeded.
        if (prevSlot >= 0 && prevSlot < 9) bot.method_31548().field_7545 = prevSlot;
        cooldown   = placed ? COOLDOWN_OK : COOLDOWN_FAIL;
        pendingPos = null;
        prevSlot   = -1;
        return placed;
    }

    private class_2338 predictLane(class_1309 target) {
        class_243 vel = target.method_18798();
        double spd = Math.hypot(vel.field_1352, vel.field_1350);
        if (spd < MIN_SPEED) return null;

        class_243 toBot = new class_243(bot.method_23317() - target.method_23317(), 0,
                bot.method_23321() - target.method_23321());
        // Dot product of target velocity with the normalized direction to the bot; e.g. moving 0.3
        // straight at a bot 6 blocks away gives 1.8/6 = 0.3 closing. The 0.001 floor avoids
        // dividing by zero when positions coincide.
        double closingRate = (toBot.field_1352 * vel.field_1352 + toBot.field_1350 * vel.field_1350)
                / Math.max(0.001, toBot.method_1033());
        if (closingRate < MIN_CLOSING) return null;

        class_1937 world = bot.method_51469();
        // Farthest look-ahead is tried first so the web lands as far ahead as reach allows; the
        // +0.1 lifts the sample above the floor surface.
        for (int t = LEAD_TICKS_MAX; t >= LEAD_TICKS_MIN; t--) {
            double px = target.method_23317() + vel.field_1352 * t;
            double pz = target.method_23321() + vel.field_1350 * t;
            class_2338 feet = class_2338.method_49637(px, target.method_23318() + 0.1, pz);
            if (world.method_8320(feet).method_26215()
                    && !world.method_8320(feet.method_10074()).method_26215()
                    && !feet.equals(target.method_24515())) {
                if (bot.method_73189().method_1022(class_243.method_24953(feet)) > PLACE_REACH) continue;
                return feet;
            }
        }
        return null;
    }
}
