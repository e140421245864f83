/* Stand-in for Registry<T> of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;

/**
 * A registry: a bijection between ids and elements, with stable raw ids (registration order) and
 * one {@link class_6880.class_6883} per element. Iterates its elements in raw-id order.
 */
public interface class_2378<T> extends class_7225.class_7226<T>, class_2359<T> {
    /** getId: the element's id (the default id for an unregistered element in a defaulted registry, else null). */
    class_2960 method_10221(T value);

    /** getEntry(rawId) */
    Optional<class_6880.class_6883<T>> method_40265(int rawId);

    /** getIndexedEntries: the entries, indexed by the same raw ids as their elements. */
    class_2359<class_6880<T>> method_40295();

    /** getEntry(value); throws for an unregistered element. */
    class_6880<T> method_47983(T value);

    /** get(id): the element, or the default element (air for items), or null when the registry has no default. */
    T method_63535(class_2960 id);

    /** register(registry, id, element): adds it with the next raw id and answers the element. */
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T element) {
        ((class_2370<V>) registry).add(id, element);
        return element;
    }

    /** registerReference(registry, id, element): adds it and answers its entry. */
    static <T> class_6880.class_6883<T> method_47985(class_2378<T> registry, class_2960 id, T element) {
        return ((class_2370<T>) registry).add(id, element);
    }
}
