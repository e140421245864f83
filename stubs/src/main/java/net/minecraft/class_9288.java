/* Stand-in for ContainerComponent of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;

/** The contents of a container item (a shulker box), slot by slot. Immutable: stacks are copied in and out. */
public final class class_9288 {
    private final List<class_1799> stacks;

    private class_9288(List<class_1799> stacks) {
        this.stacks = stacks;
    }

    /** fromStacks: slot i holds stacks[i]. */
    public static class_9288 method_57493(List<class_1799> stacks) {
        // Trailing empty slots are kept here; the game's fromStacks drops them.
        return new class_9288(stacks.stream().map(class_1799::method_7972).toList());
    }

    /** iterateNonEmpty: copies of the non-empty stacks, in slot order. */
    public List<class_1799> method_59715() {
        return stacks.stream().filter(s -> !s.method_7960()).map(class_1799::method_7972).toList();
    }

    /** Copies of the stacks slot by slot, empty slots included (a placed shulker box takes them in place). */
    List<class_1799> slots() {
        return stacks.stream().map(class_1799::method_7972).toList();
    }

    /** NBT form: the non-empty slots as {slot, item}. */
    static class_2520 write(class_9288 value, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        for (int i = 0; i < value.stacks.size(); i++) {
            if (value.stacks.get(i).method_7960()) continue;
            class_2487 entry = new class_2487();
            entry.method_10569("slot", i);
            entry.method_10566("item", class_1799.toNbt(value.stacks.get(i), registries));
            list.add(entry);
        }
        return list;
    }

    static class_9288 read(class_2520 nbt, class_7225.class_7874 registries) {
        List<class_1799> stacks = new ArrayList<>();
        for (class_2520 e : class_9331.list(nbt)) {
            class_2487 entry = class_9331.compound(e);
            int slot = entry.method_68083("slot", -1);
            if (slot < 0 || slot > 255) throw new IllegalArgumentException("Bad container slot " + slot);
            while (stacks.size() <= slot) stacks.add(class_1799.field_8037);
            stacks.set(slot, class_1799.fromNbt(entry.method_10580("item"), registries));
        }
        return new class_9288(stacks);
    }

    @Override
    public boolean equals(Object o) { return o instanceof class_9288 c && class_1799.sameStacks(c.stacks, stacks); }

    @Override public int hashCode() { return stacks.size(); }

    @Override public String toString() { return stacks.toString(); }
}
