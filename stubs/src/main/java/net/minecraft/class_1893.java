/* Stand-in for Enchantments of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_1893 {
    public static class_5321<class_1887> field_9098 = null;
    public static class_5321<class_1887> field_9103 = null;
    public static class_5321<class_1887> field_9108 = null;
    public static class_5321<class_1887> field_9111 = null;
    public static class_5321<class_1887> field_9116 = null;
    public static class_5321<class_1887> field_9118 = null;
    public static class_5321<class_1887> field_9119 = null;
    public static class_5321<class_1887> field_9121 = null;
    public static class_5321<class_1887> field_9124 = null;
    public static class_5321<class_1887> field_9126 = null;
    public static class_5321<class_1887> field_9129 = null;
    public static class_5321<class_1887> field_9131 = null;
    public static class_5321<class_1887> field_9132 = null;
    protected class_1893() { }
}
