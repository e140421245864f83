/* Stand-in for Enchantments of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.function.Predicate;

/** The enchantment keys, and the table of every vanilla enchantment (max level, items it goes on) that fills the enchantment registry. */
public class class_1893 {
    public static final class_5321<class_1887> field_9111 = key("protection");
    public static final class_5321<class_1887> field_9129 = key("feather_falling");
    public static final class_5321<class_1887> field_9118 = key("sharpness");
    /** knockback (RandomGearGenerator's comment says Looting, which is field_9110 in the game). */
    public static final class_5321<class_1887> field_9121 = key("knockback");
    public static final class_5321<class_1887> field_9124 = key("fire_aspect");
    public static final class_5321<class_1887> field_9131 = key("efficiency");
    public static final class_5321<class_1887> field_9119 = key("unbreaking");
    public static final class_5321<class_1887> field_9103 = key("power");
    public static final class_5321<class_1887> field_9116 = key("punch");
    /** flame (RandomGearGenerator's comment says Infinity, which is field_9125 in the game). */
    public static final class_5321<class_1887> field_9126 = key("flame");
    public static final class_5321<class_1887> field_9104 = key("riptide");
    public static final class_5321<class_1887> field_9108 = key("multishot");
    public static final class_5321<class_1887> field_9098 = key("quick_charge");
    public static final class_5321<class_1887> field_9132 = key("piercing");

    private static class_5321<class_1887> key(String path) {
        return class_5321.method_29179(class_7924.field_41265, class_2960.method_60656(path));
    }

    private static final Predicate<class_1792> ARMOR = i -> i.armor > 0 && i.slot != null;
    private static final Predicate<class_1792> HEAD = ARMOR.and(i -> i.slot == class_1304.field_6169);
    private static final Predicate<class_1792> LEGS = ARMOR.and(i -> i.slot == class_1304.field_6172);
    private static final Predicate<class_1792> FEET = ARMOR.and(i -> i.slot == class_1304.field_6166);
    private static final Predicate<class_1792> DURABLE = i -> i.maxDamage > 0;

    private static Predicate<class_1792> kind(String... kinds) {
        return i -> {
            for (String k : kinds) if (k.equals(i.kind)) return true;
            return false;
        };
    }

    /** Fills the (per-server) enchantment registry. */
    static void bootstrap(class_2378<class_1887> registry) {
        Predicate<class_1792> melee = kind("sword", "axe", "spear", "mace");
        add(registry, "protection", 4, ARMOR);
        add(registry, "fire_protection", 4, ARMOR);
        add(registry, "feather_falling", 4, FEET);
        add(registry, "blast_protection", 4, ARMOR);
        add(registry, "projectile_protection", 4, ARMOR);
        add(registry, "respiration", 3, HEAD);
        add(registry, "aqua_affinity", 1, HEAD);
        add(registry, "thorns", 3, ARMOR);
        add(registry, "depth_strider", 3, FEET);
        add(registry, "frost_walker", 2, FEET);
        add(registry, "binding_curse", 1, i -> i.slot != null);
        add(registry, "soul_speed", 3, FEET);
        add(registry, "swift_sneak", 3, LEGS);
        add(registry, "sharpness", 5, kind("sword", "axe", "spear"));
        add(registry, "smite", 5, melee);
        add(registry, "bane_of_arthropods", 5, melee);
        add(registry, "knockback", 2, kind("sword", "spear"));
        add(registry, "fire_aspect", 2, kind("sword", "spear", "mace"));
        add(registry, "looting", 3, kind("sword", "spear"));
        add(registry, "sweeping_edge", 3, kind("sword"));
        add(registry, "efficiency", 5, kind("pickaxe", "axe", "shovel", "shears"));
        add(registry, "silk_touch", 1, kind("pickaxe", "axe", "shovel"));
        add(registry, "unbreaking", 3, DURABLE);
        add(registry, "fortune", 3, kind("pickaxe", "axe", "shovel"));
        add(registry, "power", 5, kind("bow"));
        add(registry, "punch", 2, kind("bow"));
        add(registry, "flame", 1, kind("bow"));
        add(registry, "infinity", 1, kind("bow"));
        add(registry, "luck_of_the_sea", 3, kind("fishing_rod"));
        add(registry, "lure", 3, kind("fishing_rod"));
        add(registry, "loyalty", 3, kind("trident"));
        add(registry, "impaling", 5, kind("trident"));
        add(registry, "riptide", 3, kind("trident"));
        add(registry, "channeling", 1, kind("trident"));
        add(registry, "multishot", 1, kind("crossbow"));
        add(registry, "quick_charge", 3, kind("crossbow"));
        add(registry, "piercing", 4, kind("crossbow"));
        add(registry, "density", 5, kind("mace"));
        add(registry, "breach", 4, kind("mace"));
        add(registry, "wind_burst", 3, kind("mace"));
        add(registry, "lunge", 3, kind("spear"));
        add(registry, "mending", 1, DURABLE);
        add(registry, "vanishing_curse", 1, DURABLE.or(kind("compass")));
    }

    private static void add(class_2378<class_1887> registry, String path, int maxLevel, Predicate<class_1792> supported) {
        class_2378.method_10230(registry, class_2960.method_60656(path), new class_1887(maxLevel, supported));
    }

    protected class_1893() { }
}
