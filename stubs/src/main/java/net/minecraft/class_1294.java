/* Stand-in for StatusEffects of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_1294 {
    public static class_6880<class_1291> field_5899 = null;
    public static class_6880<class_1291> field_5904 = null;
    public static class_6880<class_1291> field_5905 = null;
    public static class_6880<class_1291> field_5907 = null;
    public static class_6880<class_1291> field_5910 = null;
    public static class_6880<class_1291> field_5915 = null;
    public static class_6880<class_1291> field_5918 = null;
    public static class_6880<class_1291> field_5924 = null;
    protected class_1294() { }
}
