/* Stand-in for ComponentType<T> (implied: type of DataComponentTypes fields) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/**
 * A kind of data component: its id and how its values go to and from NBT (the item-stack codec
 * carries that NBT into any format). A type without a writer cannot be saved.
 */
public final class class_9331<T> {
    final String id;
    final Writer<T> writer;
    final Reader<T> reader;

    interface Writer<T> { class_2520 write(T value, class_7225.class_7874 registries); }

    interface Reader<T> { T read(class_2520 nbt, class_7225.class_7874 registries); }

    class_9331(String id, Writer<T> writer, Reader<T> reader) {
        this.id = id;
        this.writer = writer;
        this.reader = reader;
    }

    @Override public String toString() { return id; }

    // ---- helpers for the component readers and writers ----

    static String str(class_2520 nbt) {
        if (nbt instanceof class_2519 s) return s.value();
        throw new IllegalArgumentException("Not a string: " + nbt);
    }

    static Number num(class_2520 nbt) {
        if (nbt instanceof class_2514 n) return n.method_10702();
        throw new IllegalArgumentException("Not a number: " + nbt);
    }

    static class_2487 compound(class_2520 nbt) {
        if (nbt instanceof class_2487 c) return c;
        throw new IllegalArgumentException("Not a compound: " + nbt);
    }

    static class_2499 list(class_2520 nbt) {
        if (nbt instanceof class_2499 l) return l;
        throw new IllegalArgumentException("Not a list: " + nbt);
    }

    /** A registry entry as its id. */
    static class_2520 id(class_6880<?> entry) {
        return new class_2519(entry.method_40230().orElseThrow(() -> new IllegalArgumentException("Unregistered entry " + entry))
                .method_29177().toString());
    }

    /** The entry of {@code registry} named by the id in {@code nbt}; an unknown id fails. */
    static <E> class_6880.class_6883<E> entry(class_7225.class_7874 registries, class_5321<class_2378<E>> registry, class_2520 nbt) {
        class_2960 id = class_2960.method_12829(str(nbt));
        if (id == null) throw new IllegalArgumentException("Bad id: " + nbt);
        return registries.<E>method_46762(registry).method_46746(class_5321.method_29179(registry, id))
                .orElseThrow(() -> new IllegalArgumentException("Unknown " + registry.method_29177().method_12832() + ": " + id));
    }
}
