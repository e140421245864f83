/* Stand-in for Blocks of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import net.minecraft.class_2248.Shape;

/**
 * The blocks the project and its bots name or place, with their game ids and hardness. Each is a
 * distinct object; the code compares blocks by identity.
 */
public class class_2246 {
    public static final class_2248 field_10124 = new class_2189("minecraft:air");
    /** The flat ground of every stand-in world is made of this. */
    public static final class_2248 field_10340 = new class_2248("minecraft:stone", 1.5F, Shape.FULL);
    public static final class_2248 field_9987 = new class_2248("minecraft:bedrock", -1.0F, Shape.FULL);
    public static final class_2248 field_10382 = new class_2404("minecraft:water", class_3612.field_15910);
    /** Lit by flint and steel on a block (class_3225). */
    public static final class_2248 field_10036 = new class_2358("minecraft:fire");
    public static final class_2248 field_10343 = new class_2248("minecraft:cobweb", 4.0F, Shape.NONE);
    public static final class_2248 field_10540 = new class_2248("minecraft:obsidian", 50.0F, Shape.FULL);
    public static final class_2248 field_22423 = new class_2248("minecraft:crying_obsidian", 50.0F, Shape.FULL);
    public static final class_2248 field_23152 = new class_4969("minecraft:respawn_anchor", 50.0F);
    public static final class_2248 field_10171 = new class_2248("minecraft:glowstone", 0.3F, Shape.FULL);
    public static final class_2248 field_10375 = new class_2248("minecraft:tnt", 0.0F, Shape.FULL);
    public static final class_2248 field_10029 = new class_2248("minecraft:cactus", 0.4F, Shape.PARTIAL);
    public static final class_2248 field_10092 = new class_2248("minecraft:magma_block", 0.5F, Shape.FULL);
    public static final class_2248 field_10030 = new class_2248("minecraft:slime_block", 0.0F, Shape.FULL);
    public static final class_2248 field_21211 = new class_2248("minecraft:honey_block", 0.0F, Shape.PARTIAL);
    public static final class_2248 field_10034 = new class_2237("minecraft:chest", 2.5F, Shape.PARTIAL, class_2595::new);
    // Placed by the block items of class_1802 (random-gear cobblestone, scaffolding, rails, chests, hoppers).
    public static final class_2248 field_10445 = new class_2248("minecraft:cobblestone", 2.0F, Shape.FULL);
    public static final class_2248 field_16492 = new class_2248("minecraft:scaffolding", 0.0F, Shape.PARTIAL);
    public static final class_2248 field_10167 = new class_2248("minecraft:rail", 0.7F, Shape.NONE);
    public static final class_2248 field_10443 = new class_2248("minecraft:ender_chest", 22.5F, Shape.PARTIAL);
    public static final class_2248 field_10312 = new class_2248("minecraft:hopper", 3.0F, Shape.PARTIAL);
    public static final class_2248 field_10603 = shulkerBox("shulker_box");
    public static final class_2248 field_10199 = shulkerBox("white_shulker_box");
    public static final class_2248 field_10407 = shulkerBox("orange_shulker_box");
    public static final class_2248 field_10063 = shulkerBox("magenta_shulker_box");
    public static final class_2248 field_10203 = shulkerBox("light_blue_shulker_box");
    public static final class_2248 field_10600 = shulkerBox("yellow_shulker_box");
    public static final class_2248 field_10275 = shulkerBox("lime_shulker_box");
    public static final class_2248 field_10051 = shulkerBox("pink_shulker_box");
    public static final class_2248 field_10140 = shulkerBox("gray_shulker_box");
    public static final class_2248 field_10320 = shulkerBox("light_gray_shulker_box");
    public static final class_2248 field_10532 = shulkerBox("cyan_shulker_box");
    public static final class_2248 field_10268 = shulkerBox("purple_shulker_box");
    public static final class_2248 field_10605 = shulkerBox("blue_shulker_box");
    public static final class_2248 field_10373 = shulkerBox("brown_shulker_box");
    public static final class_2248 field_10055 = shulkerBox("green_shulker_box");
    public static final class_2248 field_10068 = shulkerBox("red_shulker_box");
    public static final class_2248 field_10371 = shulkerBox("black_shulker_box");

    private static class_2248 shulkerBox(String name) {
        return new class_2480("minecraft:" + name);
    }

    protected class_2246() { }
}
