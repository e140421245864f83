/* Stand-in for RegistryKeys of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_7924 {
    public static class_5321<class_2378<class_1792>> field_41197 = null;
    public static class_5321<class_2378<class_1291>> field_41208 = null;
    public static class_5321<class_2378<class_1842>> field_41215 = null;
    public static class_5321<class_2378<class_1937>> field_41223 = null;
    public static class_5321<class_2378<class_1887>> field_41265 = null;
    public static class_5321<class_2378<class_8056>> field_42082 = null;
    public static class_5321<class_2378<class_8054>> field_42083 = null;
    protected class_7924() { }
}
