/* Stand-in for Items of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.Random;

/**
 * The items, each registered in the item registry under its game id (registration order gives the
 * raw ids, air first). The table sets what the host reads: stack size, durability, melee damage
 * and speed, armour, food, use time, tags.
 */
public class class_1802 {
    /**
     * The registry here holds only this short list of items, so raw ids taken from this order
     * differ from the game's, where the full item list sets the numbering.
     */
    public static final class_1792 field_8162 = reg("air", new class_1792());

    // ---- weapons and tools: wood, copper, iron, diamond, netherite ----
    public static final class_1792 field_8091 = sword("wooden_sword", 4, 59);
    public static final class_1792 field_61338 = sword("copper_sword", 5, 190);
    public static final class_1792 field_8371 = sword("iron_sword", 6, 250);
    public static final class_1792 field_8802 = sword("diamond_sword", 7, 1561);
    public static final class_1792 field_22022 = sword("netherite_sword", 8, 2031);
    public static final class_1792 field_8406 = tool("wooden_axe", "axe", 7, 0.8F, 59, 2);
    public static final class_1792 field_61341 = tool("copper_axe", "axe", 9, 0.8F, 190, 5);
    public static final class_1792 field_8475 = tool("iron_axe", "axe", 9, 0.9F, 250, 6);
    public static final class_1792 field_8556 = tool("diamond_axe", "axe", 9, 1.0F, 1561, 8);
    public static final class_1792 field_22025 = tool("netherite_axe", "axe", 10, 1.0F, 2031, 9);
    public static final class_1792 field_8647 = tool("wooden_pickaxe", "pickaxe", 2, 1.2F, 59, 2);
    public static final class_1792 field_61340 = tool("copper_pickaxe", "pickaxe", 3, 1.2F, 190, 5);
    public static final class_1792 field_8403 = tool("iron_pickaxe", "pickaxe", 4, 1.2F, 250, 6);
    public static final class_1792 field_8377 = tool("diamond_pickaxe", "pickaxe", 5, 1.2F, 1561, 8);
    public static final class_1792 field_22024 = tool("netherite_pickaxe", "pickaxe", 6, 1.2F, 2031, 9);
    public static final class_1792 field_8876 = tool("wooden_shovel", "shovel", 2.5F, 1.0F, 59, 2);
    public static final class_1792 field_61339 = tool("copper_shovel", "shovel", 3.5F, 1.0F, 190, 5);
    public static final class_1792 field_8699 = tool("iron_shovel", "shovel", 4.5F, 1.0F, 250, 6);
    public static final class_1792 field_8250 = tool("diamond_shovel", "shovel", 5.5F, 1.0F, 1561, 8);
    public static final class_1792 field_22023 = tool("netherite_shovel", "shovel", 6.5F, 1.0F, 2031, 9);
    public static final class_1792 field_49814 = reg("mace", new class_1792().durability(500).melee(6, 0.6F).kind("mace", 1));
    public static final class_1792 field_8547 = reg("trident", new class_1835().durability(250).melee(9, 1.1F).kind("trident", 1).use(72000));
    public static final class_1792 field_8102 = reg("bow", new class_1753().durability(384).kind("bow", 1).use(72000));
    public static final class_1792 field_8399 = reg("crossbow", new class_1764().durability(465).kind("crossbow", 1).use(72000));
    /** The Orbital Strike Cannon is a fishing rod named for it (OrbitalStrikeController). */
    public static final class_1792 field_8378 = reg("fishing_rod", new class_1792().durability(64).kind("fishing_rod", 1));
    public static final class_1792 field_8868 = reg("shears", new class_1792().durability(238).kind("shears", 1.5F));
    public static final class_1792 field_8884 = reg("flint_and_steel", new class_1792().durability(64));

