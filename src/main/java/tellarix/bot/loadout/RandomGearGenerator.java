/*
 * Builds random gear in two ways: it fills a bot player's inventory, armor and offhand, and it
 * rolls item lists for loot chests and scatters them into a container. Both paths first turn the
 * five tier allow flags of a RandomGearConfig into weights and pick one loadout tier with
 * weighted. Each item is then gated by chance, may use a lower material tier from driftDown, and
 * is built by the weapon, tool, bow, crossbow or enchantArmor builders, which add enchantments
 * through ench. The static RNG is the default source, and callers can pass their own Random
 * instead. Each roll draws from that source in a fixed order, so a seeded Random with the same
 * config gives the same result.
 */
package tellarix.bot.loadout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1263;
import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_2378;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7924;

import tellarix.BotSettings;
import tellarix.team.TeamManager;

/**
 * Random loadout generator. One shared roller feeds both the respawn loadout
 * and RandomLoot chests; every category is gated by the bot's team
 * RandomGearConfig (or the global one) and its food whitelist.
 */
public final class RandomGearGenerator {
    private RandomGearGenerator() {}

    /**
     * Default source for apply(player); the overload that takes a Random lets a caller supply a
     * seeded one instead.
     */
    private static final Random RNG = new Random();

    /* Tier buckets shared by armor + every tool (leather/wood → netherite). */
    private static final int[] TIER_W = {12, 14, 46, 22, 6};
    /**
     * Index-aligned with TIER_W and with the first index of ARMOR_T and of each tool array: tier i
     * can be picked only when the config allows TIER_KEY[i]. With all five allowed the weights sum
     * to 100, so they read as percents, e.g. tier 2 at 46%.
     */
    private static final String[] TIER_KEY = {"allowleather", "allowcopper", "allowiron", "allowdiamond", "allownetherite"};
    /**
     * Rows are tiers 0 to 4, and columns follow the slot order built in apply and
     * rollFfaChestContents. Column 3 is the one passed with the boots flag set, so reordering
     * columns here must match those slot arrays.
     */
    private static final class_1792[][] ARMOR_T = {
            {class_1802.field_8267, class_1802.field_8577, class_1802.field_8570, class_1802.field_8370},
            {class_1802.field_61343, class_1802.field_61344, class_1802.field_61345, class_1802.field_61346},
            {class_1802.field_8743, class_1802.field_8523, class_1802.field_8396, class_1802.field_8660},
            {class_1802.field_8805, class_1802.field_8058, class_1802.field_8348, class_1802.field_8285},
            {class_1802.field_22027, class_1802.field_22028, class_1802.field_22029, class_1802.field_22030}
    };
    /**
     * Each tool array holds one item per tier, indexed by the same 0 to 4 tier as ARMOR_T, so
     * every array needs exactly five entries or a tier index would go out of range.
     */
    private static final class_1792[] SWORD_T = {class_1802.field_8091, class_1802.field_61338, class_1802.field_8371, class_1802.field_8802, class_1802.field_22022};
    private static final class_1792[] AXE_T = {class_1802.field_8406, class_1802.field_61341, class_1802.field_8475, class_1802.field_8556, class_1802.field_22025};
    private static final class_1792[] PICK_T = {class_1802.field_8647, class_1802.field_61340, class_1802.field_8403, class_1802.field_8377, class_1802.field_22024};
    private static final class_1792[] SHOVEL_T = {class_1802.field_8876, class_1802.field_61339, class_1802.field_8699, class_1802.field_8250, class_1802.field_22023};

    /* ===== Base chances (percent) ===== */
    private static final int P_ARMOR_SLOT = 80, P_SWORD = 72, P_AXE = 18, P_PICK = 18, P_SHOVEL = 14;
    /**
     * Each value is a percent for chance, tested as rng.nextInt(100) < P, so P_SWORD 72 passes on
     * draws 0 to 71. These rates are used only by apply; the chest roll uses its own literal
     * percents.
     */
    private static final int P_MACE = 4, P_TRIDENT = 5, P_BOW = 12, P_XBOW = 10, P_FOOD = 88, P_GAPPLE = 24,
            P_EGAP = 4, P_PEARLS = 20, P_WEBS = 14, P_WATER = 12, P_BUCKET = 10, P_CRYSTAL = 7, P_ANCHOR = 4,
            P_WIND = 8, P_ELYTRA = 4, P_CART = 5, P_BLOCKS = 22, P_TOTEM2 = 4, P_SNOW = 6;

