/* Stand-in for Identifier of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_2960 {
    public static class_2960 method_12829(String a0) { return null; }
    public String method_12832() { return null; }
    public static class_2960 method_60654(String a0) { return null; }
    public static class_2960 method_60655(String a0, String a1) { return null; }
    public static class_2960 method_60656(String a0) { return null; }
    protected class_2960() { }
}
