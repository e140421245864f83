/* Stand-in for ItemStack of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.*;

/**
 * A stack: an item, a count, and data components. A component reads from the stack's own
 * changes first, then from the item's defaults (food on food items, the spear components).
 * Stacks are mutable and compared by {@link #method_7973}; {@link #method_7972} copies deeply.
 */
public final class class_1799 {
    /**
     * The item-stack codec, for any format: {"id", "count", "components": {id: value}} with only
     * the components that differ from the item's defaults. Ids of registry entries are resolved
     * against the registries of a {@link class_6903}. The empty stack cannot be encoded.
     */
    public static final Codec<class_1799> field_24671 = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_1799 stack) {
            try {
                return DataResult.success(class_2509.field_11560.convertTo(ops, toNbt(stack, registries(ops))));
            } catch (RuntimeException e) {
                return DataResult.error(e::getMessage);
            }
        }

        @Override
        public <T> DataResult<class_1799> parse(DynamicOps<T> ops, T input) {
            try {
                return DataResult.success(fromNbt(ops.convertTo(class_2509.field_11560, input), registries(ops)));
            } catch (RuntimeException e) {
                return DataResult.error(e::getMessage);
            }
        }
    };

    /** EMPTY: the one empty stack (no item, count 0). */
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    // ---- identity and count ----

    /** isEmpty: the EMPTY stack, air, or a count of 0 or less. */
    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    /** getItem (air when empty) */
    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    /** isOf */
    public boolean method_31574(class_1792 other) { return method_7909() == other; }

    /** isIn(tag) */
    public boolean method_31573(class_6862<class_1792> tag) { return method_7909().tags.contains(tag); }

    /** getCount */
    public int method_7947() { return method_7960() ? 0 : count; }

    /** increment */
    public void method_7933(int n) { count += n; }

    /** decrement */
    public void method_7934(int n) { count -= n; }

    /** getMaxCount */
    public int method_7914() { return method_7909().maxCount; }

    /** copy: same item, count and components (component values are immutable, so the map copy is deep). */
    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /** copyWithCount */
    public class_1799 method_46651(int count) {
        if (method_7960()) return field_8037;
        class_1799 copy = method_7972();
        copy.count = count;
        return copy;
    }

    /** areEqual: same item, count and components (both empty counts as equal). */
    public static boolean method_7973(class_1799 a, class_1799 b) {
        if (a.method_7960() || b.method_7960()) return a.method_7960() && b.method_7960();
        return a.item == b.item && a.count == b.count && a.effectiveComponents().equals(b.effectiveComponents());
    }

    /** Two lists of stacks, equal slot by slot under {@link #method_7973} (the stack-list components compare so). */
    static boolean sameStacks(List<class_1799> a, List<class_1799> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) if (!method_7973(a.get(i), b.get(i))) return false;
        return true;
    }

    private Map<class_9331<?>, Object> effectiveComponents() {
        Map<class_9331<?>, Object> all = new HashMap<>(item.components);
        all.putAll(components);
        return all;
    }

    // ---- components ----

    /** get: the stack's value, else the item's default, else null. */
    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) {
        if (method_7960()) return null;
        Object v = components.containsKey(type) ? components.get(type) : item.components.get(type);
        return (T) v;
    }

    /** getOrDefault */
    public <T> T method_58695(class_9331<? extends T> type, T fallback) {
        T v = method_58694(type);
        return v != null ? v : fallback;
    }

    /** contains */
    public boolean method_57826(class_9331<?> type) { return method_58694(type) != null; }

    /** set: answers the previous value; null removes the stack's own value. */
    public <T> T method_57379(class_9331<T> type, T value) {
        T previous = method_58694(type);
        if (value == null) components.remove(type);
        else components.put(type, value);
        return previous;
    }

    // ---- durability, use, enchantments ----

    /** getDamage */
    public int method_7919() {
        Integer d = method_58694(class_9334.field_49629);
        return d == null ? 0 : Math.clamp(d, 0, Math.max(0, method_7936()));
    }

    /** setDamage, kept within 0..max damage. */
    public void method_7974(int damage) {
        method_57379(class_9334.field_49629, Math.clamp(damage, 0, Math.max(0, method_7936())));
    }

    /** getMaxDamage (0 = not damageable) */
    public int method_7936() { return method_7909().maxDamage; }

    /** willBreakNextUse: damageable and one point from breaking. */
    public boolean method_63692() {
        return method_7936() > 0 && method_7919() >= method_7936() - 1;
    }

    /** getMaxUseTime */
    public int method_7935(class_1309 user) { return method_7909().method_7881(this, user); }

    /** finishUsing: eaten or drunk; answers what stays in the hand. */
    public class_1799 method_7910(class_1937 world, class_1309 user) {
        return method_7909().method_7861(this, world, user);
    }

    /** getMiningSpeedMultiplier */
    public float method_7924(class_2680 state) { return method_7909().method_7865(this, state); }

    /** addEnchantment: raises the enchantment to {@code level} (a higher level already there stays). */
    public void method_7978(class_6880<class_1887> enchantment, int level) {
        class_9304 current = method_58695(class_9334.field_49633, class_9304.field_49385);
        class_9304.class_9305 builder = new class_9304.class_9305(current);
        builder.method_57547(enchantment, Math.max(level, current.method_57536(enchantment)));
        method_57379(class_9334.field_49633, builder.method_57549());
    }

    /** getName: the custom name, or the item's name. */
    public class_2561 method_7964() {
        class_2561 custom = method_58694(class_9334.field_49631);
        return custom != null ? custom : method_7909().method_7848();
    }

    @Override
    public String toString() { return method_7947() + " " + method_7909(); }

    // ---- the codec's NBT form ----

    /** Ids are resolved against the registries the format carries (callers pass a {@link class_6903}). */
    private static class_7225.class_7874 registries(DynamicOps<?> ops) {
        return ((class_6903<?>) ops).registries;
    }

    static class_2520 toNbt(class_1799 stack, class_7225.class_7874 registries) {
        if (stack.method_7960()) throw new IllegalArgumentException("Item must not be minecraft:air");
        class_2487 tag = new class_2487();
        tag.method_10582("id", registries.method_30530(class_7924.field_41197).method_10221(stack.item).toString());
        tag.method_10569("count", stack.count);
        class_2487 comps = new class_2487();
        for (Map.Entry<class_9331<?>, Object> e : stack.components.entrySet()) {
            if (e.getValue().equals(stack.item.components.get(e.getKey()))) continue;
            comps.method_10566(e.getKey().id, write(e.getKey(), e.getValue(), registries));
        }
        if (!comps.method_10541().isEmpty()) tag.method_10566("components", comps);
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> class_2520 write(class_9331<T> type, Object value, class_7225.class_7874 registries) {
        if (type.writer == null) throw new IllegalArgumentException("Component " + type + " cannot be saved");
        return type.writer.write((T) value, registries);
    }

    static class_1799 fromNbt(class_2520 nbt, class_7225.class_7874 registries) {
        class_2487 tag = class_9331.compound(nbt);
        class_2960 id = class_2960.method_12829(tag.method_68564("id", ""));
        class_2378<class_1792> items = registries.method_30530(class_7924.field_41197);
        class_1792 item = id == null ? null : items.method_63535(id);
        if (item == null || item == class_1802.field_8162 || !id.equals(items.method_10221(item))) {
            throw new IllegalArgumentException("Unknown or empty item: " + tag.method_10580("id"));
        }
        int count = tag.method_68083("count", 1);
        if (count < 1 || count > 99) throw new IllegalArgumentException("Bad count " + count);
        class_1799 stack = new class_1799(item, count);
        class_2487 comps = tag.method_68568("components");
        for (String key : comps.method_10541()) {
            class_9331<?> type = class_9334.byId(key);
            if (type == null || type.reader == null) throw new IllegalArgumentException("Unknown component " + key);
            stack.components.put(type, type.reader.read(comps.method_10580(key), registries));
        }
        return stack;
    }
}
