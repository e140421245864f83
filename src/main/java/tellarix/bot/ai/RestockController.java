package tellarix.bot.ai;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1730;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_9288;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.TellaRix;
import tellarix.compat.McCompat;
import tellarix.util.InventoryUtils;
import tellarix.util.VexLog;

/**
 * Ender-chest regear (setting {@code enderChestRegear}), the way it is done on an SMP: pearl away
 * from the opponent, wait for room, put the ender chest down beside itself, take a useful shulker
 * out of the ender inventory, restock from it one stack per tick, put the shulker back and take
 * the chest with it. It needs an ender chest in the bag and a shulker in the ender inventory that
 * holds something the bot has run out of ({@link #SUPPLIES}); it breaks off if the opponent closes
 * in. Every step is logged at the detailed game-log level.
 *
 * <p>The shulker is emptied as an item (through its container contents) rather than placed as a
 * block, so nothing of the opponent's can interfere with it; the ender chest is placed for real
 * when the world takes it, and picked up again at the end.
 */
public final class RestockController {

    /** Supplies whose absence calls for a regear. */
    private static final class_1792[] SUPPLIES = {
            class_1802.field_8288,   // totem of undying
            class_1802.field_8463,   // golden apple
            class_1802.field_8634,   // ender pearl
            class_1802.field_8301    // end crystal
    };

    /** The opponent must be at least this far before anything is opened. */
    private static final double ROOM = 16.0;
    /** An opponent this close breaks the regear off. */
    private static final double ABORT_DIST = 8.0;
    /** Ticks allowed to make room before giving up. */
    private static final int ROOM_TIMEOUT = 100;
    /** Ticks each open / take / put-back step takes, as a player's clicks would. */
    private static final int STEP_TICKS = 4;
    /** Ticks between need checks while idle. */
    private static final int CHECK_INTERVAL = 20;
    /**
     * Cooldown after a finished regear; an aborted one waits COOLDOWN_ABORT.
     */
    private static final int COOLDOWN_DONE = 600;
    private static final int COOLDOWN_ABORT = 200;
    /**
     * How far ahead, directly away from the opponent, each flee goal is placed.
     */
    private static final double FLEE_DIST = 10.0;

    private enum Phase { IDLE, MAKE_ROOM, OPEN_CHEST, TAKE_SHULKER, RESTOCK, RETURN_SHULKER, CLOSE_CHEST }

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;
    private final EnderPearlController pearls;
    private final PathFollower path;

    private Phase phase = Phase.IDLE;
    private int stepTicks = 0;
    private int cooldown = 0;
    private int checkTicks = 0;
    /**
     * Only one pearl is tried per regear; set after a throw succeeds.
     */
    private boolean pearled = false;
    /** Where the ender chest was put down, or null if the world did not take it. */
    private class_2338 chestPos = null;
    /**
     * Kept apart from chestPos because the ender inventory is opened even when the world did not
     * take the chest.
     */
    private boolean chestOpen = false;
    /** Ender-inventory slot the shulker came from, and the bot-inventory slot it is held in. */
    private int enderSlot = -1;
    private int shulkerSlot = -1;