    public static void apply(class_3222 player) { apply(player, RNG); }

    /**
     * Resolves the config, clears the inventory and rolls one tier. Armor goes straight into
     * equipment slots, the other items are gathered into hotbar and storage lists and placed at
     * the end, and the offhand is equipped last.
     */
    public static void apply(class_3222 player, Random rng) {
        RandomGearConfig cfg = configFor(player);
        class_1661 inv = player.method_31548();
        // Runs before any slot is set, so only the rolled items remain afterwards.
        inv.method_5448();

        class_2378<class_1887> ench = player.method_51469().method_30349().method_30530(class_7924.field_41265);
        // When this is false, every item builder skips rollQuality and the items stay unenchanted.
        boolean doEnch = cfg.allow("allowenchants");

        /* Resolve the allowed tiers from the whitelist. */
        boolean[] tierOk = new boolean[5];
        // Cloned so that zeroing disallowed tiers never changes the shared TIER_W.
        int[] tw = TIER_W.clone();
        int tierSum = 0;
        for (int i = 0; i < 5; i++) {
            tierOk[i] = cfg.allow(TIER_KEY[i]);
            if (!tierOk[i]) tw[i] = 0; else tierSum += tw[i];
        }
        boolean anyTier = tierSum > 0;
        // Example: with only iron and diamond allowed the weights are {0,0,46,22,0}, sum 68, so
        // tier 2 comes up 46 times in 68. With no tier allowed, armor and tier-based weapons are
        // skipped below, and the fallback tier 0 only sets enchant quality for the ranged items.
        int tier = anyTier ? weighted(rng, tw) : 0;

        /* Armor — enchanted at a quality tier matched to the loadout. */
        if (anyTier) {
            class_1304[] slots = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};
            for (int s = 0; s < 4; s++) {
                if (chance(rng, P_ARMOR_SLOT)) {
                    // The piece's material may drop one tier (18% when the lower tier is allowed),
                    // while its enchant quality still uses the undrifted tier.
                    int at = driftDown(tier, rng, 18, tierOk);
                    class_1799 piece = new class_1799(ARMOR_T[at][s]);
                    if (doEnch) enchantArmor(ench, piece, rng, tier, s == 3);
                    player.method_5673(slots[s], piece);
                }
            }
        }

        List<class_1799> hotbar = new ArrayList<>();
        List<class_1799> storage = new ArrayList<>();

        /* Weapons and tools. */
        if (anyTier) {
            // Sword and axe drift down at 20%, pick and shovel at 25%. Each item rolls its own
            // drift, so one kit can mix tiers.
            if (chance(rng, P_SWORD)) hotbar.add(weapon(ench, SWORD_T[driftDown(tier, rng, 20, tierOk)], rng, tier, doEnch));
            if (chance(rng, P_AXE)) hotbar.add(weapon(ench, AXE_T[driftDown(tier, rng, 20, tierOk)], rng, tier, doEnch));
            // Tools need both the allowtools flag and at least one allowed tier.
            if (cfg.allow("allowtools") && chance(rng, P_PICK)) hotbar.add(tool(ench, PICK_T[driftDown(tier, rng, 25, tierOk)], rng, tier, doEnch));
            if (cfg.allow("allowtools") && chance(rng, P_SHOVEL)) hotbar.add(tool(ench, SHOVEL_T[driftDown(tier, rng, 25, tierOk)], rng, tier, doEnch));
        }
        boolean ranged = false;
        // Mace and trident are added unenchanted and don't depend on the tier whitelist.
        if (cfg.allow("allowmace") && chance(rng, P_MACE)) hotbar.add(new class_1799(class_1802.field_49814));
        if (cfg.allow("allowtrident") && chance(rng, P_TRIDENT)) hotbar.add(new class_1799(class_1802.field_8547));
        if (cfg.allow("allowbow") && chance(rng, P_BOW)) { hotbar.add(bow(ench, class_1802.field_8102, rng, tier, doEnch)); ranged = true; }
        if (cfg.allow("allowcrossbow") && chance(rng, P_XBOW)) { hotbar.add(crossbow(ench, class_1802.field_8399, rng, tier, doEnch)); ranged = true; }
        // Arrows come only with a bow or crossbow, as one stack of 8 to 31.
        if (ranged && cfg.allow("allowarrows")) hotbar.add(new class_1799(class_1802.field_8107, 8 + rng.nextInt(24)));

