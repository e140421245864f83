package tellarix.bot.ai;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3489;
import net.minecraft.class_3965;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.settings.TechniqueConfig;
import tellarix.util.BotCommands;
import tellarix.util.ElytraFlight;
import tellarix.util.EnchantmentUtils;
import tellarix.util.EquipmentSync;
import tellarix.util.InventoryUtils;
import tellarix.util.SwapEngine;

/**
 * Moves shared by the mace, spear, elytra, pearl and block-PvP combos: finding and selecting gear,
 * aiming, throwing wind charges, firing rockets, gliding, placing and using blocks, the smash and
 * stun-slam steps, and swapping the elytra in and out of the chest slot. The controllers keep
 * their own state; this class keeps none apart from {@link ChestSwap} and {@link ClutchRoll}.
 */
final class ComboKit {

    /** Aim pitch for a wind charge thrown at the bot's own feet. */
    static final float FEET_PITCH = 90f;
    /** Pitch of the glide down after a run: shallow, so the landing is soft. */
    private static final float GLIDE_DOWN_PITCH = 20f;
    /** Ticks a glide down may take before the chestplate goes back on regardless. */
    private static final int GLIDE_DOWN_MAX_TICKS = 400;

    private ComboKit() {}

    // ---- inventory -----------------------------------------------------------------------------

    /** First slot (hotbar before the main inventory, 0..35) whose stack passes the test, or -1. */
    static int find(class_3222 bot, Predicate<class_1799> test) {
        return InventoryUtils.find(bot.method_31548(), test);
    }

    /** First slot (0..35) holding the item, or -1. */
    static int find(class_3222 bot, class_1792 item) {
        return find(bot, s -> s.method_31574(item));
    }