    // ---- armour: leather, copper, iron, diamond, netherite ----
    public static final class_1792 field_8267 = armor("leather_helmet", class_1304.field_6169, 1, 0, 55);
    public static final class_1792 field_8577 = armor("leather_chestplate", class_1304.field_6174, 3, 0, 80);
    public static final class_1792 field_8570 = armor("leather_leggings", class_1304.field_6172, 2, 0, 75);
    public static final class_1792 field_8370 = armor("leather_boots", class_1304.field_6166, 1, 0, 65);
    public static final class_1792 field_61343 = armor("copper_helmet", class_1304.field_6169, 2, 0, 121);
    public static final class_1792 field_61344 = armor("copper_chestplate", class_1304.field_6174, 4, 0, 176);
    public static final class_1792 field_61345 = armor("copper_leggings", class_1304.field_6172, 3, 0, 165);
    public static final class_1792 field_61346 = armor("copper_boots", class_1304.field_6166, 1, 0, 143);
    public static final class_1792 field_8743 = armor("iron_helmet", class_1304.field_6169, 2, 0, 165);
    public static final class_1792 field_8523 = armor("iron_chestplate", class_1304.field_6174, 6, 0, 240);
    public static final class_1792 field_8396 = armor("iron_leggings", class_1304.field_6172, 5, 0, 225);
    public static final class_1792 field_8660 = armor("iron_boots", class_1304.field_6166, 2, 0, 195);
    public static final class_1792 field_8805 = armor("diamond_helmet", class_1304.field_6169, 3, 2, 363);
    public static final class_1792 field_8058 = armor("diamond_chestplate", class_1304.field_6174, 8, 2, 528);
    public static final class_1792 field_8348 = armor("diamond_leggings", class_1304.field_6172, 6, 2, 495);
    public static final class_1792 field_8285 = armor("diamond_boots", class_1304.field_6166, 3, 2, 429);
    /**
     * Only armour points and toughness are passed for netherite pieces in this stub; in the game
     * each netherite piece also gives 0.1 knockback resistance.
     */
    public static final class_1792 field_22027 = armor("netherite_helmet", class_1304.field_6169, 3, 3, 407);
    public static final class_1792 field_22028 = armor("netherite_chestplate", class_1304.field_6174, 8, 3, 592);
    public static final class_1792 field_22029 = armor("netherite_leggings", class_1304.field_6172, 6, 3, 555);
    public static final class_1792 field_22030 = armor("netherite_boots", class_1304.field_6166, 3, 3, 481);
    public static final class_1792 field_8090 = armor("turtle_helmet", class_1304.field_6169, 2, 0, 275);
    /** Worn in the chest slot but gives no armour. */
    public static final class_1792 field_8833 = reg("elytra", new class_1792().wear(class_1304.field_6174, 0, 0).durability(432));
    public static final class_1792 field_8255 = reg("shield", shield());
    public static final class_1792 field_8288 = reg("totem_of_undying", new class_1792().stack(1));

    // ---- consumables ----
    public static final class_1792 field_8463 = reg("golden_apple", new class_1792().food(4, 9.6F, true).consumed((s, u) -> {
        u.method_6092(new class_1293(class_1294.field_5924, 100, 1));
        u.method_6073(Math.max(u.method_6067(), 4.0F));
    }));
    public static final class_1792 field_8367 = reg("enchanted_golden_apple", new class_1792().food(4, 9.6F, true).consumed((s, u) -> {
        u.method_6092(new class_1293(class_1294.field_5924, 400, 1));
        u.method_6092(new class_1293(class_1294.field_5907, 6000, 0));
        u.method_6092(new class_1293(class_1294.field_5918, 6000, 0));
        // As with the golden apple, this stub sets the absorption amount directly to at least 16.
        // The game applies Absorption IV for 2400 ticks.
        u.method_6073(Math.max(u.method_6067(), 16.0F));
    }));
    /**
     * No use cooldown is set here, while in the game eating a chorus fruit puts it on a one-second
     * cooldown.
     */
    public static final class_1792 field_8233 = reg("chorus_fruit", new class_1792().food(4, 2.4F, true).consumed((s, u) -> chorusTeleport(u)));
    public static final class_1792 field_20417 = reg("honey_bottle", new class_1792().food(6, 1.2F, true).use(40).stack(16)
            .consumed((s, u) -> u.method_6016(class_1294.field_5899)));
    /** Drinking applies the stack's potion effects. */
    public static final class_1792 field_8574 = reg("potion", new class_1792().stack(1).use(32).consumed((s, u) -> {
        class_1844 contents = s.method_58694(class_9334.field_49651);
        if (contents != null) for (class_1293 e : contents.method_57397()) u.method_6092(new class_1293(e.method_5579(), e.method_5584(), e.method_5578()));
    }));
    public static final class_1792 field_8436 = reg("splash_potion", new class_1792().stack(1));
    public static final class_1792 field_8287 = reg("experience_bottle", new class_1792());
    public static final class_1792 field_8634 = reg("ender_pearl", new class_1792().stack(16));
    public static final class_1792 field_49098 = reg("wind_charge", new class_1792());
    public static final class_1792 field_49821 = reg("breeze_rod", new class_1792());
    public static final class_1792 field_8543 = reg("snowball", new class_1792().stack(16));
    public static final class_1792 field_8639 = reg("firework_rocket", new class_1792());
    public static final class_1792 field_8107 = reg("arrow", new class_1792());
    public static final class_1792 field_8236 = reg("spectral_arrow", new class_1792());
    public static final class_1792 field_8301 = reg("end_crystal", new class_1792());
    public static final class_1792 field_8705 = reg("water_bucket", new class_1792().stack(1));
    public static final class_1792 field_8550 = reg("bucket", new class_1792().stack(16));
    public static final class_1792 field_8069 = reg("tnt_minecart", new class_1792().stack(1));
    /** Used on water or the ground it puts a boat there (class_3225). */
    public static final class_1792 field_8533 = reg("oak_boat", new class_1792().stack(1));

