/* Stand-in for EntityAttributes of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** The attributes entities carry, in a registry of their own: movement speed (a player's base is 0.1), entity reach and attack damage. */
public class class_5134 {
    private static final class_2378<class_1320> REGISTRY = new class_2370<>(class_5321.method_29180(class_2960.method_60656("attribute")));

    public static final class_6880<class_1320> field_23719 = register("movement_speed", 0.7);
    public static final class_6880<class_1320> field_47759 = register("entity_interaction_range", 3.0);
    /** Attack damage: a bare hand's 1, the held item's damage once the equipment check has run. */
    public static final class_6880<class_1320> field_23721 = register("attack_damage", 1.0);

    private static class_6880<class_1320> register(String path, double fallback) {
        return class_2378.method_47985(REGISTRY, class_2960.method_60656(path), new class_1320(fallback));
    }

    protected class_5134() { }
}
