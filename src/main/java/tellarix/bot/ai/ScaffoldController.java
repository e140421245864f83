/*
 * Moves a bot by placing blocks so it can reach a target. It towers straight up when the target is
 * at least three higher and nearby, and bridges across a hole when the target is roughly level.
 * The caller invokes tick once per game tick with the current target. tick counts down cooldowns,
 * starts, switches or ends a run, then hands off to tickTower or tickBridge. Both modes share
 * progress tracking through bestY, bestHoriz and ticksWithoutProgress; a stall or running out of
 * blocks calls abort, which blocks restarts for a while.
 */
package tellarix.bot.ai;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2346;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

import tellarix.BotSettings;
import tellarix.EffectiveSettings;
import tellarix.util.BotCommands;
import tellarix.util.InventoryUtils;

public final class ScaffoldController {

    /**
     * Height gap at or above which the target counts as above the bot. It also clears
     * targetLaunched below it and turns a bridge into a tower at or above it.
     */
    private static final double TOWER_MIN_DY = 3.0;
    /**
     * Upward speed per tick above which a target that is not gliding is marked as launched.
     */
    private static final double LAUNCH_VY = 0.7;
    /**
     * Largest horizontal distance at which a run may start. Once a run is active, it is aborted
     * only beyond this plus six.
     */
    private static final double START_MAX_HORIZ = 8.0;

    /**
     * A tower is finished once the target is no more than this far above the grounded bot.
     */
    private static final double DONE_DY = 0.5;
    /**
     * Bridging stops as done within this horizontal distance, and a bridge can only start beyond
     * it.
     */
    private static final double BRIDGE_DONE_HORIZ = 3.0;

    private static final float GOD_PITCH = 73.0f;
    private static final float MOONWALK_PITCH = 70.0f;
    private static final float MOONWALK_YAW_OFF = 50.0f;
    /**
     * Edge distance that triggers placement in every bridge mode except NINJA.
     */
    private static final double EARLY_PLACE_FRAC = 0.55;

    /**
     * In GOD and MOONWALK modes the bot jumps once, if grounded, after this many placements. The
     * count is kept in blocksSincePlaceReset, which abort clears but reset does not.
     */
    private static final int GOD_RESET_EVERY = 8;
    private static final int MOONWALK_RESET_EVERY = 10;
    private int blocksSincePlaceReset = 0;

    /**
     * Edge distance that triggers placement in the sneaking NINJA bridge mode.
     */
    private static final double EDGE_PLACE_FRAC = 0.45;
    /**
     * Calls without progress after which a run aborts.
     */
    private static final int STUCK_TICKS = 80;
    /**
     * Ticks after an abort during which tick will not start a new run.
     */
    private static final int ABORT_COOLDOWN = 100;

    private enum Mode { TOWER, BRIDGE }

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;

    private boolean active = false;
    private Mode mode = Mode.TOWER;
    /**
     * Set while the target rises quickly. It stops a tower from starting until the target is less
     * than TOWER_MIN_DY above.
     */
    private boolean targetLaunched = false;
    /**
     * Block under the bot, recorded at each tower jump. Null means no placement is waiting.
     */
    private class_2338 supportPos = null;
    /**
     * Best height and nearest horizontal distance in the current run. Each mode resets the stall
     * counter only when its own measure improves by a margin.
     */
    private double bestY = Double.NEGATIVE_INFINITY;
    private double bestHoriz = Double.POSITIVE_INFINITY;
    private int ticksWithoutProgress = 0;
    /**
     * Ticks left before the next bridge placement is allowed.
     */
    private int placeCooldown = 0;
    /**
     * Restart lockout set by abort. It counts down every tick, even while inactive.
     */
    private int cooldown = 0;

    public ScaffoldController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5477().getString();
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Releases sneaking and movement only if a run was active, then clears the run state. cooldown
     * is left alone, so a normal finish allows an immediate restart.
     */
    public void reset() {
        if (active) {
            bot.method_5660(false);
            BotCommands.stopMoving(server, botName);
        }
        active = false;
        supportPos = null;
        bestY = Double.NEGATIVE_INFINITY;
        bestHoriz = Double.POSITIVE_INFINITY;
        ticksWithoutProgress = 0;
        placeCooldown = 0;
        targetLaunched = false;
    }

