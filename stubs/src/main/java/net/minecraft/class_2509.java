/* Stand-in for NbtOps of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.*;

/** The NBT format for codecs: numbers keep their kind, maps are compounds, lists are NBT lists. */
public class class_2509 implements DynamicOps<class_2520> {
    public static final class_2509 field_11560 = new class_2509();

    protected class_2509() { }

    /** NBT has no null; an empty compound stands for "nothing". */
    @Override public class_2520 empty() { return new class_2487(); }

    @Override public class_2520 createNumeric(Number n) { return class_2514.of(n); }

    @Override public class_2520 createString(String s) { return new class_2519(s); }

    @Override
    public class_2520 createList(List<class_2520> elements) {
        class_2499 list = new class_2499();
        list.addAll(elements);
        return list;
    }

    @Override
    public class_2520 createMap(Map<String, class_2520> entries) {
        class_2487 c = new class_2487();
        entries.forEach(c::method_10566);
        return c;
    }

    @Override
    public DataResult<Number> getNumberValue(class_2520 input) {
        if (input instanceof class_2514 n) return DataResult.success(n.method_10702());
        return DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(class_2520 input) {
        if (input instanceof class_2519 s) return DataResult.success(s.value());
        return DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<List<class_2520>> getList(class_2520 input) {
        if (input instanceof class_2499 l) return DataResult.success(new ArrayList<>(l));
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Map<String, class_2520>> getMapValues(class_2520 input) {
        if (!(input instanceof class_2487 c)) return DataResult.error(() -> "Not a compound: " + input);
        Map<String, class_2520> out = new LinkedHashMap<>();
        for (String k : c.method_10541()) out.put(k, c.method_10580(k));
        return DataResult.success(out);
    }

    @Override public String toString() { return "NBT"; }
}
