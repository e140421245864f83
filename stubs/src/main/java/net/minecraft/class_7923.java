/* Stand-in for Registries of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/**
 * The static registries. They start empty: {@link class_1802} registers the items, the status
 * effects are registered by {@link class_1294} and the potions by {@link class_1847}, each with
 * {@link class_2378#method_47985}/{@link class_2378#method_10230}. {@link class_5455#host()} loads
 * those holders before it hands the registries out.
 */
public final class class_7923 {
    /** ITEM; defaulted: unknown ids read as air. */
    public static final class_2378<class_1792> field_41178 = new class_2370<>(class_7924.field_41197, class_2960.method_60656("air"));
    /** STATUS_EFFECT */
    public static final class_2378<class_1291> field_41174 = new class_2370<>(class_7924.field_41208);
    /** POTION */
    public static final class_2378<class_1842> field_41179 = new class_2370<>(class_7924.field_41215);

    private class_7923() { }
}