    /**
     * Returns true when this controller is steering the bot this tick. Cooldowns count down first,
     * so they advance even on ticks that return early.
     */
    public boolean tick(class_1309 target) {
        if (cooldown > 0) cooldown--;
        if (placeCooldown > 0) placeCooldown--;

        if (target == null || !target.method_5805()) {
            reset();
            return false;
        }

        // Positive dy means the target is higher; horiz ignores height. Example: a target 4 up and
        // offset 3 and 4 across gives dy 4 and horiz 5, which can start a tower.
        double dy = target.method_23318() - bot.method_23318();
        double horiz = Math.hypot(target.method_23317() - bot.method_23317(),
                target.method_23321() - bot.method_23321());

        // A target shooting upward (not gliding) is not worth towering after.
        if (target.method_18798().field_1351 > LAUNCH_VY && !target.method_6128()) {
            targetLaunched = true;
        }
        // Clears only once the target is less than tower height above, so a launched target stays
        // ignored for towering until it comes down.
        if (dy < TOWER_MIN_DY) {
            targetLaunched = false;
        }

        if (!active) {
            // Nothing starts during the abort cooldown or without a usable block.
            if (cooldown > 0 || findBlock() == null) return false;

            // A tower needs the target at least 3 above, within 8 horizontally, and not launched.
            if (dy >= TOWER_MIN_DY && horiz <= START_MAX_HORIZ && !targetLaunched) {
                mode = Mode.TOWER;
            } else if (dy >= -1.5 && dy < TOWER_MIN_DY && horiz > BRIDGE_DONE_HORIZ
                    && horiz <= START_MAX_HORIZ && bot.method_24828() && gapTowards(target)) {
                // A bridge needs a roughly level target (from 1.5 below to under 3 above), 3 to 8
                // away, the bot grounded, and a gap toward the target.
                mode = Mode.BRIDGE;
            } else {
                return false;
            }
            // Progress is measured from the position at the start of the run.
            active = true;
            supportPos = null;
            bestY = bot.method_23318();
            bestHoriz = horiz;
            ticksWithoutProgress = 0;
        }

        // Checked on every active tick: running out of blocks, or the target moving more than 14
        // away, aborts the run.
        if (findBlock() == null || horiz > START_MAX_HORIZ + 6.0) {
            abort();
            return false;
        }

        // If the target climbs while bridging, the run switches to tower and height tracking
        // restarts.
        if (mode == Mode.BRIDGE && dy >= TOWER_MIN_DY) {
            mode = Mode.TOWER;
            supportPos = null;
            bestY = bot.method_23318();
            ticksWithoutProgress = 0;
        } else if (mode == Mode.TOWER && dy <= DONE_DY && bot.method_24828()) {
            // A tower that has reached the target's level ends the run if the target is within 3.
            // Otherwise it switches to bridging without sneaking.
            if (horiz <= BRIDGE_DONE_HORIZ) {
                reset();
                return false;
            }
            mode = Mode.BRIDGE;
            bot.method_5660(false);
            bestHoriz = horiz;
            ticksWithoutProgress = 0;
        }

        return mode == Mode.TOWER ? tickTower() : tickBridge(target, horiz);
    }

    /**
     * Looks down, cuts horizontal drift, jumps whenever grounded, and places one block per jump.
     * It aborts if height never rises by more than half a block over the best for 80 consecutive
     * calls.
     */
    private boolean tickTower() {
        BlockSlot blocks = findBlock();

        if (bot.method_23318() > bestY + 0.5) {
            bestY = bot.method_23318();
            ticksWithoutProgress = 0;
        } else if (++ticksWithoutProgress > STUCK_TICKS) {
            abort();
            return false;
        }

        BotCommands.stopMoving(server, botName);
        BotCommands.setSprinting(server, botName, false);

        bot.method_36457(90.0f);
        bot.field_6241 = bot.method_36454();
        holdBlock(blocks);

        class_243 vel = bot.method_18798();
        // Keeps 40% of horizontal velocity each call, so the bot stays above its support while
        // rising.
        bot.method_18800(vel.field_1352 * 0.4, vel.field_1351, vel.field_1350 * 0.4);

        if (bot.method_24828()) {
            // Records the block under the feet at takeoff; placement waits for a later airborne
            // tick.
            supportPos = bot.method_24515().method_10074();
            BotCommands.jumpOnce(server, botName);
            return true;
        }

        // Place under the feet once the jump has cleared a full block above the support.
        if (supportPos != null && bot.method_23318() >= supportPos.method_10264() + 2.0) {
            // The block goes into the cell above the recorded support. That cell must be
            // replaceable, and the support must not be air. Example: support at y 64 places at y
            // 65 once the bot reaches y 66.
            class_2338 placePos = supportPos.method_10084();
            class_3218 level = bot.method_51469();
            if (level.method_8320(placePos).method_45474()
                    && !level.method_8320(supportPos).method_26215()) {
                // Clicks the top face of the support through the interaction manager, then swings
                // the hand. Clearing supportPos limits this to one placement per jump.
                class_243 hitVec = class_243.method_24953(supportPos).method_1031(0.0, 0.5, 0.0);
                class_3965 hit = new class_3965(hitVec, class_2350.field_11036, supportPos, false);
                bot.field_13974.method_14262(bot, level, blocks.stack(bot), blocks.hand, hit);
                bot.method_6104(blocks.hand);
                supportPos = null;
            }
        }
        return true;
    }

