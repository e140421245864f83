package tellarix.march;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.util.BotCommands;
import tellarix.util.InventoryUtils;

/**
 * One bot's march tunneler. When the bot stops making progress toward the destination while on the ground, it plans a
 * single step toward the destination, mines the blocks in the way, walks into the cleared space for a few ticks and then
 * plans the next step. Unbreakable blocks, blocks it cannot break, a stuck mining attempt or a long stretch without
 * progress abort the tunnel and hand control back to the regular march.
 */
public final class MarchTunneler {

    private static final double DIAGONAL_RATIO    = 0.4;   // diagonal becomes a real corner at ~22 degrees
    /** Ticks a bot must stand on the ground without getting closer before a tunnel starts. */
    private static final int BLOCKED_TRIGGER_TICKS  = 20;
    /** Horizontal-distance improvement, in blocks, that counts as the bot having gotten closer. */
    private static final double PROGRESS_EPS      = 0.35;
    /** Mining ticks spent on one block before the tunnel aborts. */
    private static final int PER_BLOCK_TIMEOUT    = 200;
    /** Ticks the bot walks into a cleared step before the next step is planned. */
    private static final int WALK_TICKS           = 10;
    /** Ticks without distance progress before an active tunnel aborts. */
    private static final int STUCK_TICKS          = 400;
    /** Ticks before a new tunnel may start after a re-plan found no further step. */
    private static final int REPLAN_COOLDOWN = 40;
    /** Ticks to stand down after an abort. */
    private static final int ABORT_COOLDOWN  = 100;

    private enum Mode { MINING, WALKING }

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;

    private boolean active = false;
    private Mode mode = Mode.MINING;
    private final ArrayDeque<class_2338> cells = new ArrayDeque<>();
    private final Set<class_2338> required = new HashSet<>();

    private boolean stepUp = false;   // set when a step is planned and the destination is above the bot
    private int cellTicks = 0;   // mining ticks spent on the block currently being mined
    private int walkTicks = 0;   // walk ticks since the last step was cleared

    private int blockedTicks = 0;
    private int cooldown = 0;
    private int noProgress = 0;
    private double lastDist = Double.POSITIVE_INFINITY;  // last tick's distance to the destination
    private double bestApproach = Double.POSITIVE_INFINITY; // best horizontal progress made outside an active tunnel
    private double bestDist = Double.POSITIVE_INFINITY;  // best dest-distance during the active tunnel

    /** Highest hardness a block may have to still count as breakable without a faster tool. */
    private static final float HAND_MINABLE_HARDNESS = 1.0f;

    public MarchTunneler(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5477().getString();
    }

    boolean isActive() { return active; }
    boolean isFor(class_3222 b) { return bot == b; }

    /** Stop any in-progress tunnel and clear its state. */
    public void reset() {
        if (active) {
            BotCommands.stopMining(server, botName);
            BotCommands.stopMoving(server, botName);
        }
        active = false;
        cells.clear();
        required.clear();
        noProgress = 0;
        blockedTicks = 0;
        walkTicks = 0;
        cellTicks = 0;
        bestApproach = Double.POSITIVE_INFINITY;
        bestDist = Double.POSITIVE_INFINITY;
        lastDist = Double.POSITIVE_INFINITY;
    }

