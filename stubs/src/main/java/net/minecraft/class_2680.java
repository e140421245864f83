/* Stand-in for BlockState of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** The state of a block in the world; the stand-in has one state per block, so it answers from its block. */
public class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) { this.block = block; }

    public class_2248 method_26204() { return block; }

    public boolean method_26215() { return block instanceof class_2189; }
    public boolean method_27852(class_2248 b) { return block == b; }
    public boolean method_45474() { return block.replaceable(); }
    public boolean method_51176() { return !method_26227().method_15769(); }
    /** Solid: a block that stops movement (not air, fluids or cobweb). */
    public boolean method_51366() { return block.shape != class_2248.Shape.NONE; }
    /** Whether the face toward {@code side} is a full solid square (full cubes only). */
    public boolean method_26206(class_1937 world, class_2338 pos, class_2350 side) { return block.shape == class_2248.Shape.FULL; }
    public float method_26214(class_1937 world, class_2338 pos) { return block.hardness; }
    /**
     * calcBlockBreakingDelta: the share of the block one tick of mining breaks with the held item
     * (1 for blocks that break at once, 0 for unbreakable ones).
     */
    public float method_26165(class_1657 player, class_1922 world, class_2338 pos) {
        if (block.hardness < 0) return 0.0F;
        // This always divides by 30; the game divides by 100 when the held item cannot harvest the
        // block.
        return block.hardness == 0 ? 1.0F : player.method_6047().method_7924(this) / block.hardness / 30.0F;
    }
    public class_265 method_26220(class_1937 world, class_2338 pos) {
        return block.shape == class_2248.Shape.NONE ? class_265.EMPTY : class_265.FULL;
    }
    public class_3610 method_26227() { return block.fluidState(); }

    @Override public String toString() { return block.toString(); }
}