    /**
     * Moves toward the target and places a block past the edge of the block it stands on. Facing
     * and movement depend on the configured bridge mode. Progress means getting more than 0.25
     * closer than the best distance so far.
     */
    private boolean tickBridge(class_1309 target, double horiz) {
        if (horiz <= BRIDGE_DONE_HORIZ) {
            reset();
            return false;
        }

        BlockSlot blocks = findBlock();

        if (horiz < bestHoriz - 0.25) {
            bestHoriz = horiz;
            ticksWithoutProgress = 0;
        } else if (++ticksWithoutProgress > STUCK_TICKS) {
            abort();
            return false;
        }

        double tx = target.method_23317() - bot.method_23317();
        double tz = target.method_23321() - bot.method_23321();
        BotSettings.BridgeMode mode = EffectiveSettings.of(botName).bridgeMode();
        // awayYaw comes from atan2(tx, -tz), and towardYaw adds 180 to it. Example: tx 1 and tz 0
        // give awayYaw 90 and towardYaw 270.
        float awayYaw = (float) Math.toDegrees(Math.atan2(tx, -tz));
        float towardYaw = awayYaw + 180.0f;

        holdBlock(blocks);
        // GOD faces the target and sprints forward. MOONWALK faces 50 degrees off and moves
        // forward and sideways. Every other mode faces away and walks backwards.
        switch (mode) {
            case GOD -> {
                bot.method_36456(towardYaw);
                bot.field_6241 = towardYaw;
                bot.method_36457(GOD_PITCH);
                BotCommands.setSprinting(server, botName, true);
                BotCommands.setMovement(server, botName, 0.9f, 0.0f);
            }
            case MOONWALK -> {
                float sideYaw = towardYaw + MOONWALK_YAW_OFF;
                bot.method_36456(sideYaw);
                bot.field_6241 = sideYaw;
                bot.method_36457(MOONWALK_PITCH);
                BotCommands.setSprinting(server, botName, false);
                BotCommands.setMovement(server, botName, 0.55f, -0.75f);
            }
            default -> {
                bot.method_36456(awayYaw);
                bot.field_6241 = awayYaw;
                bot.method_36457(76.0f);
                BotCommands.setSprinting(server, botName, false);
                BotCommands.setMovement(server, botName, -0.8f, 0.0f);
            }
        }

        // Placement is tried only while grounded and standing on a non-air block; steering above
        // still applies.
        if (!bot.method_24828()) return true;

        class_2338 support = bot.method_23312();
        class_3218 level = bot.method_51469();
        if (level.method_8320(support).method_26215()) return true;

        class_2350 step;
        // Steps along the larger horizontal axis toward the target, and ties go to x; gapTowards
        // uses the same rule.
        step = Math.abs(tx) >= Math.abs(tz) ? (tx > 0 ? class_2350.field_11034 : class_2350.field_11039)
                : (tz > 0 ? class_2350.field_11035 : class_2350.field_11043);
        class_2338 next = support.method_10093(step);

        // Sneaking is turned on only in NINJA mode, and only while the next cell is open.
        if (level.method_8320(next).method_45474()) {
            boolean crouchBridge = mode == BotSettings.BridgeMode.NINJA;
            bot.method_5660(crouchBridge);

            // Distance from the bot to the edge of the support block in the stepping direction.
            double toEdge = switch (step) {
                case field_11034 -> support.method_10263() + 1 - bot.method_23317();
                case field_11039 -> bot.method_23317() - support.method_10263();
                case field_11035 -> support.method_10260() + 1 - bot.method_23321();
                default -> bot.method_23321() - support.method_10260();
            };
            // Example: support x 10, stepping east with the bot at x 10.5, gives toEdge 0.5. That
            // places with 0.55 but not with 0.45; at x 10.6 both thresholds place.
            double placeFrac = crouchBridge ? EDGE_PLACE_FRAC : EARLY_PLACE_FRAC;
            if (toEdge <= placeFrac && placeCooldown == 0) {
                // The hit point is the middle of the support's face on the step side, so the new
                // block fills next.
                class_243 hitVec = class_243.method_24953(support).method_1031(
                        step.method_10148() * 0.5, 0.0, step.method_10165() * 0.5);
                class_3965 hit = new class_3965(hitVec, step, support, false);
                bot.field_13974.method_14262(bot, level, blocks.stack(bot), blocks.hand, hit);
                bot.method_6104(blocks.hand);
                // Waits 3 ticks between placements when sneaking and 2 otherwise.
                placeCooldown = crouchBridge ? 3 : 2;

                int resetEvery = mode == BotSettings.BridgeMode.GOD ? GOD_RESET_EVERY
                        : (mode == BotSettings.BridgeMode.MOONWALK ? MOONWALK_RESET_EVERY : 0);
                if (resetEvery > 0 && ++blocksSincePlaceReset >= resetEvery) {
                    blocksSincePlaceReset = 0;
                    if (bot.method_24828()) BotCommands.jumpOnce(server, botName);
                }
            }
        } else {
            bot.method_5660(false);
        }
        return true;
    }