    /**
     * Drive one tick toward the destination. Returns true when the tunneler handled the bot this tick, false to let the
     * regular march chase.
     */
    public boolean tick(class_243 dest, double destDist) {
        // The cooldown runs down on every tick, even while a tunnel is active, so it is already
        // spent by the time a tunnel ends.
        if (cooldown > 0) cooldown--;


        if (!active) {
            // Progress is measured against the best distance seen, not last tick's, so drifting
            // back and forth does not reset the blocked counter. Example: with best 20.0, a
            // distance of 19.7 is not progress but 19.6 is.
            if (destDist < bestApproach - PROGRESS_EPS) {
                bestApproach = destDist;
                blockedTicks = 0;
            } else if (bot.method_24828()) blockedTicks++;
            lastDist = destDist;
            if (cooldown > 0 || blockedTicks < BLOCKED_TRIGGER_TICKS) return false;
            // A refused plan resets the blocked counter, so the next attempt comes only after
            // another full BLOCKED_TRIGGER_TICKS without progress.
            if (!planStep(dest)) { blockedTicks = 0; return false; }
            active = true; mode = Mode.MINING;
            bestDist = destDist; noProgress = 0;
        }

        // While tunnelling, progress needs a gain of more than half a block over the best tunnel
        // distance; after STUCK_TICKS (400) ticks without that gain the tunnel aborts.
        if (destDist < bestDist - 0.5) { bestDist = destDist; noProgress = 0; }
        else if (++noProgress > STUCK_TICKS) { abort(); return false; }

        return mode == Mode.MINING ? tickMining(dest) : tickWalking(dest);
    }

    private boolean tickMining(class_243 dest) {
        class_1937 level = bot.method_51469();
        // Cells already cleared, for example by the bot walking through or a neighbour collapsing,
        // are skipped, and each skip resets the per-block timer so the timeout always counts only
        // the block being mined.
        while (!cells.isEmpty() && !needsMining(level, cells.peekFirst())) { cells.pollFirst(); cellTicks = 0; }
        // An empty queue means the step is open: mining stops and the bot walks into the gap.
        if (cells.isEmpty()) {
            BotCommands.stopMining(server, botName);
            mode = Mode.WALKING; walkTicks = 0;
            return true;
        }

        class_2338 cell = cells.peekFirst();
        class_2680 state = level.method_8320(cell);


        // A negative hardness marks an unbreakable block, which can never be cleared, so the
        // tunnel ends instead of mining until the timeout.
        if (state.method_26214(level, cell) < 0f) { // bedrock / unbreakable
            abort();
            return false;
        }

        // The world may have changed since planning, so breakability is checked again on every
        // mining tick.
        if (!canBreak(level, cell)) {
            abort();
            return false;
        }

        // Stop walking into the block before breaking so the swing lands on it.
        BotCommands.stopMoving(server, botName);
        // Sprint is turned off so the bot does not carry forward past the block face while mining.
        bot.method_5728(false);

        // Equip the fastest tool for this block if the inventory holds one.
        class_1661 inv = bot.method_31548();
        int toolSlot = bestToolSlot(state);
        // The tool is moved into the hotbar and selected; if no item beats bare hands the held
        // item is left as it is.
        if (toolSlot >= 0) inv.field_7545 = InventoryUtils.moveToHotbarSafe(inv, toolSlot);

        faceBlock(cell);
        BotCommands.mineContinuous(server, botName);

        // The timeout is checked after issuing the mine command, so a block gets up to 200 mining
        // ticks before the tunnel aborts.
        if (++cellTicks > PER_BLOCK_TIMEOUT) {
            abort();
            return false;
        }
        return true;
    }

    private boolean tickWalking(class_243 dest) {
        faceGoal(dest);
        BotCommands.setMovement(server, botName, 1.0f, 0.0f);
        if (stepUp && bot.method_24828()) BotCommands.jumpOnce(server, botName);

        // After WALK_TICKS ticks (10) the next step is planned from wherever the bot has got to;
        // if nothing is left to mine, the tunneler stands down for REPLAN_COOLDOWN ticks.
        if (++walkTicks >= WALK_TICKS) {
            BotCommands.stopMoving(server, botName);
            if (!planStep(dest)) { reset(); cooldown = REPLAN_COOLDOWN; return false; }
            mode = Mode.MINING;
        }
        return true;
    }

