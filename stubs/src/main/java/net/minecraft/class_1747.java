/* Stand-in for BlockItem of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/** An item that places a block; making it links the block back to it ({@link class_2248#method_8389}). */
public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block) {
        this.block = block;
        block.item = this;
    }

    /** getBlock */
    public class_2248 method_7711() { return block; }
}