    public RestockController(class_3222 bot, MinecraftServer server, EnderPearlController pearls) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5477().getString();
        this.pearls = pearls;
        this.path = new PathFollower(bot, server);
    }

    public boolean isExecuting() { return phase != Phase.IDLE; }

    /** True while a regear step runs this tick. {@code target} may be null. */
    public boolean tick(class_1309 target) {
        if (phase == Phase.IDLE) {
            if (cooldown > 0) { cooldown--; return false; }
            // Needs are checked once per CHECK_INTERVAL ticks after the cooldown runs out.
            if (++checkTicks < CHECK_INTERVAL) return false;
            checkTicks = 0;
            if (!EffectiveSettings.of(botName).enderChestRegear()) return false;
            // Starts only with an ender chest in the bag and a shulker that holds something
            // missing.
            if (ComboKit.find(bot, class_1802.field_8466) < 0 || usefulShulkerSlot() < 0) return false;
            VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' is out of supplies: regearing from the ender chest.", botName);
            phase = Phase.MAKE_ROOM;
            stepTicks = 0;
            pearled = false;
        }

        // No living target counts as infinitely far, so room is had at once and nothing breaks the
        // regear off.
        boolean threatened = target != null && target.method_5805();
        double dist = threatened ? bot.method_5739(target) : Double.MAX_VALUE;

        if (phase == Phase.MAKE_ROOM) {
            // Room needs both the distance and the bot standing on the ground.
            if (dist >= ROOM && bot.method_24828()) {
                path.reset();
                phase = Phase.OPEN_CHEST;
                stepTicks = 0;
                return true;
            }
            if (++stepTicks > ROOM_TIMEOUT) {
                VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' could not get room to regear.", botName);
                abort();
                return false;
            }
            // After one pearl, or when none can be thrown, the bot walks away instead.
            if (threatened && !pearled && pearls.tryThrow(target)) {
                pearled = true;
                VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' pearls away to regear.", botName);
                return true;
            }
            if (threatened) fleeFrom(target);
            return true;
        }

        // Once anything is open, an opponent closing in ends the regear.
        if (dist < ABORT_DIST) {
            VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' regear broken off: opponent closing in.", botName);
            abort();
            return false;
        }
        // Every step except RESTOCK waits STEP_TICKS, so it fires on the fourth tick; RESTOCK
        // moves one stack per tick.
        if (++stepTicks < STEP_TICKS && phase != Phase.RESTOCK) return true;
        stepTicks = 0;

        switch (phase) {
            case OPEN_CHEST -> {
                // Opened through the ender inventory whether or not placement worked; chestPos
                // stays null in that case.
                placeChest();
                bot.method_7274().method_5435(bot);
                chestOpen = true;
                VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' opened the ender chest{}.", botName,
                        chestPos != null ? " at " + chestPos.method_10263() + " " + chestPos.method_10264() + " " + chestPos.method_10260() : "");
                phase = Phase.TAKE_SHULKER;
            }
            case TAKE_SHULKER -> {
                enderSlot = usefulShulkerSlot();
                // A free bag slot must exist to hold the shulker while it is emptied.
                shulkerSlot = bot.method_31548().method_7376();
                if (enderSlot < 0 || shulkerSlot < 0) {
                    VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' regear: no shulker to take or no room in the bag.", botName);
                    abort();
                    return false;
                }
                class_1730 ender = bot.method_7274();
                // The copy goes into the bag before the ender slot is cleared, so the shulker is
                // never in neither place.
                bot.method_31548().method_5447(shulkerSlot, ender.method_5438(enderSlot).method_7972());
                ender.method_5447(enderSlot, class_1799.field_8037);
                VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' took {} out of the ender chest.", botName,
                        bot.method_31548().method_5438(shulkerSlot).method_7964().getString());
                phase = Phase.RESTOCK;
            }
            case RESTOCK -> {
                bot.method_6104(class_1268.field_5808);
                // Nothing left to move, or a full bag, sends the shulker back.
                if (!restockOneStack()) phase = Phase.RETURN_SHULKER;
            }
            case RETURN_SHULKER -> {
                returnShulker();
                VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' put the shulker back.", botName);
                phase = Phase.CLOSE_CHEST;
            }
            case CLOSE_CHEST -> {
                closeAndTakeChest();
                VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' regear done.", botName);
                phase = Phase.IDLE;
                cooldown = COOLDOWN_DONE;
                return false;
            }
            default -> { }
        }
        return true;
    }

    /** Close or release whatever is open or placed; runs on shutdown as well. */
    public void reset() {
        if (phase == Phase.IDLE) return;
        abort();
    }

    private void abort() {
        path.reset();
        // Works from any phase: returnShulker does nothing without a shulker slot, and
        // closeAndTakeChest does nothing with the chest closed and no position.
        returnShulker();
        closeAndTakeChest();
        phase = Phase.IDLE;
        stepTicks = 0;
        cooldown = COOLDOWN_ABORT;
    }

    /** Move one stack of a missing supply from the held shulker into the bag; false when done. */
    private boolean restockOneStack() {
        class_1661 inv = bot.method_31548();
        class_1799 shulker = inv.method_5438(shulkerSlot);
        class_9288 contents = shulker.method_58694(class_9334.field_49622);
        if (contents == null) return false;
        // Copied so one entry can be replaced and the contents component rebuilt from the list.
        List<class_1799> items = new ArrayList<>(contents.method_59715());
        for (int i = 0; i < items.size(); i++) {
            class_1799 s = items.get(i);
            if (!isMissingSupply(s)) continue;
            class_1799 moving = s.method_7972();
            // method_7394 may take only part of the stack. Example: 16 pearls with room for 10
            // leave moving at 6, and the log shows x10; only an insert that moved nothing stops
            // the restock.
            if (!inv.method_7394(moving) && moving.method_7947() == s.method_7947()) return false; // bag full
            // Whatever did not fit is written back; a fully moved stack becomes the empty item.
            items.set(i, moving.method_7960() ? class_1799.field_8037 : moving);
            // Rewritten on the held shulker after each move, so its contents match what went into
            // the bag.
            shulker.method_57379(class_9334.field_49622, class_9288.method_57493(items));
            VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' restocked {} x{}.", botName,
                    s.method_7964().getString(), s.method_7947() - moving.method_7947());
            return true;
        }
        return false;
    }

    private void returnShulker() {
        if (shulkerSlot < 0) return;
        class_1661 inv = bot.method_31548();
        class_1799 shulker = inv.method_5438(shulkerSlot);
        class_1730 ender = bot.method_7274();
        if (isShulker(shulker)) {
            // The shulker goes back to its own slot if that is still empty, else the first empty
            // one; with no room it stays in the bag.
            int dest = enderSlot >= 0 && ender.method_5438(enderSlot).method_7960() ? enderSlot : emptySlot(ender);
            if (dest >= 0) {
                ender.method_5447(dest, shulker.method_7972());
                inv.method_5447(shulkerSlot, class_1799.field_8037);
            }
        }
        shulkerSlot = -1;
        enderSlot = -1;
    }

    private void closeAndTakeChest() {
        if (chestOpen) {
            bot.method_7274().method_5432(bot);
            chestOpen = false;
        }
        if (chestPos != null) {
            class_3218 level = bot.method_51469();
            // Broken only if the spot is not air; the chest item goes to the bag, or through
            // method_7328 when the bag refuses it.
            if (!level.method_8320(chestPos).method_26215()) {
                level.method_8651(chestPos, false, bot);
                class_1799 chest = new class_1799(class_1802.field_8466);
                if (!bot.method_31548().method_7394(chest)) bot.method_7328(chest, false);
            }
            chestPos = null;
        }
    }

    /** Put the ender chest on the ground next to the bot, clicking the top of the block below. */
    private void placeChest() {
        class_1661 inv = bot.method_31548();
        int slot = ComboKit.find(bot, class_1802.field_8466);
        if (slot < 0) return;
        class_3218 level = bot.method_51469();
        class_2338 feet = bot.method_24515();
        // Tries the four side positions in order; the first air spot over a block with a non-empty
        // collision shape is used, and the search stops there whether placement succeeds or not.
        for (class_2350 dir : new class_2350[]{class_2350.field_11043, class_2350.field_11035, class_2350.field_11034, class_2350.field_11039}) {
            class_2338 pos = feet.method_10093(dir);
            class_2338 below = pos.method_10074();
            if (!level.method_8320(pos).method_26215() || level.method_8320(below).method_26220(level, below).method_1110()) continue;
            int prev = inv.field_7545;
            int hotbar = InventoryUtils.moveToHotbarSafe(inv, slot);
            inv.field_7545 = hotbar;
            int before = ComboKit.count(bot, class_1802.field_8466);
            class_243 hitVec = new class_243(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
            bot.method_36457(60f);
            bot.field_13974.method_14262(bot, level, inv.method_5438(hotbar), class_1268.field_5808,
                    new class_3965(hitVec, class_2350.field_11036, below, false));
            bot.method_6104(class_1268.field_5808);
            // The hotbar selection goes back once the chest is placed.
            inv.field_7545 = prev;
            // Recorded only when a block appeared and the bag lost a chest, so a block that was
            // not placed from the bag is never broken.
            if (!level.method_8320(pos).method_26215() && ComboKit.count(bot, class_1802.field_8466) < before) chestPos = pos;
            return;
        }
    }

    /** Walk away from the opponent while waiting for room. */
    private void fleeFrom(class_1309 target) {
        double dx = bot.method_23317() - target.method_23317(), dz = bot.method_23321() - target.method_23321();
        // Floored so standing on the opponent does not divide by zero.
        double len = Math.max(1.0e-3, Math.sqrt(dx * dx + dz * dz));
        path.chase(new class_243(bot.method_23317() + dx / len * FLEE_DIST, bot.method_23318(),
                bot.method_23321() + dz / len * FLEE_DIST));
        bot.method_5728(true);
    }

    /** Ender-inventory slot of a shulker holding a supply the bot is out of, or -1. */
    private int usefulShulkerSlot() {
        class_1730 ender = bot.method_7274();
        for (int i = 0; i < ender.method_5439(); i++) {
            class_1799 s = ender.method_5438(i);
            if (!isShulker(s)) continue;
            class_9288 contents = s.method_58694(class_9334.field_49622);
            if (contents == null) continue;
            for (class_1799 inside : McCompat.nonEmptyItems(contents)) {
                if (isMissingSupply(inside)) return i;
            }
        }
        return -1;
    }

    private boolean isMissingSupply(class_1799 stack) {
        for (class_1792 item : SUPPLIES) {
            // A supply counts as missing only if neither the bag nor the offhand holds it.
            if (stack.method_31574(item)) return ComboKit.find(bot, item) < 0 && !bot.method_6079().method_31574(item);
        }
        return false;
    }

    static boolean isShulker(class_1799 stack) {
        // The undyed box, then one box per dye colour.
        if (stack.method_31574(McCompat.shulkerBox(null))) return true;
        for (class_1767 c : class_1767.values()) if (stack.method_31574(McCompat.shulkerBox(c))) return true;
        return false;
    }

    private static int emptySlot(class_1730 ender) {
        for (int i = 0; i < ender.method_5439(); i++) if (ender.method_5438(i).method_7960()) return i;
        return -1;
    }
}