    /**
     * Plan the blocks to clear for one step toward the destination. Required blocks must all be breakable or the step is
     * refused; optional blocks that cannot be broken are dropped. Returns false when there is nothing to mine.
     */
    private boolean planStep(class_243 dest) {
        class_1937 level = bot.method_51469();
        class_2338 feet = bot.method_24515();

        double dx = dest.field_1352 - bot.method_23317();
        double dz = dest.field_1350 - bot.method_23321();
        final double dy = dest.field_1351 - bot.method_23318();

        // The thresholds are not symmetric: a climb needs the destination more than 1.5 blocks up,
        // but a descent starts below 0.9 blocks down.
        stepUp = dy > 1.5; // destination above foot-level -> climb a step
        final boolean stepDown = dy < -0.9; // destination below foot-level -> descend a step
        // The major axis follows the larger of |dx| and |dz|; on a tie it is the x axis.
        class_2350 major = Math.abs(dx) >= Math.abs(dz)
                ? (dx > 0 ? class_2350.field_11034 : class_2350.field_11039)
                : (dz > 0 ? class_2350.field_11035 : class_2350.field_11043);
        class_2350 minor = Math.abs(dx) >= Math.abs(dz)
                ? (dz > 0 ? class_2350.field_11035 : class_2350.field_11043)
                : (dx > 0 ? class_2350.field_11034 : class_2350.field_11039);

        double majorDist = Math.max(Math.abs(dx), Math.abs(dz));
        double minorDist = Math.min(Math.abs(dx), Math.abs(dz));
        // A diagonal step needs minor/major of at least DIAGONAL_RATIO. Example: dx=10, dz=4 gives
        // 0.4, which is diagonal; dz=3 gives 0.3, which goes straight along x.
        boolean diagonal = majorDist > 0.001 && minorDist / majorDist >= DIAGONAL_RATIO;
        class_2338 ahead = diagonal ? feet.method_10093(major).method_10093(minor) : feet.method_10093(major);
        // On a diagonal the widening cell is behind along the major axis, so it is not taken
        // further along the minor axis; otherwise the widening is to the minor side.
        class_2350 wide = diagonal ? major.method_10153() : minor;

        cells.clear(); required.clear();
        if (stepUp) {
            addRequired(level, feet.method_10086(2));                         // headroom above the bot for the jump
            addRequired(level, ahead.method_10086(1));                         // feet space on the step
            addRequired(level, ahead.method_10086(2));                         // head space on the step
            addOptional(level, ahead.method_10093(wide).method_10086(1));      // extra width, never a reason to fail
            addOptional(level, ahead.method_10093(wide).method_10086(2));
        } else if (stepDown) {
            // Clear the space ahead from head height down to one block below the feet.
            addRequired(level, ahead.method_10086(1));
            addRequired(level, ahead);
            addRequired(level, ahead.method_10074());
            addOptional(level, ahead.method_10093(wide));
            addOptional(level, ahead.method_10093(wide).method_10086(1));
            addOptional(level, ahead.method_10093(wide).method_10074());
        } else {
            addRequired(level, ahead.method_10086(1));                         // feet and head space ahead
            addRequired(level, ahead);
            addOptional(level, ahead.method_10093(wide));                     // extra width, never a reason to fail
            addOptional(level, ahead.method_10093(wide).method_10086(1));
        }

        // A short or steep descent digs straight down under the bot instead of ahead of it.
        boolean sinkStraight = stepDown && (majorDist < 3.0 || Math.abs(dy) > majorDist);
        if (sinkStraight) {
            // The ahead plan is thrown away so only the cell under the feet and one major-side
            // cell are dug.
            cells.clear();
            required.clear();
            addRequired(level, feet.method_10074());
            addOptional(level, feet.method_10074().method_10093(major));
        }

        if (diagonal && !sinkStraight) {
            // On a diagonal, also clear both orthogonal neighbours so the bot can pass the corner.
            addRequired(level, feet.method_10093(major)); addRequired(level, feet.method_10093(major).method_10086(1));
            addRequired(level, feet.method_10093(minor)); addRequired(level, feet.method_10093(minor).method_10086(1));
        }
        // The timer is reset before the early return, so a failed plan never leaves a stale count
        // behind.
        cellTicks = 0;
        if (cells.isEmpty()) return false;

        // Optional cells that cannot be broken are dropped quietly; any required cell that cannot
        // be broken refuses the whole step.
        cells.removeIf(c -> !required.contains(c) && !canMine(level, c));
        for (class_2338 c : required) {
            if (!canMine(level, c)) return false;
        }
        return !cells.isEmpty();
    }

