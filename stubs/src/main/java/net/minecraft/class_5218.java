/* Stand-in for WorldSavePath of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_5218 {
    public static class_5218 field_24188 = null;
    protected class_5218() { }
}
