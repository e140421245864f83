/* Stand-in for NbtComponent of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.function.Consumer;

/** Free-form NBT on a stack (CUSTOM_DATA). Immutable: the compound is copied in and out. */
public final class class_9279 {
    private final class_2487 nbt;

    private class_9279(class_2487 nbt) {
        this.nbt = nbt;
    }

    /** of(nbt) */
    public static class_9279 method_57456(class_2487 nbt) {
        return new class_9279(nbt.method_10707());
    }

    /** apply(type, stack, edit): edits a copy of the stack's compound (an empty one if it has none) and sets it back. */
    public static void method_57452(class_9331<class_9279> type, class_1799 stack, Consumer<class_2487> edit) {
        class_9279 current = stack.method_58694(type);
        class_2487 nbt = current != null ? current.method_57461() : new class_2487();
        edit.accept(nbt);
        // Sets even an empty compound; the game removes the component when the edit leaves it
        // empty.
        stack.method_57379(type, new class_9279(nbt));
    }

    /** copyNbt */
    public class_2487 method_57461() {
        return nbt.method_10707();
    }

    @Override public boolean equals(Object o) { return o instanceof class_9279 c && c.nbt.equals(nbt); }

    @Override public int hashCode() { return nbt.hashCode(); }

    @Override public String toString() { return nbt.toString(); }
}
