/* Stand-in for StatusEffects of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** The status effects, registered in the status-effect registry; the living entity gives each its behaviour (see class_1309). */
public class class_1294 {
    public static final class_6880<class_1291> field_5904 = register("speed", false);
    public static final class_6880<class_1291> field_5910 = register("strength", false);
    public static final class_6880<class_1291> field_5915 = register("instant_health", true);
    public static final class_6880<class_1291> field_5924 = register("regeneration", false);
    public static final class_6880<class_1291> field_5907 = register("resistance", false);
    public static final class_6880<class_1291> field_5918 = register("fire_resistance", false);
    public static final class_6880<class_1291> field_5905 = register("invisibility", false);
    public static final class_6880<class_1291> field_5899 = register("poison", false);

    private static class_6880<class_1291> register(String path, boolean instant) {
        return class_2378.method_47985(class_7923.field_41174, class_2960.method_60656(path), new class_1291(instant));
    }

    protected class_1294() { }
}
