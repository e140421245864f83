/* Stand-in for Enchantments of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.function.Predicate;

/** The enchantment keys, and the table of every vanilla enchantment (the items it goes on) that fills the enchantment registry. */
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
        // Vanilla Minecraft loads its enchantments from data packs, and each one names the items
        // it supports through an item tag. This stub instead hard-codes one predicate per
        // enchantment, built from the item's kind string, armor value, equipment slot and max
        // damage. So which items accept an enchantment here need not match the game.
        Predicate<class_1792> melee = kind("sword", "axe", "spear", "mace");
        add(registry, "protection", ARMOR);
        add(registry, "fire_protection", ARMOR);
        add(registry, "feather_falling", FEET);
        add(registry, "blast_protection", ARMOR);
        add(registry, "projectile_protection", ARMOR);
        add(registry, "respiration", HEAD);
        add(registry, "aqua_affinity", HEAD);
        add(registry, "thorns", ARMOR);
        add(registry, "depth_strider", FEET);
        add(registry, "frost_walker", FEET);
        add(registry, "binding_curse", i -> i.slot != null);
        add(registry, "soul_speed", FEET);
        add(registry, "swift_sneak", LEGS);
        add(registry, "sharpness", kind("sword", "axe", "spear"));
        add(registry, "smite", melee);
        add(registry, "bane_of_arthropods", melee);
        add(registry, "knockback", kind("sword", "spear"));
        add(registry, "fire_aspect", kind("sword", "spear", "mace"));
        add(registry, "looting", kind("sword", "spear"));
        add(registry, "sweeping_edge", kind("sword"));
        add(registry, "efficiency", kind("pickaxe", "axe", "shovel", "shears"));
        add(registry, "silk_touch", kind("pickaxe", "axe", "shovel"));
        add(registry, "unbreaking", DURABLE);
        add(registry, "fortune", kind("pickaxe", "axe", "shovel"));
        add(registry, "power", kind("bow"));
        add(registry, "punch", kind("bow"));
        add(registry, "flame", kind("bow"));
        add(registry, "infinity", kind("bow"));
        add(registry, "luck_of_the_sea", kind("fishing_rod"));
        add(registry, "lure", kind("fishing_rod"));
        add(registry, "loyalty", kind("trident"));
        add(registry, "impaling", kind("trident"));
        add(registry, "riptide", kind("trident"));
        add(registry, "channeling", kind("trident"));
        add(registry, "multishot", kind("crossbow"));
        add(registry, "quick_charge", kind("crossbow"));
        add(registry, "piercing", kind("crossbow"));
        add(registry, "density", kind("mace"));
        add(registry, "breach", kind("mace"));
        add(registry, "wind_burst", kind("mace"));
        add(registry, "lunge", kind("spear"));
        add(registry, "mending", DURABLE);
        add(registry, "vanishing_curse", DURABLE.or(kind("compass")));
    }

    private static void add(class_2378<class_1887> registry, String path, Predicate<class_1792> supported) {
        class_2378.method_10230(registry, class_2960.method_60656(path), new class_1887(supported));
    }

    protected class_1893() { }
}
