/* Stand-in for RegistryKey<T> of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_5321<T> {
    public class_2960 method_29177() { return null; }
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> a0, class_2960 a1) { return null; }
    protected class_5321() { }
}
