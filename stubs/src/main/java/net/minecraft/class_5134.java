/* Stand-in for EntityAttributes of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_5134 {
    public static class_6880<class_1320> field_23719 = null;
    public static class_6880<class_1320> field_47759 = null;
    protected class_5134() { }
}
