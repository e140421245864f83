/* Stand-in for SimpleInventory of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;

/** A fixed number of slots holding stacks, nothing more. */
public class class_1277 implements class_1263 {
    private final class_1799[] stacks;

    public class_1277(int size) {
        stacks = new class_1799[size];
        Arrays.fill(stacks, class_1799.field_8037);
    }

    @Override public int method_5439() { return stacks.length; }
    @Override public class_1799 method_5438(int slot) { return slot >= 0 && slot < stacks.length ? stacks[slot] : class_1799.field_8037; }
    /**
     * Unlike the game, no markDirty call follows.
     */
    @Override public void method_5447(int slot, class_1799 stack) { stacks[slot] = stack.method_7960() ? class_1799.field_8037 : stack; }
}