    // ---- foods (nutrition, saturation) ----
    public static final class_1792 field_8176 = food("cooked_beef", 8, 12.8F);
    public static final class_1792 field_8229 = food("bread", 5, 6.0F);
    public static final class_1792 field_8261 = food("cooked_porkchop", 8, 12.8F);
    public static final class_1792 field_8544 = food("cooked_chicken", 6, 7.2F);
    public static final class_1792 field_8347 = food("cooked_mutton", 6, 9.6F);
    public static final class_1792 field_8373 = food("cooked_cod", 5, 6.0F);
    public static final class_1792 field_8509 = food("cooked_salmon", 6, 9.6F);
    public static final class_1792 field_8752 = food("cooked_rabbit", 5, 6.0F);
    public static final class_1792 field_8512 = food("baked_potato", 5, 6.0F);
    public static final class_1792 field_8179 = food("carrot", 3, 3.6F);
    public static final class_1792 field_8279 = food("apple", 4, 2.4F);
    public static final class_1792 field_8497 = food("melon_slice", 2, 1.2F);
    public static final class_1792 field_8423 = food("cookie", 2, 0.4F);
    public static final class_1792 field_8741 = food("pumpkin_pie", 8, 4.8F);
    public static final class_1792 field_8551 = reg("dried_kelp", new class_1792().food(1, 0.6F, false).use(16));
    public static final class_1792 field_8186 = food("beetroot", 1, 1.2F);
    public static final class_1792 field_16998 = food("sweet_berries", 2, 0.4F);
    public static final class_1792 field_28659 = food("glow_berries", 2, 0.4F);
    public static final class_1792 field_8071 = food("golden_carrot", 6, 14.4F);
    public static final class_1792 field_8208 = reg("mushroom_stew", new class_1792().food(6, 7.2F, false).stack(1));
    public static final class_1792 field_8308 = reg("rabbit_stew", new class_1792().food(10, 12.0F, false).stack(1));
    public static final class_1792 field_8515 = reg("beetroot_soup", new class_1792().food(6, 7.2F, false).stack(1));
    /**
     * Eating gives no status effect in this stub, while in the game the stew applies the effects
     * stored on the stack.
     */
    public static final class_1792 field_8766 = reg("suspicious_stew", new class_1792().food(6, 7.2F, false).stack(1));