        /* Offhand: one slot, weighted pick among what the whitelist allows. */
        class_1799 offhand = class_1799.field_8037;
        // The offhand is picked before its gate is checked. A disallowed shield or totem pick
        // leaves the offhand empty rather than re-rolling, so with shields off it stays empty 88%
        // of the time (55 + 33).
        switch (weighted(rng, OFFHAND_W)) {
            case 1 -> { if (cfg.allow("allowshields")) offhand = new class_1799(class_1802.field_8255); }
            case 2 -> { if (cfg.allow("allowtotems")) offhand = new class_1799(class_1802.field_8288); }
            default -> { } // empty offhand
        }

        /* Consumables. */
        if (chance(rng, P_FOOD)) {
            // food returns an empty stack when no food on the whitelist is allowed, and that stack
            // is dropped here.
            class_1799 f = food(rng, cfg);
            if (!f.method_7960()) hotbar.add(f);
        }
        // Each count is a base plus nextInt, e.g. 1 + nextInt(4) gives 1 to 4.
        if (cfg.allow("allowgapples") && chance(rng, P_GAPPLE)) hotbar.add(new class_1799(class_1802.field_8463, 1 + rng.nextInt(4)));
        if (cfg.allow("allowegaps") && chance(rng, P_EGAP)) hotbar.add(new class_1799(class_1802.field_8367, 1 + rng.nextInt(2)));
        if (cfg.allow("allowpearls") && chance(rng, P_PEARLS)) hotbar.add(new class_1799(class_1802.field_8634, 1 + rng.nextInt(8)));
        if (cfg.allow("allowwebs") && chance(rng, P_WEBS)) hotbar.add(new class_1799(class_1802.field_8786, 4 + rng.nextInt(5)));
        // Two independent rolls share the allowbuckets gate, so a kit can hold both bucket items.
        if (cfg.allow("allowbuckets") && chance(rng, P_WATER)) hotbar.add(new class_1799(class_1802.field_8705));
        if (cfg.allow("allowbuckets") && chance(rng, P_BUCKET)) hotbar.add(new class_1799(class_1802.field_8550));

        /* Crystals and anchors in the hotbar, obsidian and glowstone in
           the backpack. */
        if (cfg.allow("allowcrystals") && chance(rng, P_CRYSTAL)) {
            // The hotbar item and its backpack companion are added in the same branch, so either
            // both are present or neither is.
            hotbar.add(new class_1799(class_1802.field_8301, 8 + rng.nextInt(16)));
            storage.add(new class_1799(class_1802.field_8281, 16 + rng.nextInt(16)));
        }
        if (cfg.allow("allowanchors") && chance(rng, P_ANCHOR)) {
            hotbar.add(new class_1799(class_1802.field_23141, 2 + rng.nextInt(5)));
            storage.add(new class_1799(class_1802.field_8801, 16 + rng.nextInt(16)));
        }
        /* Movement kits: wind charges; an elytra in the pack with rockets
           in the hotbar; rails and a button with minecarts in the pack. */
        if (cfg.allow("allowwindcharges") && chance(rng, P_WIND)) hotbar.add(new class_1799(class_1802.field_49098, 16 + rng.nextInt(32)));
        if (cfg.allow("allowelytra") && chance(rng, P_ELYTRA)) { storage.add(new class_1799(class_1802.field_8833)); hotbar.add(new class_1799(class_1802.field_8639, 16 + rng.nextInt(32))); }
        // addMany puts each of the 3 to 6 units in its own single-item stack, and each one takes a
        // backpack slot.
        if (cfg.allow("allowcarts") && chance(rng, P_CART)) { hotbar.add(new class_1799(class_1802.field_8129, 16 + rng.nextInt(32))); addMany(storage, class_1802.field_8069, 3 + rng.nextInt(4)); hotbar.add(new class_1799(class_1802.field_8884)); }
        /* Spare blocks. */
        if (cfg.allow("allowblocks") && chance(rng, P_BLOCKS)) storage.add(new class_1799(class_1802.field_20412, 16 + rng.nextInt(48)));
        // A second totem roll for the backpack, independent of the offhand pick, so a kit can hold
        // two.
        if (cfg.allow("allowtotems") && chance(rng, P_TOTEM2)) storage.add(new class_1799(class_1802.field_8288));
        if (cfg.allow("allowsnowballs") && chance(rng, P_SNOW)) hotbar.add(new class_1799(class_1802.field_8543, 8 + rng.nextInt(8)));

