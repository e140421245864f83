package tellarix.bot.ai;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2627;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.TellaRix;
import tellarix.util.BotCommands;
import tellarix.util.VexLog;

/**
 * Shulker steal (setting {@code shulkerSteal}): when the opponent has put a shulker box down
 * near itself to resupply, the bot walks over, breaks the box and picks up the drop, contents and
 * all. It gives up when the box is gone before it is broken, when the opponent is right on top of
 * the bot, or on a timeout.
 *
 * <p>Nothing resets it from outside, so it clears itself: a call after a gap of more than a few
 * ticks starts from scratch. For the same reason the box is broken with timed swings and a break
 * at the end instead of a continuous mining mode, which would keep running on a bot that is no
 * longer ticked here.
 */
public final class ShulkerRaidController {

    /** How far from the opponent a box may stand. */
    private static final double SEARCH_RADIUS = 8.0;
    /** How far from the bot a box may stand. */
    private static final double MAX_TRAVEL = 24.0;
    /** An opponent this close means fighting instead of raiding. */
    private static final double TOO_CLOSE = 3.0;
    /** Reach from which the box is broken. */
    private static final double BREAK_REACH = 3.5;
    /**
     * Idle calls between box scans, so the chunk scan does not run on every call.
     */
    private static final int SCAN_INTERVAL = 20;
    /** Ticks without a call after which the raid counts as interrupted. */
    private static final int STALE_TICKS = 5;
    /**
     * Walking gives up after 200 ticks. Pickup gives up after 60 ticks even if the drop is still
     * lying there.
     */
    private static final int WALK_TIMEOUT = 200;
    private static final int PICKUP_TIMEOUT = 60;

    private enum Phase { IDLE, WALK, BREAK, PICKUP }

    private final class_3222 bot;
    private final String botName;
    private final PathFollower path;

    private Phase phase = Phase.IDLE;
    private class_2338 boxPos = null;
    private int phaseTicks = 0;
    private int breakTicks = 0;
    private int scanTicks = 0;
    private long lastCallTime = Long.MIN_VALUE;

