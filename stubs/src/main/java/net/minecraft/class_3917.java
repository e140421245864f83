/* Stand-in for ScreenHandlerType<T> of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_3917<T extends class_1703> {
    public static class_3917<?> field_17326 = null;
    public static class_3917<?> field_17327 = null;
    protected class_3917() { }
}
