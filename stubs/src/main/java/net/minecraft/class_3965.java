/* Stand-in for BlockHitResult of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** A hit on a block face (type BLOCK, field_1332), or a miss (field_1333) made by {@link #method_17778}. */
public class class_3965 extends class_239 {
    private final class_2350 side;
    private final class_2338 blockPos;
    private final boolean missed;

    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
        this(false, pos, side, blockPos, insideBlock);
    }

    /**
     * Drops pos and insideBlock, which the game's hit result keeps.
     */
    private class_3965(boolean missed, class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
        this.missed = missed;
        this.side = side;
        this.blockPos = blockPos;
    }

    public static class_3965 method_17778(class_243 pos, class_2350 side, class_2338 blockPos) {
        return new class_3965(true, pos, side, blockPos, false);
    }

    public class_2338 method_17777() { return blockPos; }
    public class_2350 method_17780() { return side; }

    @Override
    public class_239.class_240 method_17783() { return missed ? class_239.class_240.field_1333 : class_239.class_240.field_1332; }
}
