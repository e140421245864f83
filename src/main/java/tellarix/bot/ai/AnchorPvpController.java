package tellarix.bot.ai;

import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.DifficultyParams;
import tellarix.EffectiveSettings;
import tellarix.util.BotCommands;

/**
 * Anchor PvP: the bot places a respawn anchor beside the target, charges it with glowstone and
 * uses it with anything else, which blows it up outside the Nether. One step per tick; the
 * difficulty's anchor interval spaces the cycles, and its anchor cooldown follows a cycle that
 * failed. In the Nether an anchor only sets the spawn point, so the controller refuses there; and
 * as the blast reaches the bot too, it only anchors with a totem of its own.
 */
public final class AnchorPvpController {

    private static final double RANGE = 5.5;
    private static final double PLACE_REACH = 4.5;
    private static final int STEP_MAX_TICKS = 4;

    private enum Phase { IDLE, PLACE, CHARGE, DETONATE }

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;

    private Phase phase = Phase.IDLE;
    private int phaseTick = 0;
    private long readyAt = 0;
    private int prevSlot = -1;
    private class_2338 anchorPos = null;

    public AnchorPvpController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5477().getString();
    }

    public boolean isExecuting() {
        return phase != Phase.IDLE;
    }

    public void reset() {
        // A reset while idle leaves readyAt alone.
        if (phase != Phase.IDLE) end(false);
    }

    public boolean tick(class_1309 target, double dist) {
        if (phase == Phase.IDLE) return tryStart(target, dist);
        phaseTick++;
        // Each step must finish within STEP_MAX_TICKS ticks of entering it, and the target must
        // stay alive, or the cycle ends as failed.
        if (target == null || !target.method_5805() || phaseTick > STEP_MAX_TICKS) {
            end(false);
            return false;
        }
        // The bot stands still for every tick a cycle runs.
        BotCommands.stopMoving(server, botName);
        return switch (phase) {
            case PLACE -> tickPlace();
            case CHARGE -> tickCharge();
            case DETONATE -> tickDetonate();
            default -> false;
        };
    }

    private boolean tryStart(class_1309 target, double dist) {
        if (target == null || !target.method_5805() || dist > RANGE || now() < readyAt) return false;
        class_1937 world = bot.method_51469();
        if (world.method_27983() == class_1937.field_25180) return false;
        // The anchor, glowstone and a totem must all be on hand before a cycle starts.
        if (ComboKit.find(bot, class_1802.field_23141) < 0 || ComboKit.find(bot, class_1802.field_8801) < 0
                || !ComboKit.hasTotem(bot)) return false;
        anchorPos = findSpot(target);
        if (anchorPos == null) return false;
        // Restored in end, whatever the outcome.
        prevSlot = bot.method_31548().field_7545;
        enter(Phase.PLACE);
        // Placing runs in the same tick the cycle starts.
        return tickPlace();
    }

    private boolean tickPlace() {
        if (!ComboKit.place(bot, anchorPos, class_1802.field_23141) || !isAnchor()) {
            end(false);
            return false;
        }
        enter(Phase.CHARGE);
        return true;
    }

    private boolean tickCharge() {
        if (!isAnchor()) { end(false); return false; }
        int glowstone = ComboKit.find(bot, class_1802.field_8801);
        if (glowstone < 0) { end(false); return false; }
        ComboKit.useOn(bot, anchorPos, glowstone);
        enter(Phase.DETONATE);
        return true;
    }

    /** Using a charged anchor with anything but glowstone sets it off. */
    private boolean tickDetonate() {
        if (!isAnchor()) { end(false); return false; }
        int slot = detonateSlot();
        if (slot < 0) { end(false); return false; }
        ComboKit.useOn(bot, anchorPos, slot);
        // The anchor block is gone only if the use set it off, and that picks the interval over
        // the cooldown.
        end(!isAnchor());
        return true;
    }

    /** A hotbar slot holding something other than glowstone (an empty hand does not use). */
    private int detonateSlot() {
        class_1661 inv = bot.method_31548();
        // Hotbar slots only, 0 to 8.
        for (int i = 0; i < 9; i++) {
            class_1799 s = inv.method_5438(i);
            if (!s.method_7960() && !s.method_31574(class_1802.field_8801)) return i;
        }
        return -1;
    }

    private boolean isAnchor() {
        return bot.method_51469().method_8320(anchorPos).method_27852(class_2246.field_23152);
    }

    /**
     * An air cell beside the target at its feet level, standing on a solid block, clear of
     * entities, within reach, and nearer to the target than to the bot; the one closest to the
     * target.
     */
    private class_2338 findSpot(class_1309 target) {
        return ComboKit.spotBeside(bot, target, 2, 0, 0, pos -> {
            if (!ComboKit.openOnGround(bot, pos)) return false;
            // Never the bot's own feet or head cell.
            if (pos.equals(bot.method_24515()) || pos.equals(bot.method_24515().method_10084())) return false;
            if (ComboKit.reachTo(bot, pos) > PLACE_REACH) return false;
            return ComboKit.entityFree(bot, pos, 1);
        });
    }

    private void end(boolean blewUp) {
        ComboKit.selectHotbar(bot, prevSlot);
        DifficultyParams p = EffectiveSettings.of(botName).difficultyParams();
        // Math.max keeps the wait at one tick or more: with both settings at 0, readyAt is now +
        // 1, so a cycle cannot restart in the tick it ended. A blast waits the interval; any other
        // ending waits the cooldown.
        readyAt = now() + Math.max(1, blewUp ? p.anchorIntervalTicks : p.anchorCooldownTicks);
        prevSlot = -1;
        anchorPos = null;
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
