/* Stand-in for Blocks of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_2246 {
    public static class_2248 field_10029 = null;
    public static class_2248 field_10030 = null;
    public static class_2248 field_10092 = null;
    public static class_2248 field_10343 = null;
    public static class_2248 field_10375 = null;
    public static class_2248 field_10382 = null;
    public static class_2248 field_21211 = null;
    protected class_2246() { }
}