    // ---- blocks ----
    public static final class_1792 field_8786 = reg("cobweb", new class_1747(class_2246.field_10343));
    public static final class_1792 field_8281 = reg("obsidian", new class_1747(class_2246.field_10540));
    public static final class_1792 field_23141 = reg("respawn_anchor", new class_1747(class_2246.field_23152));
    public static final class_1792 field_8801 = reg("glowstone", new class_1747(class_2246.field_10171));
    public static final class_1792 field_8626 = reg("tnt", new class_1747(class_2246.field_10375));
    public static final class_1792 field_20412 = reg("cobblestone", new class_1747(class_2246.field_10445));
    public static final class_1792 field_16482 = reg("scaffolding", new class_1747(class_2246.field_16492));
    public static final class_1792 field_8129 = reg("rail", new class_1747(class_2246.field_10167));
    public static final class_1792 field_8106 = reg("chest", new class_1747(class_2246.field_10034));
    public static final class_1792 field_8466 = reg("ender_chest", new class_1747(class_2246.field_10443));
    public static final class_1792 field_8239 = reg("hopper", new class_1747(class_2246.field_10312));
    public static final class_1792 field_8545 = shulker("shulker_box", class_2246.field_10603);
    public static final class_1792 field_8722 = shulker("white_shulker_box", class_2246.field_10199);
    public static final class_1792 field_8380 = shulker("orange_shulker_box", class_2246.field_10407);
    public static final class_1792 field_8050 = shulker("magenta_shulker_box", class_2246.field_10063);
    public static final class_1792 field_8829 = shulker("light_blue_shulker_box", class_2246.field_10203);
    public static final class_1792 field_8271 = shulker("yellow_shulker_box", class_2246.field_10600);
    public static final class_1792 field_8548 = shulker("lime_shulker_box", class_2246.field_10275);
    public static final class_1792 field_8520 = shulker("pink_shulker_box", class_2246.field_10051);
    public static final class_1792 field_8627 = shulker("gray_shulker_box", class_2246.field_10140);
    public static final class_1792 field_8451 = shulker("light_gray_shulker_box", class_2246.field_10320);
    public static final class_1792 field_8213 = shulker("cyan_shulker_box", class_2246.field_10532);
    public static final class_1792 field_8816 = shulker("purple_shulker_box", class_2246.field_10268);
    public static final class_1792 field_8350 = shulker("blue_shulker_box", class_2246.field_10605);
    public static final class_1792 field_8584 = shulker("brown_shulker_box", class_2246.field_10373);
    public static final class_1792 field_8461 = shulker("green_shulker_box", class_2246.field_10055);
    public static final class_1792 field_8676 = shulker("red_shulker_box", class_2246.field_10068);
    public static final class_1792 field_8268 = shulker("black_shulker_box", class_2246.field_10371);

    // ---- menu icons (the stained glass panes, heads and end rod are not placeable in the stand-in) ----
    public static final class_1792 field_8736 = reg("white_stained_glass_pane", new class_1792());
    public static final class_1792 field_8761 = reg("orange_stained_glass_pane", new class_1792());
    public static final class_1792 field_8119 = reg("magenta_stained_glass_pane", new class_1792());
    public static final class_1792 field_8196 = reg("light_blue_stained_glass_pane", new class_1792());
    public static final class_1792 field_8703 = reg("yellow_stained_glass_pane", new class_1792());
    public static final class_1792 field_8581 = reg("lime_stained_glass_pane", new class_1792());
    public static final class_1792 field_8500 = reg("pink_stained_glass_pane", new class_1792());
    public static final class_1792 field_8871 = reg("gray_stained_glass_pane", new class_1792());
    public static final class_1792 field_8240 = reg("light_gray_stained_glass_pane", new class_1792());
    public static final class_1792 field_8085 = reg("cyan_stained_glass_pane", new class_1792());
    public static final class_1792 field_8739 = reg("purple_stained_glass_pane", new class_1792());
    public static final class_1792 field_8747 = reg("blue_stained_glass_pane", new class_1792());
    public static final class_1792 field_8501 = reg("brown_stained_glass_pane", new class_1792());
    public static final class_1792 field_8656 = reg("green_stained_glass_pane", new class_1792());
    public static final class_1792 field_8879 = reg("red_stained_glass_pane", new class_1792());
    public static final class_1792 field_8157 = reg("black_stained_glass_pane", new class_1792());
    public static final class_1792 field_8575 = reg("player_head", new class_1792().wear(class_1304.field_6169, 0, 0).stack(64));
    public static final class_1792 field_8398 = reg("skeleton_skull", new class_1792().wear(class_1304.field_6169, 0, 0).stack(64));
    public static final class_1792 field_8529 = reg("book", new class_1792());
    public static final class_1792 field_8674 = reg("writable_book", new class_1792().stack(1));
    public static final class_1792 field_8407 = reg("paper", new class_1792());
    public static final class_1792 field_8077 = reg("barrier", new class_1792());
    public static final class_1792 field_8448 = reg("name_tag", new class_1792());
    public static final class_1792 field_8251 = reg("compass", new class_1792().kind("compass", 1));
    public static final class_1792 field_8073 = reg("rabbit_foot", new class_1792());
    public static final class_1792 field_8600 = reg("stick", new class_1792());
    public static final class_1792 field_8449 = reg("ender_eye", new class_1792());
    public static final class_1792 field_8153 = reg("feather", new class_1792());
    public static final class_1792 field_8056 = reg("end_rod", new class_1792());

