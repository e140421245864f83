/* Stand-in for PlayerInventory of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;

/**
 * A player's inventory: 41 slots, as in the game's numbering: 0..8 the hotbar, 9..35 the main
 * inventory, 36..39 boots, leggings, chestplate and helmet, 40 the offhand.
 */
public class class_1661 implements class_1263 {
    /** The selected hotbar slot (0..8). */
    public int field_7545;
    /** The player the inventory belongs to. */
    public final class_1657 field_7546;
    private final class_1799[] stacks = new class_1799[41];

    public class_1661(class_1657 player) {
        this.field_7546 = player;
        Arrays.fill(stacks, class_1799.field_8037);
    }

    @Override public int method_5439() { return stacks.length; }
    @Override public class_1799 method_5438(int slot) { return slot >= 0 && slot < stacks.length ? stacks[slot] : class_1799.field_8037; }
    @Override public void method_5447(int slot, class_1799 stack) { stacks[slot] = stack.method_7960() ? class_1799.field_8037 : stack; }

    /** clear */
    public void method_5448() { Arrays.fill(stacks, class_1799.field_8037); }

    /** getEmptySlot: the first empty hotbar or main slot, or -1. */
    public int method_7376() {
        for (int i = 0; i < 36; i++) if (stacks[i].method_7960()) return i;
        return -1;
    }

    /** getSelectedStack */
    public class_1799 method_7391() { return stacks[field_7545]; }

    /**
     * insertStack: puts what fits of the stack into the hotbar and main slots (onto equal stacks
     * first, then into empty slots) and shrinks it by that much. False when nothing fitted.
     */
    public boolean method_7394(class_1799 stack) {
        // The game tops up the selected slot and the offhand first; this stub fills 0..35 in order
        // and never the offhand.
        return insert(stack, 0, 36);
    }

    /** Moves what fits of {@code stack} into slots [from, to), shrinking it; true if anything moved. */
    boolean insert(class_1799 stack, int from, int to) {
        if (stack.method_7960()) return false;
        int before = stack.method_7947();
        for (int i = from; i < to && !stack.method_7960(); i++) {
            class_1799 here = stacks[i];
            if (here.method_7960() || !class_1799.method_7973(here.method_46651(1), stack.method_46651(1))) continue;
            int n = Math.min(stack.method_7947(), here.method_7914() - here.method_7947());
            if (n <= 0) continue;
            here.method_7933(n);
            stack.method_7934(n);
        }
        for (int i = from; i < to && !stack.method_7960(); i++) {
            if (!stacks[i].method_7960()) continue;
            int n = Math.min(stack.method_7947(), stack.method_7914());
            stacks[i] = stack.method_46651(n);
            stack.method_7934(n);
        }
        return stack.method_7947() < before;
    }
}
