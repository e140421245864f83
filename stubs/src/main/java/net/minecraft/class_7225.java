/* Stand-in for RegistryWrapper of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import com.mojang.serialization.DynamicOps;

import java.util.Optional;

/** Read access to registries. */
public interface class_7225 {
    /** Impl: one registry's elements by key. */
    public static interface class_7226<T> extends class_7225 {
        /** getOptional(key) */
        Optional<class_6880.class_6883<T>> method_46746(class_5321<T> key);

        /** getOrThrow(key): the entry for {@code key}; throws when the registry has none. */
        default class_6880.class_6883<T> method_46747(class_5321<T> key) {
            return method_46746(key).orElseThrow(() -> new IllegalStateException("Missing element " + key));
        }
    }

    /** WrapperLookup: registries by registry key. */
    public static interface class_7874 {
        /** getOptional(registryKey) */
        <T> Optional<class_7226<T>> method_46759(class_5321<? extends class_2378<? extends T>> registryKey);

        /** getOrThrow(registryKey) as the registry itself (every registry here is a {@link class_2378}). */
        @SuppressWarnings("unchecked")
        default <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> registryKey) {
            return (class_2378<E>) this.<E>method_46762(registryKey);
        }

        /** getOrThrow(registryKey); throws when there is no such registry. */
        default <E> class_7225.class_7226<E> method_46762(class_5321<? extends class_2378<? extends E>> registryKey) {
            return this.<E>method_46759(registryKey).orElseThrow(() -> new IllegalStateException("Missing registry: " + registryKey));
        }

        /** getOps(format): the format with these registries attached, for codecs of registry-backed values. */
        default <V> class_6903<V> method_57093(DynamicOps<V> ops) {
            return class_6903.method_46632(ops, this);
        }
    }
}