    /**
     * True when the cell ahead toward the target at footing level and the cell below it are both
     * replaceable. So a bridge starts only over a drop at least two deep.
     */
    private boolean gapTowards(class_1309 target) {
        double tx = target.method_23317() - bot.method_23317();
        double tz = target.method_23321() - bot.method_23321();
        class_2350 step = Math.abs(tx) >= Math.abs(tz) ? (tx > 0 ? class_2350.field_11034 : class_2350.field_11039)
                : (tz > 0 ? class_2350.field_11035 : class_2350.field_11043);
        class_2338 next = bot.method_23312().method_10093(step);
        class_3218 level = bot.method_51469();
        return level.method_8320(next).method_45474()
                && level.method_8320(next.method_10074()).method_45474();
    }

    /**
     * Unlike reset, this also clears the jump counter and sets ABORT_COOLDOWN, so tick will not
     * start a run for 100 ticks.
     */
    private void abort() {
        blocksSincePlaceReset = 0;
        reset();
        cooldown = ABORT_COOLDOWN;
    }

    /**
     * Where a usable block was found: an inventory index with the main hand, or 40 with the off
     * hand. stack reads whatever that hand holds now.
     */
    private record BlockSlot(int slot, class_1268 hand) {
        class_1799 stack(class_3222 bot) {
            return hand == class_1268.field_5810
                    ? bot.method_6079() : bot.method_6047();
        }
    }

    /**
     * Checks inventory slots 0 to 35 in order and returns the lowest match, then falls back to the
     * off hand. Returns null when nothing qualifies.
     */
    private BlockSlot findBlock() {
        class_1661 inv = bot.method_31548();
        for (int i = 0; i < 36; i++) {
            if (isPillarBlock(inv.method_5438(i))) return new BlockSlot(i, class_1268.field_5808);
        }
        if (isPillarBlock(bot.method_6079())) return new BlockSlot(40, class_1268.field_5810);
        return null;
    }

    /**
     * Accepts only block items whose block is not an instance of class_2343 or class_2346, is not
     * one of the five listed blocks, and whose default state passes method_51366.
     */
    private static boolean isPillarBlock(class_1799 stack) {
        if (stack.method_7960() || !(stack.method_7909() instanceof class_1747 bi)) return false;
        class_2248 block = bi.method_7711();

        if (block instanceof class_2343) return false;
        if (block instanceof class_2346) return false;
        if (block == class_2246.field_10029
                || block == class_2246.field_10092
                || block == class_2246.field_10375
                || block == class_2246.field_10030
                || block == class_2246.field_21211) return false;
        return block.method_9564().method_51366();
    }

    /**
     * An off-hand block needs no selection. Otherwise InventoryUtils moves the stack into the
     * hotbar, and the returned slot becomes the selected one.
     */
    private void holdBlock(BlockSlot blocks) {
        if (blocks.hand == class_1268.field_5810) return;
        class_1661 inv = bot.method_31548();
        int slot = InventoryUtils.moveToHotbarSafe(inv, blocks.slot);
        inv.field_7545 = slot;
    }
}
