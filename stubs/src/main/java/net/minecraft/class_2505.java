/* Stand-in for NbtSizeTracker of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_2505 {
    public static class_2505 method_53899(long a0) { return null; }
    protected class_2505() { }
}