        /* Hotbar first; overflow goes to the backpack. */
        int hi = 0;
        // List order sets priority: the first nine non-empty stacks get slots 0 to 8, and later
        // ones are appended to the end of storage.
        for (class_1799 s : hotbar) {
            if (s == null || s.method_7960()) continue;
            if (hi < 9) inv.method_5447(hi++, s);
            else storage.add(s);
        }
        // Backpack slots run from 9 to 35, 27 in all; stacks past that are not placed anywhere.
        int si = 9;
        for (class_1799 s : storage) {
            if (s == null || s.method_7960()) continue;
            if (si > 35) break; // backpack full: leave the rest behind
            inv.method_5447(si++, s);
        }
        // Equipped only when the offhand pick produced an item.
        if (!offhand.method_7960()) player.method_5673(class_1304.field_6171, offhand);
    }

    /* ===== Chest population (RandomLoot) ===== */

    /** A chest item named and tagged (TellaRixLootChest in its custom data)
     *  as a random loot chest. */
    public static class_1799 makeLootChestItem() {
        class_1799 chest = new class_1799(class_1802.field_8106);
        // These components name the chest and tag its custom data with TellaRixLootChest=true, which
        // marks it as a random loot chest item.
        chest.method_57379(net.minecraft.class_9334.field_49641, true);
        chest.method_57379(net.minecraft.class_9334.field_49631,
                net.minecraft.class_2561.method_43470("§dRandom Loot Chest"));
        net.minecraft.class_9279.method_57452(net.minecraft.class_9334.field_49628, chest,
                tag -> tag.method_10556("TellaRixLootChest", true));
        return chest;
    }

    /** Rolls the contents of an FFA loot chest with the same tier and
     *  enchant logic as the respawn loadout: up to two armor pieces and a
     *  sword or axe, plus gapples, bow/crossbow + arrows, building blocks,
     *  food, pearls, webs, totem, bucket and wind charges. */
    public static List<class_1799> rollFfaChestContents(class_7225.class_7874 registries,
                                                        RandomGearConfig cfg, Random rng) {
        // Gets the enchantment lookup from the passed registries, so no player is needed. The tier
        // setup below repeats the one in apply.
        class_7225.class_7226<class_1887> ench = registries.method_46762(class_7924.field_41265);
        boolean doEnch = cfg.allow("allowenchants");

        boolean[] tierOk = new boolean[5];
        int[] tw = TIER_W.clone();
        int tierSum = 0;
        for (int i = 0; i < 5; i++) {
            tierOk[i] = cfg.allow(TIER_KEY[i]);
            if (!tierOk[i]) tw[i] = 0; else tierSum += tw[i];
        }
        boolean anyTier = tierSum > 0;
        int tier = anyTier ? weighted(rng, tw) : 0;

        List<class_1799> out = new ArrayList<>();

        // Core: up to two armor pieces in random slots, enchant-rolled by
        // the shared tier logic, plus a sword or axe.
        if (anyTier) {
            // Piece count: 30% none, 52.5% one and 17.5% two (0.7 × 0.25).
            int pieces = chance(rng, 70) ? (chance(rng, 25) ? 2 : 1) : 0;
            class_1304[] slots = {class_1304.field_6169, class_1304.field_6174,
                    class_1304.field_6172, class_1304.field_6166};
            List<Integer> order = new ArrayList<>(List.of(0, 1, 2, 3));
            // Shuffling the slot indices and taking the first entries keeps the chosen slots
            // distinct, so two pieces never share a slot.
            Collections.shuffle(order, rng);
            for (int k = 0; k < pieces; k++) {
                int s = order.get(k);
                int at = driftDown(tier, rng, 18, tierOk);
                class_1799 piece = new class_1799(ARMOR_T[at][s]);
                if (doEnch) enchantArmor(ench, piece, rng, tier, s == 3);
                out.add(piece);
            }
            if (chance(rng, 65)) {
                // A weapon appears 65% of the time; it is then a sword at 70% and an axe at 30%.
                class_1792[] pool = chance(rng, 70) ? SWORD_T : AXE_T;
                out.add(weapon(ench, pool[driftDown(tier, rng, 20, tierOk)], rng, tier, doEnch));
            }
        }

        // Chest extras (allowlist-gated like the respawn loadout).
        if (cfg.allow("allowgapples") && chance(rng, 60)) out.add(new class_1799(class_1802.field_8463, 2 + rng.nextInt(3)));
        if (cfg.allow("allowegaps") && chance(rng, 8)) out.add(new class_1799(class_1802.field_8367, 1));
        if (chance(rng, 35)) {
            boolean preferBow = chance(rng, 55);
            // Falls back to the other ranged item. A bow preference with bows disallowed yields a
            // crossbow, and a crossbow pick with crossbows disallowed yields a bow. With both off
            // nothing is added and gotRanged turns false.
            boolean gotRanged = true;
            if (preferBow && cfg.allow("allowbow")) out.add(bow(ench, class_1802.field_8102, rng, tier, doEnch));
            else if (cfg.allow("allowcrossbow")) out.add(crossbow(ench, class_1802.field_8399, rng, tier, doEnch));
            else if (cfg.allow("allowbow")) out.add(bow(ench, class_1802.field_8102, rng, tier, doEnch));
            else gotRanged = false;
            // Adds 8 to 23 arrows, only when a ranged item was added.
            if (gotRanged && cfg.allow("allowarrows")) out.add(new class_1799(class_1802.field_8107, 8 + rng.nextInt(16)));
        }
        if (cfg.allow("allowblocks") && chance(rng, 55)) out.add(new class_1799(class_1802.field_20412, 16 + rng.nextInt(48)));
        // Food from the whitelist.
        if (chance(rng, 70)) {
            class_1799 f = food(rng, cfg);
            if (!f.method_7960()) out.add(f);
        }
        // Extra steak stack when beef is allowed.
        if (cfg.foodAllowed("cooked_beef") && chance(rng, 40))
            out.add(new class_1799(class_1802.field_8176, 3 + rng.nextInt(6)));
        if (cfg.allow("allowpearls") && chance(rng, 25)) out.add(new class_1799(class_1802.field_8634, 1 + rng.nextInt(4)));
        if (cfg.allow("allowwebs") && chance(rng, 18)) out.add(new class_1799(class_1802.field_8786, 3 + rng.nextInt(4)));
        if (cfg.allow("allowtotems") && chance(rng, 12)) out.add(new class_1799(class_1802.field_8288));
        if (cfg.allow("allowbuckets") && chance(rng, 15)) out.add(new class_1799(class_1802.field_8705));
        if (cfg.allow("allowwindcharges") && chance(rng, 12)) out.add(new class_1799(class_1802.field_49098, 4 + rng.nextInt(8)));

        // List order is the roll order; populateFfaChest decides the slots.
        return out;
    }

    /** Scatters a rolled FFA loot set over random slots of the container. */
    public static void populateFfaChest(class_1263 container, class_7225.class_7874 registries,
                                        RandomGearConfig cfg, Random rng) {
        // Rolls the loot before shuffling the slots, so both draw from rng in that order.
        List<class_1799> loot = rollFfaChestContents(registries, cfg, rng);
        int size = container.method_5439();
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < size; i++) slots.add(i);
        Collections.shuffle(slots, rng);
        int si = 0;
        for (class_1799 st : loot) {
            // Each loot stack gets a distinct random slot. If the roll gives more stacks than the
            // container has slots, the extra stacks are skipped.
            if (st == null || st.method_7960() || si >= slots.size()) continue;
            container.method_5447(slots.get(si++), st);
        }
        container.method_5431();
    }

    /* ===== Pieces ===== */

    private static RandomGearConfig configFor(class_3222 player) {
        // Finds the bot's team by its name string; a bot without a team falls back to the global
        // config in BotSettings.
        TeamManager.BotTeam t = TeamManager.getTeamForBot(player.method_5477().getString());
        return t != null ? t.randomGearConfig : BotSettings.randomGearConfig;
    }

    /** Enchant quality: 0 none, 1 light, 2 good — rolled per item. */
    private static int rollQuality(Random rng, int tier) {
        // Example at tier 2: good is 22, so draws 0 to 21 give 2, 22 to 61 give 1 and 62 to 99
        // give 0. Light stays at 40%, and none falls from 46% at tier 0 to 30% at tier 4.
        int good = 14 + tier * 4; // tier 0: 14%, tier 4: 30%
        int r = rng.nextInt(100);
        if (r < good) return 2;
        if (r < good + 40) return 1;
        return 0;
    }

    private static class_1799 weapon(class_7225.class_7226<class_1887> ench, class_1792 item, Random rng, int tier, boolean doEnch) {
        class_1799 s = new class_1799(item);
        // With enchants off, rollQuality is not called and no enchant draws happen, which shifts
        // every later roll on the same rng.
        int q = doEnch ? rollQuality(rng, tier) : 0;
        if (q > 0) {
            boolean good = q == 2;
            // Sharpness is certain once q > 0: level 3 to 5 when good, 1 to 2 when light. The
            // other enchantments each need their own roll.
            ench(ench, s, class_1893.field_9118, good ? 3 + rng.nextInt(3) : 1 + rng.nextInt(2)); // Sharpness
            // Unbreaking is fixed at 3 for good items and is 1 or 2 for light ones; the level draw
            // happens only in the light case.
            if (chance(rng, good ? 75 : 40)) ench(ench, s, class_1893.field_9119, good ? 3 : 1 + rng.nextInt(2)); // Unbreaking
            if (good && chance(rng, 45)) ench(ench, s, class_1893.field_9124, 1 + rng.nextInt(2)); // Fire Aspect
            if (chance(rng, 25)) ench(ench, s, class_1893.field_9121, good ? 2 : 1); // Looting
        }
        return s;
    }

    private static class_1799 tool(class_7225.class_7226<class_1887> ench, class_1792 item, Random rng, int tier,
                                   boolean doEnch) {
        class_1799 s = new class_1799(item);
        int q = doEnch ? rollQuality(rng, tier) : 0;
        if (q > 0) {
            boolean good = q == 2;
            // Efficiency is 4 to 5 when good and 1 to 3 when light.
            ench(ench, s, class_1893.field_9131, good ? 4 + rng.nextInt(2) : 1 + rng.nextInt(3)); // Efficiency
            if (chance(rng, good ? 70 : 35)) ench(ench, s, class_1893.field_9119, good ? 3 : 1 + rng.nextInt(2));
        }
        return s;
    }

    private static class_1799 bow(class_7225.class_7226<class_1887> ench, class_1792 item, Random rng, int tier, boolean doEnch) {
        class_1799 s = new class_1799(item);
        int q = doEnch ? rollQuality(rng, tier) : 0;
        if (q > 0) {
            boolean good = q == 2;
            ench(ench, s, class_1893.field_9103, good ? 3 + rng.nextInt(3) : 1 + rng.nextInt(2)); // Power
            // Infinity appears only on good bows, 30% of them.
            if (good && chance(rng, 30)) ench(ench, s, class_1893.field_9126, 1); // Infinity
            if (chance(rng, 20)) ench(ench, s, class_1893.field_9116, good ? 2 : 1); // Punch
            if (chance(rng, good ? 60 : 30)) ench(ench, s, class_1893.field_9119, good ? 3 : 1 + rng.nextInt(2));
        }
        return s;
    }

    private static class_1799 crossbow(class_7225.class_7226<class_1887> ench, class_1792 item, Random rng, int tier, boolean doEnch) {
        class_1799 s = new class_1799(item);
        int q = doEnch ? rollQuality(rng, tier) : 0;
        if (q > 0) {
            boolean good = q == 2;
            ench(ench, s, class_1893.field_9098, good ? 2 + rng.nextInt(2) : 1); // Quick Charge
            // Multishot and Piercing never both appear: Piercing is rolled only when the 50%
            // Multishot roll fails.
            if (chance(rng, 50)) ench(ench, s, class_1893.field_9108, 1); // Multishot
            else if (chance(rng, good ? 60 : 35)) ench(ench, s, class_1893.field_9132, good ? 2 + rng.nextInt(3) : 1); // Piercing
            if (chance(rng, good ? 60 : 30)) ench(ench, s, class_1893.field_9119, good ? 3 : 1 + rng.nextInt(2));
        }
        return s;
    }

    private static void enchantArmor(class_7225.class_7226<class_1887> ench, class_1799 s, Random rng, int tier, boolean boots) {
        // Armor always rolls for quality here; the caller decides through doEnch whether this runs
        // at all.
        int q = rollQuality(rng, tier);
        if (q == 0) return;
        boolean good = q == 2;
        // Protection is 3 to 4 when good or 1 to 2 when light; boots get a further 50% Feather
        // Falling roll.
        ench(ench, s, class_1893.field_9111, good ? 3 + rng.nextInt(2) : 1 + rng.nextInt(2)); // Prot
        if (chance(rng, good ? 70 : 35)) ench(ench, s, class_1893.field_9119, good ? 3 : 1 + rng.nextInt(2));
        if (boots && chance(rng, 50)) ench(ench, s, class_1893.field_9129, good ? 3 + rng.nextInt(2) : 1 + rng.nextInt(2)); // Feather Falling
    }

    /** Apply a vanilla enchantment by registry key; skipped silently when
     *  the item can't take it. */
    private static void ench(class_7225.class_7226<class_1887> lookup, class_1799 stack,
                             class_5321<class_1887> key, int level) {
        // The key is resolved through the lookup it is given, so the same helper serves the live
        // registry in apply and the passed registries in the chest roll.
        class_6880<class_1887> h = lookup.method_46747(key);
        if (!h.comp_349().method_8192(stack)) return;
        stack.method_7978(h, level);
    }

    /* ===== Rolling helpers ===== */

    /** Occasionally drops one tier below the requested one. Only ever drops
     *  to a tier the whitelist allows — the per-tier knobs are hard caps. */
    private static int driftDown(int tier, Random rng, int downChance, boolean[] tierOk) {
        // Moves at most one step: at tier 3 with tier 2 allowed and downChance 18, it returns 2 on
        // 18 draws in 100 and 3 otherwise. At tier 0, or when the lower tier is disallowed, no
        // random number is drawn.
        if (tier > 0 && tierOk[tier - 1] && chance(rng, downChance)) return tier - 1;
        return tier;
    }

    /**
     * A percent of 0 never passes, and 100 or more always passes.
     */
    private static boolean chance(Random rng, int percent) { return rng.nextInt(100) < percent; }

    private static void addMany(List<class_1799> list, class_1792 item, int n) {
        for (int k = 0; k < n; k++) list.add(new class_1799(item));
    }

    /**
     * Stews come as a single item; other foods come as stacks of 3 to 15.
     */
    private static class_1799 food(Random rng, RandomGearConfig cfg) {
        /* Soup: ~8% of rolls pick a whitelisted stew. */
        if (chance(rng, 8)) {
            List<class_1792> stews = new ArrayList<>();
            // If no stew is allowed, the soup roll falls through to the normal food pick instead
            // of returning empty.
            for (int i = 0; i < STEWS.length; i++) if (cfg.foodAllowed(STEW_NAMES[i])) stews.add(STEWS[i]);
            if (!stews.isEmpty()) return new class_1799(stews.get(rng.nextInt(stews.size())));
        }
        /* Weighted pick among the ALLOWED foods only. */
        int sum = 0;
        // Only allowed foods add weight. With all allowed the sum is 165, so cooked_beef (weight
        // 24) comes up 24 times in 165.
        for (int i = 0; i < FOODS.length; i++) if (cfg.foodAllowed(FOOD_NAMES[i])) sum += FOODS_W[i];
        if (sum <= 0) return class_1799.field_8037;
        int r = rng.nextInt(sum);
        // Walks the same allowed entries in the same order as the sum, subtracting weights until r
        // goes negative, which picks the entry whose running range holds r.
        for (int i = 0; i < FOODS.length; i++) {
            if (!cfg.foodAllowed(FOOD_NAMES[i])) continue;
            r -= FOODS_W[i];
            if (r < 0) return new class_1799(FOODS[i], 3 + rng.nextInt(13));
        }
        return class_1799.field_8037;
    }

    /** Weighted index pick; zero-sum weights → index 0. */
    private static int weighted(Random rng, int[] weights) {
        int sum = 0;
        for (int w : weights) sum += w;
        if (sum <= 0) return 0;
        // Example with weights {55,33,12}: r = 70 becomes 15 after 55 and then -18 after 33, so
        // index 1.
        int r = rng.nextInt(sum);
        for (int i = 0; i < weights.length; i++) {
            r -= weights[i];
            if (r < 0) return i;
        }
        return weights.length - 1;
    }

    /* ===== Per-category weighted tables ===== */
    private static final int[] OFFHAND_W = {55, 33, 12}; // empty, shield, totem

    /* Foods, their whitelist names (vanilla path names) and weights,
       index-aligned. */
    private static final class_1792[] FOODS = {
            class_1802.field_8176, class_1802.field_8229, class_1802.field_8261, class_1802.field_8544,
            class_1802.field_8347, class_1802.field_8373, class_1802.field_8509, class_1802.field_8752,
            class_1802.field_8512, class_1802.field_8179, class_1802.field_8279, class_1802.field_8497, class_1802.field_8423,
            class_1802.field_8741, class_1802.field_8551, class_1802.field_8186, class_1802.field_16998,
            class_1802.field_28659, class_1802.field_8071, class_1802.field_8233,
    };
    /**
     * FOODS, FOOD_NAMES and FOODS_W must keep the same length and order: food indexes all three
     * with one i, and the name at i is the whitelist key for the item at i.
     */
    private static final String[] FOOD_NAMES = {
            "cooked_beef", "bread", "cooked_porkchop", "cooked_chicken", "cooked_mutton",
            "cooked_cod", "cooked_salmon", "cooked_rabbit", "baked_potato", "carrot",
            "apple", "melon_slice", "cookie", "pumpkin_pie", "dried_kelp", "beetroot",
            "sweet_berries", "glow_berries", "golden_carrot", "chorus_fruit",
    };
    private static final int[] FOODS_W = {24, 20, 14, 14, 8, 8, 8, 5, 10, 6, 6, 6, 5, 5, 6, 4, 5, 3, 6, 2};

    private static final class_1792[] STEWS = {class_1802.field_8208, class_1802.field_8308, class_1802.field_8515, class_1802.field_8766};
    /**
     * Paired with STEWS by index, in the same way.
     */
    private static final String[] STEW_NAMES = {"mushroom_stew", "rabbit_stew", "beetroot_soup", "suspicious_stew"};

    /** Whitelist names of every food and stew, foods first. */
    public static String[] foodNames() {
        // Returns a new array of 24 names, 20 foods and then 4 stews, so changes to it never reach
        // the tables.
        String[] all = new String[FOOD_NAMES.length + STEW_NAMES.length];
        System.arraycopy(FOOD_NAMES, 0, all, 0, FOOD_NAMES.length);
        System.arraycopy(STEW_NAMES, 0, all, FOOD_NAMES.length, STEW_NAMES.length);
        return all;
    }
}
