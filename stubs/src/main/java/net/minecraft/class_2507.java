/* Stand-in for NbtIo of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_2507 {
    public static class_2520 method_10626(java.io.DataInput a0, class_2505 a1) { return null; }
    public static void method_10631(class_2520 a0, java.io.DataOutput a1) { }
    protected class_2507() { }
}
