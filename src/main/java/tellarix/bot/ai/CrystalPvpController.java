package tellarix.bot.ai;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1511;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.util.BotCommands;

/**
 * Crystal PvP: next to the target the bot picks an obsidian (or bedrock) base beside it, places
 * obsidian first when there is none, puts an end crystal on it and hits the crystal on the next
 * tick so it blows up next to the target. Between cycles it waits the difficulty's crystal
 * cooldown. Once the target's totem pops, the detap window lets the next cycle follow at once,
 * so the second crystal lands before another totem is in hand. The bot only crystals with a
 * totem of its own, as the blasts reach it too.
 */
public final class CrystalPvpController {

    /** Target distance within which a crystal cycle starts. */
    private static final double RANGE = 6.0;
    /** Reach from the bot's eyes to the centre of a block it places on or hits near. */
    private static final double PLACE_REACH = 4.5;
    /** How far around the target (in blocks, each axis) a base is looked for. */
    private static final int BASE_RADIUS = 2;
    /** Ticks after a pop in which the cooldown is skipped. */
    private static final int DETAP_WINDOW = 20;
    private static final int STEP_MAX_TICKS = 4;
    private static final int FAIL_COOLDOWN_TICKS = 20;

    private enum Phase { IDLE, BASE, CRYSTAL, BREAK }

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;

    private Phase phase = Phase.IDLE;
    private int phaseTick = 0;
    private long readyAt = 0;
    private int prevSlot = -1;
    /** The block the crystal stands on. */
    private class_2338 base = null;

    private class_1309 lastTarget = null;
    private boolean lastHadTotem = false;
    private long detapUntil = -1;