    /**
     * Sums stack sizes over slots 0..35, so the offhand and the armour are left out. An item held
     * nowhere gives 0.
     */
    static int count(class_3222 bot, class_1792 item) {
        class_1661 inv = bot.method_31548();
        int total = 0;
        for (int i = 0; i < 36; i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_31574(item)) total += s.method_7947();
        }
        return total;
    }

    /**
     * A totem in the offhand or the inventory: what crystal PvP counts on to live through its own
     * blasts (SwordPvpController's crystal mode asks for the same).
     */
    static boolean hasTotem(class_3222 bot) {
        return bot.method_6079().method_31574(class_1802.field_8288) || find(bot, class_1802.field_8288) >= 0;
    }

    static int findMace(class_3222 bot) {
        return find(bot, class_1802.field_49814);
    }

    /** A mace carrying Wind Burst, which launches the bot again when its smash lands. */
    static int findWindBurstMace(class_3222 bot) {
        return find(bot, s -> s.method_31574(class_1802.field_49814)
                && EnchantmentUtils.getEnchantLevel(s, "wind_burst") >= 1);
    }

    /**
     * The mace to smash with: one with Wind Burst when there is one (its smash launches the bot
     * again, which the Wind Burst loop rides), else any mace.
     */
    static int preferredMace(class_3222 bot) {
        int windBurst = findWindBurstMace(bot);
        return windBurst >= 0 ? windBurst : findMace(bot);
    }

    /** A spear: the spears tag, or the piercing-weapon component the detap sequence uses. */
    static int findSpear(class_3222 bot) {
        return find(bot, s -> !s.method_7960()
                && (s.method_31573(class_3489.field_63257) || s.method_58694(class_9334.field_63631) != null));
    }

    static int findAxe(class_3222 bot) {
        return find(bot, s -> s.method_31573(class_3489.field_42612));
    }

    /** An elytra with durability left, in the inventory (not the one worn). */
    static int findElytra(class_3222 bot) {
        return find(bot, s -> s.method_31574(class_1802.field_8833) && s.method_7919() < s.method_7936());
    }

    static boolean wearsElytra(class_3222 bot) {
        return bot.method_6118(class_1304.field_6174).method_31574(class_1802.field_8833);
    }

    /** Whether an elytra can be worn for a run: one is worn already or one is carried. */
    static boolean hasElytra(class_3222 bot) {
        return wearsElytra(bot) || findElytra(bot) >= 0;
    }

    /** Brings a slot into the hotbar (0..8); -1 stays -1. */
    static int hotbar(class_3222 bot, int slot) {
        // Every slot below 9 comes back unchanged, -1 included. Only main-inventory slots are
        // moved.
        if (slot < 9) return slot;
        return InventoryUtils.moveToHotbarSafe(bot.method_31548(), slot);
    }

    /**
     * Selects a slot (moving it into the hotbar first) and syncs the equipment at once, so a hit
     * or use this same tick is made with it. Returns the hotbar slot, or -1.
     */
    static int selectSlot(class_3222 bot, int slot) {
        slot = hotbar(bot, slot);
        selectHotbar(bot, slot);
        return slot;
    }

    /**
     * Selects a hotbar slot (0..8; anything else, such as the -1 of a combo that saved none, is
     * left alone) and syncs the equipment at once. Combos put the slot they started from back
     * with it.
     */
    static void selectHotbar(class_3222 bot, int slot) {
        // When the slot is already selected, no sync is sent.
        if (slot >= 0 && slot < 9 && bot.method_31548().field_7545 != slot) {
            bot.method_31548().field_7545 = slot;
            EquipmentSync.syncNow(bot);
        }
    }

    static int select(class_3222 bot, class_1792 item) {
        return selectSlot(bot, find(bot, item));
    }

    /** Selects the item and uses it once with the main hand, as a right click does. */
    static boolean use(class_3222 bot, class_1792 item) {
        int slot = select(bot, item);
        if (slot < 0) return false;
        useSlot(bot, slot);
        return true;
    }

    /** Uses the stack in a slot with the main hand, as a right click does. */
    static void useSlot(class_3222 bot, int slot) {
        bot.field_13974.method_14256(bot, bot.method_51469(), bot.method_31548().method_5438(slot),
                class_1268.field_5808);
    }

    /** Uses the item from its hotbar slot and puts the selection back, so the held weapon stays. */
    static boolean useKeepingSelection(class_3222 bot, class_1792 item) {
        class_1661 inv = bot.method_31548();
        int slot = hotbar(bot, find(bot, item));
        if (slot < 0) return false;
        // The selection is set directly rather than through selectHotbar, so no equipment sync
        // goes out. The previous slot is back before this call returns.
        int prev = inv.field_7545;
        inv.field_7545 = slot;
        useSlot(bot, slot);
        inv.field_7545 = prev;
        return true;
    }

    // ---- aiming --------------------------------------------------------------------------------

    /** Yaw from the bot toward a point; yaw 0 faces +Z, as everywhere in this package. */
    static float yawTo(class_3222 bot, double x, double z) {
        double dx = x - bot.method_23317();
        double dz = z - bot.method_23321();
        // Within 0.01 blocks horizontally (squared distance under 1e-4) the heading is undefined,
        // so the current yaw is kept. For example dx = dz = 0.005 gives 5e-5.
        if (dx * dx + dz * dz < 1.0e-4) return bot.method_36454();
        // A point straight along +Z gives 0. A point at dx = 1, dz = 0 gives atan2(-1, 0) = -90.
        return (float) Math.toDegrees(Math.atan2(-dx, dz));
    }

    /** Pitch from the bot's eyes toward a point; negative looks up. */
    static float pitchTo(class_3222 bot, double x, double y, double z) {
        class_243 eye = bot.method_33571();
        double dx = x - eye.field_1352;
        double dy = y - eye.field_1351;
        double dz = z - eye.field_1350;
        // Negated because positive pitch looks down. A point 1 block higher and 1 block away
        // horizontally gives -45.
        return (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
    }

    static void look(class_3222 bot, float yaw, float pitch) {
        bot.method_36456(yaw);
        bot.field_6241 = yaw;
        // Clamped to -90..90, so a requested pitch of 120 becomes 90, the same as FEET_PITCH.
        bot.method_36457(Math.max(-90f, Math.min(90f, pitch)));
    }

    static void lookAt(class_3222 bot, double x, double y, double z) {
        look(bot, yawTo(bot, x, z), pitchTo(bot, x, y, z));
    }

    static void lookAt(class_3222 bot, class_1309 target) {
        lookAt(bot, target.method_23317(), target.method_23320(), target.method_23321());
    }

    static double horizontalDist(class_3222 bot, double x, double z) {
        double dx = x - bot.method_23317();
        double dz = z - bot.method_23321();
        return Math.sqrt(dx * dx + dz * dz);
    }

    static double horizontalDist(class_3222 bot, class_1309 target) {
        return horizontalDist(bot, target.method_23317(), target.method_23321());
    }

    // ---- movement ------------------------------------------------------------------------------

    /** Falling with a fall distance that gives the mace its smash bonus, and not gliding. */
    static boolean smashFalling(class_3222 bot) {
        // All three must hold. A bot still rising (vertical speed 0 or more) does not count,
        // whatever its fall distance.
        return bot.field_6017 > 1.5 && !bot.method_6128() && bot.method_18798().field_1351 < 0;
    }

    /** Falling for a smash with the target in attack reach. */
    static boolean inSmashReach(class_3222 bot, class_1309 target, EffectiveSettings effs) {
        return smashFalling(bot) && bot.method_5739(target) <= effs.attackRange();
    }

    /** Stops walking and sprinting. */
    static void halt(class_3222 bot, MinecraftServer server, String botName) {
        BotCommands.stopMoving(server, botName);
        bot.method_5728(false);
    }

    /** Falling at the target: faces it and walks on through the air until it is about below. */
    static void followDown(class_3222 bot, MinecraftServer server, String botName, class_1309 target) {
        lookAt(bot, target);
        // Closer than 0.8 blocks horizontally it stops, so it does not overshoot while falling.
        if (horizontalDist(bot, target) > 0.8) BotCommands.moveForward(server, botName);
        else BotCommands.stopMoving(server, botName);
    }

    /** Height above the first non-air block below, up to 24. */
    static double clearance(class_3222 bot) {
        class_3218 level = bot.method_51469();
        class_2338 base = bot.method_24515();
        // Checks the bot's own cell and the 23 below it. With no block found the result is 24.0,
        // even if the drop is deeper.
        for (int i = 0; i < 24; i++) {
            class_2338 pos = base.method_10087(i);
            // The height is measured to the top of that block. At y 75.5 over a block at y 69 this
            // gives 75.5 - 70 = 5.5. It can be negative when the bot's own cell holds a block
            // whose top is above its feet.
            if (!level.method_8320(pos).method_26215()) return bot.method_23318() - (pos.method_10264() + 1);
        }
        return 24.0;
    }

    /** Whether any of the few blocks above the bot's head is solid (a low ceiling). */
    static boolean lowCeiling(class_3222 bot, int blocks) {
        class_3218 level = bot.method_51469();
        class_2338 head = bot.method_24515().method_10084();
        // Starts one cell above the head cell. With blocks at 0 or less, nothing is checked and
        // the result is false.
        for (int i = 1; i <= blocks; i++) {
            if (!level.method_8320(head.method_10086(i)).method_26215()) return true;
        }
        return false;
    }

    /**
     * Throws a wind charge along the given heading. Thrown at the bot's own feet (pitch 90) it
     * bursts at once and launches the bot; thrown behind it, the burst pushes the bot forward.
     * The charge is thrown from its hotbar slot with the selection put back in the same tick, so
     * the held mace keeps its attack charge.
     */
    static boolean windCharge(class_3222 bot, float yaw, float pitch) {
        // Checked before looking, so without a charge the bot's aim is left unchanged.
        if (find(bot, class_1802.field_49098) < 0) return false;
        look(bot, yaw, pitch);
        return useKeepingSelection(bot, class_1802.field_49098);
    }

    static boolean windChargeFeet(class_3222 bot) {
        return windCharge(bot, bot.method_36454(), FEET_PITCH);
    }

    /** Fires one firework rocket while gliding, keeping the held weapon selected. */
    static boolean fireRocket(class_3222 bot) {
        // Never fires while not gliding, so no rocket is used up on the ground.
        if (!bot.method_6128()) return false;
        return useKeepingSelection(bot, class_1802.field_8639);
    }

    /** Starts the glide when the bot is airborne with an elytra on. */
    static void glide(class_3222 bot) {
        if (!bot.method_6128() && !bot.method_24828() && wearsElytra(bot)) ElytraFlight.beginGlide(bot);
    }

    /**
     * Tick {@code tick} of a plain glide down to the ground after a run ends in the air: false,
     * with nothing done, once the bot is down or the glide has taken too long, when the caller
     * ends the run (and puts the chestplate back on).
     */
    static boolean glideDown(class_3222 bot, MinecraftServer server, String botName, int tick) {
        // The caller counts the ticks. Past tick 400 the run ends even if the bot is still in the
        // air.
        if (bot.method_24828() || tick > GLIDE_DOWN_MAX_TICKS) return false;
        glide(bot);
        bot.method_36457(GLIDE_DOWN_PITCH);
        bot.field_6241 = bot.method_36454();
        // Halted every tick of the glide, so no walking input builds up during it.
        halt(bot, server, botName);
        return true;
    }

    // ---- blocks --------------------------------------------------------------------------------

    /**
     * Places a block item into the air cell {@code pos}: it clicks the top face of the block below,
     * or else the face of a solid side neighbour, as a player does. Returns whether the cell is no
     * longer air afterwards.
     */
    static boolean place(class_3222 bot, class_2338 pos, class_1792 item) {
        class_3218 level = bot.method_51469();
        // A cell that is already filled reports false, and nothing is selected.
        if (!level.method_8320(pos).method_26215()) return false;
        int slot = select(bot, item);
        if (slot < 0) return false;
        class_2338 support = pos.method_10074();
        class_2350 face = class_2350.field_11036;
        // The block below is tried first. After that the sides are tried in the order east, west,
        // south, north, and the first non-air neighbour is used.
        if (level.method_8320(support).method_26215()) {
            support = null;
            for (class_2350 d : new class_2350[]{class_2350.field_11034, class_2350.field_11039,
                    class_2350.field_11035, class_2350.field_11043}) {
                class_2338 n = pos.method_10093(d);
                // The opposite direction is the face pointing back into pos. For example, a
                // neighbour to the east is clicked on its west face.
                if (!level.method_8320(n).method_26215()) { support = n; face = d.method_10153(); break; }
            }
            if (support == null) return false;
        }
        click(bot, support, face, slot);
        // Success is read back from the world, not from the use result.
        return !level.method_8320(pos).method_26215();
    }

    /** Uses the item in {@code slot} on the top face of the block at {@code pos}. */
    static void useOn(class_3222 bot, class_2338 pos, int slot) {
        slot = selectSlot(bot, slot);
        if (slot >= 0) click(bot, pos, class_2350.field_11036, slot);
    }

    private static void click(class_3222 bot, class_2338 pos, class_2350 face, int slot) {
        // The hit point is half a block from the block centre toward the face. The top face of the
        // block at (10, 64, 5) gives (10.5, 65.0, 5.5). Its west face gives (10.0, 64.5, 5.5).
        class_243 hitVec = class_243.method_24953(pos)
                .method_1031(face.method_10148() * 0.5, face == class_2350.field_11036 ? 0.5 : 0.0,
                        face.method_10165() * 0.5);
        lookAt(bot, hitVec.field_1352, hitVec.field_1351, hitVec.field_1350);
        class_3965 hit = new class_3965(hitVec, face, pos, false);
        bot.field_13974.method_14262(bot, bot.method_51469(), bot.method_31548().method_5438(slot),
                class_1268.field_5808, hit);
        bot.method_6104(class_1268.field_5808);
    }

    /**
     * Whether no entity's box reaches into the {@code height} cells from {@code pos} up: a solid
     * block cannot go where an entity stands, nor a crystal where anything is.
     */
    static boolean entityFree(class_3222 bot, class_2338 pos, int height) {
        // The box spans the full cell in x and z and {@code height} cells up. A height of 2 covers
        // pos and the cell above it.
        class_238 cells = new class_238(pos.method_10263(), pos.method_10264(), pos.method_10260(),
                pos.method_10263() + 1, pos.method_10264() + height, pos.method_10260() + 1);
        return bot.method_51469().method_8390(class_1297.class, cells, e -> e.method_5805()).isEmpty();
    }

    /** Distance from the bot's eyes to the centre of a block, as reach is measured for placing. */
    static double reachTo(class_3222 bot, class_2338 pos) {
        return bot.method_33571().method_1022(class_243.method_24953(pos));
    }

    /** An air cell standing on a non-air block: where a block can be placed on the ground. */
    static boolean openOnGround(class_3222 bot, class_2338 pos) {
        class_3218 level = bot.method_51469();
        return level.method_8320(pos).method_26215() && !level.method_8320(pos.method_10074()).method_26215();
    }

    /**
     * The cell to place on beside the target: of the cells around its feet (up to {@code radius}
     * blocks out each way, {@code dy} above its feet, not its own column) that pass {@code ok},
     * those whose cell {@code up} blocks higher has its centre nearer to the target than to the
     * bot, and of these the closest to the target. Null when none.
     */
    static class_2338 spotBeside(class_3222 bot, class_1309 target, int radius, int dy, int up,
                                 Predicate<class_2338> ok) {
        class_2338 feet = target.method_24515();
        class_2338 best = null;
        double bestDist = Double.MAX_VALUE;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // The target's own column is skipped. With radius 2 this leaves 24 candidate
                // cells.
                if (dx == 0 && dz == 0) continue;
                class_2338 pos = feet.method_10069(dx, dy, dz);
                if (!ok.test(pos)) continue;
                class_243 c = class_243.method_24953(pos.method_10086(up));
                double toTarget = c.method_1022(target.method_73189());
                // Cells that are exactly as far from the bot as from the target are also dropped.
                if (toTarget >= c.method_1022(bot.method_73189())) continue;
                // A strict comparison, so on a tie the first cell in loop order (lowest dx, then
                // lowest dz) is kept.
                if (toTarget < bestDist) { bestDist = toTarget; best = pos; }
            }
        }
        return best;
    }

    /** A living entity of the type within {@code radius} (each axis) of a point, or null. */
    static <T extends class_1297> T entityNear(class_3222 bot, Class<T> type, class_243 at, double radius) {
        class_238 box = new class_238(at.method_1023(radius, radius, radius), at.method_1031(radius, radius, radius));
        List<T> found = bot.method_51469().method_8390(type, box, e -> e.method_5805());
        // Returns the first entity in the list, which need not be the nearest.
        return found.isEmpty() ? null : found.get(0);
    }

    // ---- hits ----------------------------------------------------------------------------------

    /** A stun slam is possible: the target holds its shield up and an axe is carried. */
    static boolean canStunSlam(class_3222 bot, class_1309 target) {
        return target.method_6039() && findAxe(bot) >= 0;
    }

    /**
     * The axe half of a stun slam, which knocks the raised shield down. Returns the ticks until
     * the finishing hit, per the stun-slam variant (0: at once).
     */
    static int stunSlamAxe(class_3222 bot, class_1309 target, TechniqueConfig cfg) {
        // Expects canStunSlam to have passed, because the axe slot is handed on without a check.
        SwapEngine.syncedAttack(bot, hotbar(bot, findAxe(bot)), target);
        // A switch expression over the enum with no default must cover every variant. A new
        // stun-slam variant will not compile until it gets a case here.
        return switch (cfg.stunSlamVariant) {
            case LEGACY_1TICK -> 0;
            case OPTIMAL -> 1;
            case EASY -> 4;
        };
    }

    /**
     * The clutch-accuracy roll of a smash, made once per smash on its first due tick. A failed
     * roll is a late swing: the smash waits {@link #LATE_SWING_TICKS} ticks while the fall goes
     * on, and lands lower or misses.
     */
    static final class ClutchRoll {
        private static final int LATE_SWING_TICKS = 3;
        private boolean rolled = false;
        /** Ticks a late swing still holds the smash back. */
        private int lateTicks = 0;

        /** The next smash rolls afresh. */
        void reset() {
            // lateTicks need not be cleared, because the next late() rolls again and overwrites
            // it.
            rolled = false;
        }

        /** Whether the smash is held back this tick (rolling first if this smash has not yet). */
        boolean late(EffectiveSettings effs) {
            if (!rolled) {
                rolled = true;
                // A failed roll makes late() return true on the next three calls, counting this
                // one, and false from then on until reset.
                lateTicks = effs.rollClutch() ? 0 : LATE_SWING_TICKS;
            }
            if (lateTicks > 0) {
                lateTicks--;
                return true;
            }
            return false;
        }
    }

    // ---- chest slot ----------------------------------------------------------------------------

    /**
     * Puts an elytra into the chest slot for a run and the chestplate back afterwards. The
     * chestplate waits in a free slot (hotbar first), or in the slot the elytra came from.
     */
    static final class ChestSwap {
        private int saveSlot = -1;
        private boolean hadPlate = false;
        private boolean active = false;

        /** Whether this swap put the elytra on and still owes the chestplate back. */
        boolean active() {
            return active;
        }

        /** Wears an elytra; true when one is on. An elytra worn already is left as it is. */
        boolean wear(class_3222 bot) {
            if (wearsElytra(bot)) return true;
            int from = findElytra(bot);
            if (from < 0) return false;
            class_1661 inv = bot.method_31548();
            // Copies are taken before any slot changes, so the stacks placed below are never the
            // ones being cleared.
            class_1799 chest = bot.method_6118(class_1304.field_6174).method_7972();
            class_1799 elytra = inv.method_5438(from).method_7972();
            // The elytra's slot is emptied first, so there is always an empty slot for the
            // chestplate, this one at worst.
            inv.method_5447(from, class_1799.field_8037);
            bot.method_5673(class_1304.field_6174, elytra);
            // Any non-empty chest item counts here, not only a chestplate.
            hadPlate = !chest.method_7960();
            saveSlot = -1;
            if (hadPlate) {
                saveSlot = freeSlot(bot);
                if (saveSlot < 0) saveSlot = from;
                inv.method_5447(saveSlot, chest);
            }
            active = true;
            EquipmentSync.syncNow(bot);
            return true;
        }

        /**
         * Takes the elytra this swap put on off again (ending any glide) and wears the saved or
         * best chestplate. Does nothing when this swap put nothing on.
         */
        void restore(class_3222 bot) {
            if (!active) return;
            if (bot.method_6128()) bot.method_66281();
            // If the elytra has already left the chest slot, the obligation is dropped and the
            // chest slot is left alone.
            if (!wearsElytra(bot)) { active = false; return; }
            class_1661 inv = bot.method_31548();
            class_1799 elytra = bot.method_6118(class_1304.field_6174).method_7972();
            int plate = -1;
            // The saved slot is used only if it still holds a chestplate. If the plate was moved
            // or used up, the best-scoring chestplate in the bag is worn instead.
            if (hadPlate && saveSlot >= 0 && isChestplate(inv.method_5438(saveSlot))) plate = saveSlot;
            if (plate < 0) plate = bestChestplate(bot);
            if (plate >= 0) {
                // A straight swap: the chest slot takes a copy of the plate, and the plate's slot
                // takes the elytra.
                bot.method_5673(class_1304.field_6174, inv.method_5438(plate).method_7972());
                inv.method_5447(plate, elytra);
            } else {
                int store = freeSlot(bot);
                // active stays true here, so a later restore tries again.
                if (store < 0) return; // nowhere to put it: keep it on rather than lose it
                bot.method_5673(class_1304.field_6174, class_1799.field_8037);
                inv.method_5447(store, elytra);
            }
            EquipmentSync.syncNow(bot);
            active = false;
        }

        private static boolean isChestplate(class_1799 s) {
            return !s.method_7960() && !s.method_31574(class_1802.field_8833)
                    && ArmorEvaluator.getSlot(s) == class_1304.field_6174;
        }

        private static int bestChestplate(class_3222 bot) {
            class_1661 inv = bot.method_31548();
            int best = -1;
            // Any chestplate scoring above -1 beats the start value. On equal scores the lower
            // slot is kept.
            double bestScore = -1;
            for (int i = 0; i < 36; i++) {
                class_1799 s = inv.method_5438(i);
                if (!isChestplate(s)) continue;
                double sc = ArmorEvaluator.score(s);
                if (sc > bestScore) { bestScore = sc; best = i; }
            }
            return best;
        }

        /** An empty slot, hotbar first. */
        private static int freeSlot(class_3222 bot) {
            class_1661 inv = bot.method_31548();
            for (int i = 0; i < 36; i++) {
                if (inv.method_5438(i).method_7960()) return i;
            }
            return -1;
        }
    }
}
