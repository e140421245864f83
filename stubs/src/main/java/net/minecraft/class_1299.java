/* Stand-in for EntityType<T> of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_1299<T extends class_1297> {
    public static class_1299<class_1657> field_6097 = null;
    public static class_1299<class_1538> field_6112 = null;
    public boolean method_20210(class_6862<class_1299<?>> a0) { return false; }
    public boolean method_5893() { return false; }
    protected class_1299() { }
}