    public CrystalPvpController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5477().getString();
    }

    /**
     * Watches the last crystal target for a totem pop: its totem leaving its hands while it lives.
     * That opens the detap window in which the next crystal cycle skips the cooldown.
     */
    public void tickDetap() {
        class_1309 t = lastTarget;
        if (t == null) return;
        if (!t.method_5805()) {
            lastTarget = null;
            lastHadTotem = false;
            return;
        }
        boolean hasTotem = t.method_6079().method_31574(class_1802.field_8288)
                || t.method_6047().method_31574(class_1802.field_8288);
        // A pop is a tick where the totem was held and is no longer held. A target seen without a
        // totem from the start never opens the window.
        if (lastHadTotem && !hasTotem) detapUntil = now() + DETAP_WINDOW;
        lastHadTotem = hasTotem;
    }

    public boolean isExecuting() {
        return phase != Phase.IDLE;
    }

    public void reset() {
        if (phase != Phase.IDLE) end(FAIL_COOLDOWN_TICKS);
    }

    /** The target stands in a hole: blast-proof blocks on all four sides of its feet. */
    public boolean targetInHole(class_1309 target) {
        class_1937 world = bot.method_51469();
        class_2338 feet = target.method_24515();
        // Only the four side neighbours of the feet are checked. The cells above and below are
        // not.
        return blastProof(world.method_8320(feet.method_10095()))
                && blastProof(world.method_8320(feet.method_10072()))
                && blastProof(world.method_8320(feet.method_10078()))
                && blastProof(world.method_8320(feet.method_10067()));
    }

    public boolean tick(class_1309 target, double dist) {
        // A new target starts with lastHadTotem false. tickDetap must see it holding a totem once
        // before a pop can count.
        if (target != lastTarget && target != null) {
            lastTarget = target;
            lastHadTotem = false;
        }
        if (phase != Phase.IDLE) {
            // Counted before the check, and enter() sets it back to 0. Any one phase that lasts
            // more than STEP_MAX_TICKS ticks aborts with FAIL_COOLDOWN_TICKS.
            phaseTick++;
            if (target == null || !target.method_5805() || phaseTick > STEP_MAX_TICKS) {
                end(FAIL_COOLDOWN_TICKS);
                return false;
            }
            BotCommands.stopMoving(server, botName);
            return switch (phase) {
                case BASE -> tickBase();
                case CRYSTAL -> tickCrystal();
                case BREAK -> tickBreak();
                default -> false;
            };
        }
        return tryStart(target, dist);
    }

    private boolean tryStart(class_1309 target, double dist) {
        if (target == null || !target.method_5805() || dist > RANGE) return false;
        // Blocked only while cooling down and outside the detap window. With readyAt 100,
        // detapUntil 95 and now 90, a cycle starts. detapUntil starts at -1, so no window exists
        // before the first pop.
        if (now() < readyAt && now() > detapUntil) return false;
        if (ComboKit.find(bot, class_1802.field_8301) < 0 || !ComboKit.hasTotem(bot)) return false;

        // A crystal already standing by the target is hit straight away.
        class_1511 standing = crystalNear(target.method_73189(), BASE_RADIUS + 1.0);
        if (standing != null && bot.method_33571().method_1022(standing.method_73189()) <= PLACE_REACH) {
            prevSlot = bot.method_31548().field_7545;
            // The base is taken as the block under the crystal's cell. tickBreak searches around
            // it.
            base = class_2338.method_49638(standing.method_73189()).method_10074();
            enter(Phase.BREAK);
            return tickBreak();
        }

        class_2338 found = findBase(target, false);
        boolean needsObsidian = false;
        // An empty cell for obsidian is looked for only when no existing obsidian or bedrock base
        // fits and obsidian is carried.
        if (found == null && ComboKit.find(bot, class_1802.field_8281) >= 0) {
            found = findBase(target, true);
            needsObsidian = found != null;
        }
        if (found == null) return false;
        base = found;
        prevSlot = bot.method_31548().field_7545;
        enter(needsObsidian ? Phase.BASE : Phase.CRYSTAL);
        // The first step runs on the same tick the cycle starts.
        return needsObsidian ? tickBase() : tickCrystal();
    }

    private boolean tickBase() {
        if (!ComboKit.place(bot, base, class_1802.field_8281)) { end(FAIL_COOLDOWN_TICKS); return false; }
        enter(Phase.CRYSTAL);
        return true;
    }

    private boolean tickCrystal() {
        class_1937 world = bot.method_51469();
        // Checked again because the base or the cells above it may have changed since the previous
        // tick.
        if (!blastBase(world.method_8320(base)) || !roomForCrystal(world, base)) {
            end(FAIL_COOLDOWN_TICKS);
            return false;
        }
        int slot = ComboKit.find(bot, class_1802.field_8301);
        if (slot < 0) { end(FAIL_COOLDOWN_TICKS); return false; }
        ComboKit.useOn(bot, base, slot);
        // Placement is confirmed by a crystal within 1 block of the centre of the cell above the
        // base. Without one, the cycle ends with the failure cooldown.
        if (crystalNear(class_243.method_24953(base.method_10084()), 1.0) == null) {
            end(FAIL_COOLDOWN_TICKS);
            return false;
        }
        enter(Phase.BREAK);
        // In the detap window the crystal goes off on the tick it was placed.
        if (now() <= detapUntil) return tickBreak();
        return true;
    }

    private boolean tickBreak() {
        // If no crystal is found here, the cycle still ends with the normal cooldown.
        class_1511 crystal = crystalNear(class_243.method_24953(base.method_10084()), 1.5);
        if (crystal != null) {
            class_243 c = crystal.method_73189();
            ComboKit.lookAt(bot, c.field_1352, c.field_1351 + 0.5, c.field_1350);
            bot.method_7324(crystal);
            bot.method_6104(class_1268.field_5808);
        }
        int cooldown = EffectiveSettings.of(botName).difficultyParams().crystalCooldownTicks;
        // At least 1 tick, so a crystal cooldown of 0 still waits until the next tick.
        end(Math.max(1, cooldown));
        return true;
    }

    /**
     * A base next to the target within reach: with {@code empty}, an air cell at the target's
     * feet level standing on a solid block, where obsidian can go; otherwise an obsidian or
     * bedrock block at floor level. The two cells above must be free and clear of entities (and
     * the obsidian's own cell too), the first not the target's or the bot's own cell. The closest
     * base to the target that is nearer to the target than to the bot wins.
     */
    private class_2338 findBase(class_1309 target, boolean empty) {
        class_1937 world = bot.method_51469();
        class_2338 feet = target.method_24515();
        // With empty the candidate is at the target's feet level (dy 0), otherwise one below (dy
        // -1). In both cases the distance test uses the cell above the candidate.
        return ComboKit.spotBeside(bot, target, BASE_RADIUS, empty ? 0 : -1, 1, pos -> {
            if (empty ? !ComboKit.openOnGround(bot, pos) : !blastBase(world.method_8320(pos))) return false;
            class_2338 cell = pos.method_10084();
            if (!roomForCrystal(world, pos)) return false;
            if (cell.equals(bot.method_24515()) || cell.equals(bot.method_24515().method_10084())
                    || cell.equals(feet.method_10084())) return false;
            if (ComboKit.reachTo(bot, pos) > PLACE_REACH) return false;
            return ComboKit.entityFree(bot, empty ? pos : cell, empty ? 3 : 2);
        });
    }

    /** A crystal needs the two cells above its base free. */
    private static boolean roomForCrystal(class_1937 world, class_2338 base) {
        return world.method_8320(base.method_10084()).method_26215()
                && world.method_8320(base.method_10086(2)).method_26215();
    }

    private class_1511 crystalNear(class_243 at, double radius) {
        return ComboKit.entityNear(bot, class_1511.class, at, radius);
    }

    private static boolean blastBase(class_2680 state) {
        return state.method_27852(class_2246.field_10540) || state.method_27852(class_2246.field_9987);
    }

    private static boolean blastProof(class_2680 state) {
        for (class_2248 b : new class_2248[]{class_2246.field_10540, class_2246.field_22423, class_2246.field_9987}) {
            if (state.method_27852(b)) return true;
        }
        return false;
    }

    private void end(int cooldownTicks) {
        // A cycle that saved no slot has prevSlot -1, which selectHotbar ignores.
        ComboKit.selectHotbar(bot, prevSlot);
        prevSlot = -1;
        base = null;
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
