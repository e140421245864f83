/* Stand-in for Criteria of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_174 {
    public static class_2140 field_1199 = null;
    public static class_2115 field_1209 = null;
    protected class_174() { }
}