    static {
        // Kit ids name these too (KitCompactCodec.ITEM_DICT); spears carry the 1.21.11 spear components.
        reg("lingering_potion", new class_1792().stack(1));
        reg("crying_obsidian", new class_1747(class_2246.field_22423));
        spear("wooden_spear", 2, 59);
        spear("stone_spear", 3, 131);
        spear("copper_spear", 3, 190);
        spear("iron_spear", 4, 250);
        spear("golden_spear", 2, 32);
        spear("diamond_spear", 5, 1561);
        spear("netherite_spear", 6, 2031);
    }

    private static class_1792 reg(String path, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(path), item);
    }

    private static class_1792 sword(String path, float damage, int durability) {
        return reg(path, new class_1792().durability(durability).melee(damage, 1.6F).kind("sword", 1.5F).tag(class_3489.field_42611));
    }

    private static class_1792 tool(String path, String kind, float damage, float speed, int durability, float miningSpeed) {
        class_1792 item = new class_1792().durability(durability).melee(damage, speed).kind(kind, miningSpeed);
        return reg(path, kind.equals("axe") ? item.tag(class_3489.field_42612) : item);
    }

    private static class_1792 armor(String path, class_1304 slot, int points, float toughness, int durability) {
        return reg(path, new class_1792().wear(slot, points, toughness).durability(durability));
    }

    private static class_1792 food(String path, int nutrition, float saturation) {
        return reg(path, new class_1792().food(nutrition, saturation, false));
    }

    private static class_1792 shulker(String path, class_2248 block) {
        return reg(path, new class_1747(block).stack(1));
    }

    private static class_1792 shield() {
        return new class_1792().wear(class_1304.field_6171, 0, 0).durability(336).use(72000)
                .component(class_9334.field_56396, new class_10707(0.25F, 1.0F));
    }

    private static void spear(String path, float damage, int durability) {
        reg(path, new class_1792().durability(durability).melee(damage, 1.0F).kind("spear", 1).use(72000).tag(class_3489.field_63257)
                .component(class_9334.field_63632, new class_12123(10, damage))
                .component(class_9334.field_63631, new class_12125(damage)));
    }

    private static final Random RANDOM = new Random();

    /** A chorus fruit moves the eater to a random free spot up to 8 blocks away (16 tries, as in the game). */
    private static void chorusTeleport(class_1309 user) {
        class_1937 world = user.method_73183();
        for (int i = 0; i < 16; i++) {
            double x = user.method_23317() + (RANDOM.nextDouble() - 0.5) * 16.0;
            double y = Math.floor(user.method_23318()) + RANDOM.nextInt(16) - 8;
            double z = user.method_23321() + (RANDOM.nextDouble() - 0.5) * 16.0;
            class_2338 feet = class_2338.method_49637(x, y, z);
            // The spot is taken only when the feet and head blocks are not solid and the block
            // below is. The game instead keeps the picked y inside the world's height, steps down
            // from it until it finds ground, and then checks the whole hitbox for collisions and
            // liquid.
            if (world.method_8320(feet).method_51366() || world.method_8320(feet.method_10084()).method_51366()
                    || !world.method_8320(feet.method_10074()).method_51366()) continue;
            // This stub only moves the eater and clears its fall distance, while the game also
            // dismounts it and plays the teleport sound and game event.
            user.method_5814(x, feet.method_10264(), z);
            user.field_6017 = 0;
            return;
        }
    }

    protected class_1802() { }
}