    public ShulkerRaidController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.botName = bot.method_5477().getString();
        this.path = new PathFollower(bot, server);
    }

    /** True while raiding a box this tick. */
    public boolean tick(class_1309 target) {
        long now = bot.method_51469().method_75260();
        // lastCallTime starts at Long.MIN_VALUE, but this subtraction only runs outside IDLE,
        // which is reached only after a call has set it. A longer gap starts over instead of
        // resuming with stale counters.
        if (phase != Phase.IDLE && now - lastCallTime > STALE_TICKS) clear();
        lastCallTime = now;

        if (phase == Phase.IDLE) {
            // A scan runs on every 20th idle call, even when the setting is off. clear() zeroes
            // the counter, so a raid that was given up waits another 20 calls before the next
            // scan.
            if (++scanTicks < SCAN_INTERVAL) return false;
            scanTicks = 0;
            if (!EffectiveSettings.of(botName).shulkerSteal()) return false;
            boxPos = findBoxNear(target);
            if (boxPos == null) return false;
            VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' goes for {}'s shulker box.", botName,
                    target.method_5477().getString());
            phase = Phase.WALK;
            phaseTicks = 0;
        }

        // This is checked before the phase switch, so a close opponent ends any phase, even
        // mid-break.
        if (target.method_5805() && bot.method_5739(target) < TOO_CLOSE) { clear(); return false; }
        phaseTicks++;
        class_3218 level = bot.method_51469();
        class_243 box = class_243.method_24953(boxPos);

        switch (phase) {
            case WALK -> {
                if (!isShulkerBox(level, boxPos) || phaseTicks > WALK_TIMEOUT) { clear(); return false; }
                if (bot.method_33571().method_1022(box) > BREAK_REACH) {
                    path.chase(box);
                    bot.method_5728(true);
                    return true;
                }
                // Arrow cases do not fall through. The first swing comes on the next call, when
                // phaseTicks is 1.
                path.reset();
                phase = Phase.BREAK;
                phaseTicks = 0;
                // Break time is fixed once, on arrival, from the item held at that moment.
                breakTicks = breakTime(level.method_8320(boxPos));
                BotCommands.stopMoving(bot.method_51469().method_8503(), botName);
            }
            case BREAK -> {
                if (!isShulkerBox(level, boxPos)) { clear(); return false; }
                ComboKit.lookAt(bot, box.field_1352, box.field_1351, box.field_1350);
                bot.method_6104(class_1268.field_5808);
                // Swings repeat until phaseTicks reaches breakTicks. A break time of 0 breaks the
                // box on the first BREAK call.
                if (phaseTicks >= breakTicks) {
                    bot.field_13974.method_14266(boxPos);
                    phase = Phase.PICKUP;
                    phaseTicks = 0;
                }
            }
            case PICKUP -> {
                class_1542 drop = findDrop(level, box);
                // A drop no longer found counts as taken. The timeout ends the raid without that
                // log line.
                if (drop == null || phaseTicks > PICKUP_TIMEOUT) {
                    if (drop == null) VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' took the shulker box.", botName);
                    clear();
                    return false;
                }
                path.chase(drop);
                bot.method_5728(false);
            }
            default -> { }
        }
        return true;
    }

    private void clear() {
        path.reset();
        phase = Phase.IDLE;
        boxPos = null;
        phaseTicks = 0;
        scanTicks = 0;
    }

    /** Nearest shulker box block within reach of the opponent and the bot, or null. */
    private class_2338 findBoxNear(class_1309 target) {
        class_3218 level = bot.method_51469();
        class_2338 tp = target.method_24515();
        // Shifting by 4 gives chunk coordinates (16 blocks each). The 3×3 chunks around the target
        // reach at least 16 blocks past it, which covers SEARCH_RADIUS 8.
        int cx = tp.method_10263() >> 4, cz = tp.method_10260() >> 4;
        class_2338 best = null;
        double bestD = Double.MAX_VALUE;
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            class_2818 chunk = level.method_14178().method_21730(cx + dx, cz + dz);
            // A null chunk is skipped.
            if (chunk == null) continue;
            for (Map.Entry<class_2338, class_2586> e : chunk.method_12214().entrySet()) {
                if (!(e.getValue() instanceof class_2627)) continue;
                class_243 c = class_243.method_24953(e.getKey());
                if (c.method_1022(target.method_73189()) > SEARCH_RADIUS) continue;
                double d = c.method_1022(bot.method_73189());
                // The comparison is strict, so on a tie the first box found is kept.
                if (d <= MAX_TRAVEL && d < bestD) { bestD = d; best = e.getKey().method_10062(); }
            }
        }
        return best;
    }

    private static boolean isShulkerBox(class_3218 level, class_2338 pos) {
        return level.method_8321(pos) instanceof class_2627;
    }

    /** Break time in ticks: hardness times 30 over the best tool's speed, as a player mines. */
    private int breakTime(class_2680 state) {
        class_1661 inv = bot.method_31548();
        float speed = Math.max(1.0f, inv.method_7391().method_7924(state));
        float hardness = Math.max(0f, state.method_26214(bot.method_51469(), boxPos));
        // Example: hardness 2 at speed 1 gives ceil(60) = 60 ticks; at speed 8 it gives ceil(7.5)
        // = 8. Speed is floored at 1 and hardness at 0, so the result is never negative.
        return (int) Math.ceil(hardness * 30f / speed);
    }

    /** The dropped shulker box near where it stood. */
    private static class_1542 findDrop(class_3218 level, class_243 at) {
        // Searches a cube reaching 2 blocks each way from the box point. The first match is
        // returned, not the nearest.
        List<class_1542> items = level.method_8390(class_1542.class, new class_238(at.method_1023(2, 2, 2), at.method_1031(2, 2, 2)),
                it -> it.method_5805() && RestockController.isShulker(it.method_6983()));
        return items.isEmpty() ? null : items.get(0);
    }
}
