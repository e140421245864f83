/* Stand-in for RegistryEntry<T> of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.Optional;

/** A handle on a registry element. Each registered element has exactly one {@link class_6883}, so handles compare by identity. */
public interface class_6880<T> {
    /** value */
    T comp_349();

    /** getKey: the element's key. */
    Optional<class_5321<T>> method_40230();

    /** of(value): a handle on a value that is in no registry (it has no key). */
    static <T> class_6880<T> method_40223(T value) {
        return new class_6881<>(value);
    }

    /** Direct: a handle on an unregistered value. */
    public record class_6881<T>(T comp_349) implements class_6880<T> {
        @Override public Optional<class_5321<T>> method_40230() { return Optional.empty(); }
    }

    /** Reference: the handle a registry holds for one of its elements, with its key and raw id. */
    public static final class class_6883<T> implements class_6880<T> {
        private final class_5321<T> key;
        private final T value;
        final int rawId;

        class_6883(class_5321<T> key, T value, int rawId) {
            this.key = key;
            this.value = value;
            this.rawId = rawId;
        }

        @Override public T comp_349() { return value; }

        @Override public Optional<class_5321<T>> method_40230() { return Optional.of(key); }

        /** registryKey */
        public class_5321<T> method_40237() { return key; }

        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
