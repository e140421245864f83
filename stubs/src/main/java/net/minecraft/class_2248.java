/* Stand-in for Block of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.function.Supplier;

/**
 * A block type. The stand-in keeps one state per block (no properties), so {@link #method_9564} is
 * the only state of the block. What the world and the bots ask of a block is its hardness and how
 * it collides.
 */
public class class_2248 {
    /** How a block collides: not at all (air, fluids, cobweb), as a full cube, or as a smaller solid (a chest). */
    public enum Shape { NONE, FULL, PARTIAL }

    private final String id;
    final float hardness;
    final Shape shape;
    private final class_2680 defaultState;
    /** The item that places this block; set by that {@link class_1747} when it is made (null if none). */
    class_1792 item;

    public class_2248(String id, float hardness, Shape shape) {
        this.id = id;
        this.hardness = hardness;
        this.shape = shape;
        this.defaultState = new class_2680(this);
    }

    public class_2680 method_9564() { return defaultState; }

    /** The item form of this block, or null when no item places it. */
    public class_1792 method_8389() { return item; }

    /** Whether placing a block may overwrite this one (air and fluids). */
    boolean replaceable() { return false; }

    /** The fluid this block holds: none, unless it is a fluid block. */
    class_3610 fluidState() { return class_3612.field_15906.method_15785(); }

    /** Called after a block item has placed this block; blocks that react to placement override it. */
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
    }

    /** Drops a stack as an item entity at the block's centre. */
    public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
        // The drop lands at the exact centre here; the game shifts it randomly by up to a quarter
        // block and lowers it by half an item's height.
        class_243 c = class_243.method_24953(pos);
        method_36993(world, () -> new class_1542(world, c.field_1352, c.field_1351, c.field_1350, stack), stack);
    }

    private static void method_36993(class_1937 world, Supplier<class_1542> itemEntity, class_1799 stack) {
        // Unlike the game, this stub checks no block-drop game rule and sets no pickup delay.
        if (world.method_8608() || stack.method_7960()) return;
        world.method_8649(itemEntity.get());
    }

    @Override public String toString() { return id; }
}
