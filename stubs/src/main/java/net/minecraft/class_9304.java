/* Stand-in for ItemEnchantmentsComponent of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;

/** Enchantments and their levels on a stack. Immutable; changes go through {@link class_9305}. */
public final class class_9304 {
    public static final class_9304 field_49385 = new class_9304(new LinkedHashMap<>());

    private final Map<class_6880<class_1887>, Integer> levels;

    private class_9304(Map<class_6880<class_1887>, Integer> levels) {
        this.levels = levels;
    }

    /** getEnchantments */
    public Set<class_6880<class_1887>> method_57534() { return Collections.unmodifiableSet(levels.keySet()); }

    /** getLevel: 0 when absent. */
    public int method_57536(class_6880<class_1887> enchantment) { return levels.getOrDefault(enchantment, 0); }

    /** isEmpty */
    public boolean method_57543() { return levels.isEmpty(); }

    /** NBT form: {"minecraft:sharpness": 5, ...}. */
    static class_2520 write(class_9304 value, class_7225.class_7874 registries) {
        class_2487 tag = new class_2487();
        value.levels.forEach((e, lvl) -> tag.method_10569(((class_2519) class_9331.id(e)).value(), lvl));
        return tag;
    }

    static class_9304 read(class_2520 nbt, class_7225.class_7874 registries) {
        class_2487 tag = class_9331.compound(nbt);
        Map<class_6880<class_1887>, Integer> levels = new LinkedHashMap<>();
        for (String id : tag.method_10541()) {
            int lvl = class_9331.num(tag.method_10580(id)).intValue();
            if (lvl < 1 || lvl > 255) throw new IllegalArgumentException("Bad enchantment level " + lvl);
            levels.put(class_9331.entry(registries, class_7924.field_41265, new class_2519(id)), lvl);
        }
        return new class_9304(levels);
    }

    @Override public boolean equals(Object o) { return o instanceof class_9304 e && e.levels.equals(levels); }

    @Override public int hashCode() { return levels.hashCode(); }

    @Override public String toString() { return levels.toString(); }

    /** Builder: starts from a component's levels. */
    public static class class_9305 {
        private final Map<class_6880<class_1887>, Integer> levels;

        public class_9305(class_9304 base) {
            this.levels = new LinkedHashMap<>(base.levels);
        }

        /** set(enchantment, level); a level of 0 or less removes it. */
        public void method_57547(class_6880<class_1887> enchantment, int level) {
            if (level <= 0) levels.remove(enchantment);
            else levels.put(enchantment, Math.min(level, 255));
        }

        /** build */
        public class_9304 method_57549() {
            return new class_9304(new LinkedHashMap<>(levels));
        }
    }
}
