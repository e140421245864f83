/* Stand-in for NbtCompound of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.*;

/** A string-keyed NBT node; keys keep their insertion order. Typed getters answer a default when the key is missing or of another type. */
public class class_2487 implements class_2520 {
    /**
     * Keys keep insertion order here; the game's compound keeps its entries in a HashMap, which
     * has no set key order.
     */
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public class_2487() { }

    /** The keys (a live view). */
    public Set<String> method_10541() { return entries.keySet(); }

    public boolean method_10545(String key) { return entries.containsKey(key); }

    /** The list under {@code key}, if that is a list. */
    public Optional<class_2499> method_10554(String key) {
        return entries.get(key) instanceof class_2499 l ? Optional.of(l) : Optional.empty();
    }

    /** Booleans are stored as bytes 1/0, as in the game. */
    public void method_10556(String key, boolean value) { entries.put(key, class_2514.of((byte) (value ? 1 : 0))); }

    /** Puts {@code element} and answers what the key held before (or null). */
    public class_2520 method_10566(String key, class_2520 element) { return entries.put(key, element); }

    public void method_10569(String key, int value) { entries.put(key, class_2514.of(value)); }

    public class_2520 method_10580(String key) { return entries.get(key); }

    public void method_10582(String key, String value) { entries.put(key, new class_2519(value)); }

    public int method_68083(String key, int fallback) {
        return entries.get(key) instanceof class_2514 n ? n.method_10702().intValue() : fallback;
    }

    public String method_68564(String key, String fallback) {
        return entries.get(key) instanceof class_2519 s ? s.value() : fallback;
    }

    /** Any number counts: non-zero is true (a JSON round trip may turn the stored byte into an int). */
    public boolean method_68566(String key, boolean fallback) {
        return entries.get(key) instanceof class_2514 n ? n.method_10702().doubleValue() != 0 : fallback;
    }

    /** The compound under {@code key}, or a new empty one. */
    public class_2487 method_68568(String key) {
        return entries.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    @Override public byte method_10711() { return 10; }

    @Override
    public class_2487 method_10707() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v.method_10707()));
        return copy;
    }

    @Override
    public void method_10713(DataOutput out) throws IOException {
        for (Map.Entry<String, class_2520> e : entries.entrySet()) {
            out.writeByte(e.getValue().method_10711());
            out.writeUTF(e.getKey());
            e.getValue().method_10713(out);
        }
        out.writeByte(0);
    }

    @Override public boolean equals(Object o) { return o instanceof class_2487 c && c.entries.equals(entries); }

    @Override public int hashCode() { return entries.hashCode(); }

    @Override
    public String toString() {
        StringJoiner j = new StringJoiner(",", "{", "}");
        entries.forEach((k, v) -> j.add(k + ":" + v));
        return j.toString();
    }
}
