/* Stand-in for RegistryEntry<T> of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public interface class_6880<T> {
    default T comp_349() { return null; }
    public static class class_6883<T> implements class_6880<T> {
        protected class_6883() { }
    }
}
