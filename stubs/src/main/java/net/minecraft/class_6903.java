/* Stand-in for RegistryOps<T> of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.*;

/** A format together with the registries that ids in it (items, enchantments, potions...) are resolved against. */
public class class_6903<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    /** Read by codecs of registry-backed values (same package). */
    final class_7225.class_7874 registries;

    private class_6903(DynamicOps<T> delegate, class_7225.class_7874 registries) {
        this.delegate = delegate;
        this.registries = registries;
    }

    public static <T> class_6903<T> method_46632(DynamicOps<T> delegate, class_7225.class_7874 registries) {
        return new class_6903<>(delegate, registries);
    }

    /**
     * Forwards only these calls; the game's version forwards every format operation to the
     * delegate.
     */
    @Override public T empty() { return delegate.empty(); }
    @Override public T createNumeric(Number n) { return delegate.createNumeric(n); }
    @Override public T createString(String s) { return delegate.createString(s); }
    @Override public T createList(List<T> elements) { return delegate.createList(elements); }
    @Override public T createMap(Map<String, T> entries) { return delegate.createMap(entries); }
    @Override public DataResult<Number> getNumberValue(T input) { return delegate.getNumberValue(input); }
    @Override public DataResult<String> getStringValue(T input) { return delegate.getStringValue(input); }
    @Override public DataResult<List<T>> getList(T input) { return delegate.getList(input); }
    @Override public DataResult<Map<String, T>> getMapValues(T input) { return delegate.getMapValues(input); }
}