    /** Whether this bot could clear this block at all; the same test as {@link #canBreak}. */
    private boolean canMine(class_1937 level, class_2338 p) {
        return canBreak(level, p);
    }

    private void addRequired(class_1937 level, class_2338 p) {
        // Cells that need no mining are never queued, so an open path plans no cells and planStep
        // returns false.
        if (!needsMining(level, p)) return;
        cells.addLast(p); required.add(p);
    }

    private void addOptional(class_1937 level, class_2338 p) {
        if (needsMining(level, p)) cells.addLast(p);
    }

    /** Only a non-air block with a collision shape needs mining. */
    private boolean needsMining(class_1937 level, class_2338 p) {
        class_2680 state = level.method_8320(p);
        // Blocks without a collision shape, such as grass or flowers, are left alone because the
        // bot can walk through them.
        return !state.method_26215() && !state.method_26220(level, p).method_1110();
    }

    /** True if this bot could clear this block: never an unbreakable one; otherwise when a faster tool is in the
     *  inventory or the block is soft enough to break without one. */
    private boolean canBreak(class_1937 level, class_2338 p) {
        class_2680 state = level.method_8320(p);
        float hardness = state.method_26214(level, p);
        if (hardness < 0f) return false; // bedrock / unbreakable
        if (bestToolSlot(state) >= 0) return true;
        // Without a faster tool, only blocks with hardness of at most 1.0 count as breakable.
        return hardness <= HAND_MINABLE_HARDNESS;
    }

    /** Inventory slot holding the item that breaks {@code state} fastest, or -1 if nothing beats bare hands. */
    private int bestToolSlot(class_2680 state) {
        class_1661 inv = bot.method_31548();
        int best = -1;
        // The bare-hand speed of 1.0 is the baseline, so an item must be strictly faster to be
        // chosen.
        float bestSpeed = 1.0f;
        // Only slots 0 to 35, the main inventory and hotbar, are searched; armour and offhand are
        // not.
        for (int i = 0; i < 36; i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_7960()) continue;
            float speed = stack.method_7924(state);
            if (speed > bestSpeed) { bestSpeed = speed; best = i; }
        }
        return best;
    }

    private void abort() {
        reset();
        cooldown = ABORT_COOLDOWN;
    }

    private void faceBlock(class_2338 p) {
        class_243 t = class_243.method_24953(p);
        double dx = t.field_1352 - bot.method_33571().field_1352;
        double dy = t.field_1351 - bot.method_23320();
        double dz = t.field_1350 - bot.method_33571().field_1350;
        double horiz = Math.sqrt(dx * dx + dz * dz);
        bot.method_36456((float) Math.toDegrees(Math.atan2(-dx, dz)));
        // The horizontal distance is floored at 0.001 so a block straight up or down still gives a
        // finite pitch of about ±90 degrees.
        bot.method_36457((float) -Math.toDegrees(Math.atan2(dy, Math.max(horiz, 0.001))));
        // The head yaw is matched to the body yaw so the bot's look direction and the direction it
        // mines agree.
        bot.field_6241 = bot.method_36454();
    }

    private void faceGoal(class_243 dest) {
        double dx = dest.field_1352 - bot.method_23317();
        double dz = dest.field_1350 - bot.method_23321();
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        bot.method_36456(yaw);
        bot.field_6241 = yaw;
        // Pitch is levelled so the walk looks straight ahead instead of at the last mined block.
        bot.method_36457(0);
    }
}
