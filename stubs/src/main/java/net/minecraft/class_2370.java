/* Stand-in for SimpleRegistry of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;

/** The one registry implementation: elements in registration order, looked up by id, key, raw id or identity. */
public class class_2370<T> implements class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    /** For a defaulted registry (items: air) the id answered for unknown ids and elements; otherwise null. */
    private final class_2960 defaultId;
    private final List<class_6880.class_6883<T>> byRawId = new ArrayList<>();
    private final Map<class_2960, class_6880.class_6883<T>> byId = new HashMap<>();
    private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();

    public class_2370(class_5321<? extends class_2378<T>> key) {
        this(key, null);
    }

    class_2370(class_5321<? extends class_2378<T>> key, class_2960 defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /**
     * Nothing here freezes the registry, so elements can be added at any time, unlike Minecraft,
     * where registering into a frozen registry throws.
     */
    class_6880.class_6883<T> add(class_2960 id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key);
        class_6880.class_6883<T> entry = new class_6880.class_6883<>(class_5321.method_29179(key, id), value, byRawId.size());
        byRawId.add(entry);
        byId.put(id, entry);
        byValue.put(value, entry);
        return entry;
    }

    @Override
    public class_2960 method_10221(T value) {
        class_6880.class_6883<T> e = byValue.get(value);
        return e != null ? e.method_40237().method_29177() : defaultId;
    }

    @Override
    public Optional<class_6880.class_6883<T>> method_40265(int rawId) {
        return rawId >= 0 && rawId < byRawId.size() ? Optional.of(byRawId.get(rawId)) : Optional.empty();
    }

    @Override
    public class_2359<class_6880<T>> method_40295() {
        return new class_2359<>() {
            @Override
            public int method_10206(class_6880<T> entry) {
                return entry instanceof class_6880.class_6883<T> r && byRawId.size() > r.rawId && byRawId.get(r.rawId) == r ? r.rawId : -1;
            }

            @Override public int method_10204() { return byRawId.size(); }

            @Override
            public Iterator<class_6880<T>> iterator() {
                return Collections.<class_6880<T>>unmodifiableList(byRawId).iterator();
            }
        };
    }

    @Override
    public class_6880<T> method_47983(T value) {
        class_6880.class_6883<T> e = byValue.get(value);
        if (e == null) throw new IllegalStateException("Unregistered element in " + key + ": " + value);
        return e;
    }

    /**
     * A defaulted lookup lives in this one class here, whereas Minecraft splits it into a separate
     * defaulted registry and the plain one answers null for unknown ids.
     */
    @Override
    public T method_63535(class_2960 id) {
        class_6880.class_6883<T> e = byId.get(id);
        if (e == null && defaultId != null) e = byId.get(defaultId);
        return e != null ? e.comp_349() : null;
    }

    @Override
    public Optional<class_6880.class_6883<T>> method_46746(class_5321<T> elementKey) {
        return Optional.ofNullable(byId.get(elementKey.method_29177()));
    }

    @Override
    public int method_10206(T value) {
        class_6880.class_6883<T> e = byValue.get(value);
        return e != null ? e.rawId : -1;
    }

    @Override public int method_10204() { return byRawId.size(); }

    @Override
    public Iterator<T> iterator() {
        return byRawId.stream().map(class_6880::comp_349).iterator();
    }

    @Override public String toString() { return "Registry[" + key.method_29177() + "]"; }
}
