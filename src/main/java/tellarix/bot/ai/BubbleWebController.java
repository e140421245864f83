package tellarix.bot.ai;

import net.minecraft.class_1309;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.util.BotCommands;
import tellarix.util.WebPlacer;

/**
 * Web bubble: a SAFE-style bot that is combo-locked or low on health webs itself in, a cobweb in
 * its own feet cell and one on top of it in its head cell, so it cannot be comboed, and heals
 * inside. While the bubble holds it drives the healing itself (SwordPvpController skips its own
 * healing tick when this one consumes the tick), and the chorus and cobweb escapes stand down.
 * If the bubble cannot be built, or the opponent follows the bot in, it pearls out.
 */
public final class BubbleWebController {

    /** Health at which the bubble has done its job, once no heal is running. */
    private static final float DONE_HP = 16.0f;
    /** An opponent this close horizontally has followed the bot into the bubble. */
    private static final double FOLLOWED_IN = 1.3;
    private static final int HOLD_MAX_TICKS = 240;
    private static final int COOLDOWN_TICKS = 400;

    private enum Phase { IDLE, FEET, HEAD, HOLD }

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;

    private Phase phase = Phase.IDLE;
    private int phaseTick = 0;
    private long readyAt = 0;
    private int prevSlot = -1;
    private class_2338 feet = null;

    public BubbleWebController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5477().getString();
    }

    public boolean isActive() {
        return phase != Phase.IDLE;
    }

    /** Cobwebs on, two webs carried, the cooldown over, and the bot on its feet. */
    public boolean canStart() {
        // readyAt is compared with the world time from now(); end() pushes it 400 ticks ahead.
        return phase == Phase.IDLE && bot.method_24828() && now() >= readyAt
                && EffectiveSettings.of(botName).useCobwebs()
                && WebPlacer.hasWeb(bot) && ComboKit.count(bot, class_1802.field_8786) >= 2;
    }

    public void reset() {
        if (phase != Phase.IDLE) end();
    }

    public boolean tick(class_1309 target, HealingController healing, EnderPearlController pearls) {
        if (phase == Phase.IDLE) {
            if (!canStart()) return false;
            prevSlot = bot.method_31548().field_7545;
            // The feet cell is fixed at the start; the head web always goes one block above this
            // cell, even if the bot moves.
            feet = bot.method_24515();
            enter(Phase.FEET);
        }
        phaseTick++;
        // On every bubble tick movement and sprint are cleared through the command and on the
        // entity itself.
        BotCommands.stopMoving(server, botName);
        BotCommands.setSprinting(server, botName, false);
        bot.method_5728(false);
        return switch (phase) {
            case FEET -> placeWeb(feet, Phase.HEAD, target, pearls);
            case HEAD -> placeWeb(feet.method_10084(), Phase.HOLD, target, pearls);
            case HOLD -> hold(target, healing, pearls);
            default -> false;
        };
    }

    private boolean placeWeb(class_2338 pos, Phase next, class_1309 target, EnderPearlController pearls) {
        int slot = WebPlacer.equipWeb(bot);
        boolean placed = false;
        if (slot >= 0) {
            bot.method_31548().field_7545 = slot;
            WebPlacer.lookAt(bot, pos);
            placed = WebPlacer.placeAt(bot, pos);
        }
        // Only a missing feet web aborts. A failed head web still moves on to HOLD.
        if (!placed && next == Phase.HEAD) {
            // No bubble at all: get out by pearl instead.
            if (target != null && target.method_5805()) pearls.tryThrow(target);
            end();
            return false;
        }
        // A missing head web still leaves the feet web: the bot holds in a half bubble.
        restoreSlot();
        enter(next);
        return true;
    }

    private boolean hold(class_1309 target, HealingController healing, EnderPearlController pearls) {
        // An opponent within 1.3 blocks horizontally has come in: the bot pearls out and returns
        // true for this last tick.
        if (target != null && target.method_5805() && ComboKit.horizontalDist(bot, target) < FOLLOWED_IN) {
            pearls.tryThrow(target);
            healing.requestSyncHeal();
            end();
            return true;
        }
        healing.requestSyncHeal();
        boolean eating = healing.tick(false, target, false);
        // Done after 240 ticks, or once no heal runs and health reaches min(16, max − 2). With 20
        // max that is 16; with 10 max it is 8.
        if (phaseTick > HOLD_MAX_TICKS || (!eating && bot.method_6032() >= Math.min(DONE_HP, bot.method_6063() - 2f))) {
            end();
            return false;
        }
        // The bot only turns to face the target while not eating.
        if (!eating && target != null) ComboKit.lookAt(bot, target);
        return true;
    }

    private void restoreSlot() {
        // Only a hotbar index 0–8 is restored; -1 means no slot was saved.
        if (prevSlot >= 0 && prevSlot < 9) bot.method_31548().field_7545 = prevSlot;
    }

    private void end() {
        restoreSlot();
        prevSlot = -1;
        feet = null;
        // Every end, failed or finished, starts the 400-tick cooldown.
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
