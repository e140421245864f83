/* Stand-in for com.mojang.serialization.DynamicOps of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.serialization;

import java.util.*;

/**
 * A data format (JSON, NBT) seen through the few shapes a codec needs: numbers, strings, lists
 * and string-keyed maps. {@link #convertTo} moves a value between two formats, which is how the
 * item-stack codec writes one tree and hands it to any format.
 */
public interface DynamicOps<T> {
    T empty();

    /** A number; formats that keep number kinds (NBT) keep the kind of {@code n} (Byte, Integer, Float...). */
    T createNumeric(Number n);

    T createString(String s);

    T createList(List<T> elements);

    /** A map in the given key order. */
    T createMap(Map<String, T> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<List<T>> getList(T input);

    DataResult<Map<String, T>> getMapValues(T input);

    /** Rebuilds {@code input} in {@code outOps}' format: maps, lists, strings and numbers are carried over. */
    default <U> U convertTo(DynamicOps<U> outOps, T input) {
        Optional<Map<String, T>> map = getMapValues(input).result();
        if (map.isPresent()) {
            Map<String, U> out = new LinkedHashMap<>();
            map.get().forEach((k, v) -> out.put(k, convertTo(outOps, v)));
            return outOps.createMap(out);
        }
        Optional<List<T>> list = getList(input).result();
        if (list.isPresent()) {
            List<U> out = new ArrayList<>();
            for (T e : list.get()) out.add(convertTo(outOps, e));
            return outOps.createList(out);
        }
        Optional<String> s = getStringValue(input).result();
        if (s.isPresent()) return outOps.createString(s.get());
        Optional<Number> n = getNumberValue(input).result();
        if (n.isPresent()) return outOps.createNumeric(n.get());
        return outOps.empty();
    }
}
