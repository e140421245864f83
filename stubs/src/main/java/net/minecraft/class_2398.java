/* Stand-in for ParticleTypes of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_2398 {
    public static class_2400 field_11205 = null;
    public static class_2400 field_11211 = null;
    public static class_2396<class_2392> field_11218 = null;
    public static class_2400 field_29643 = null;
    protected class_2398() { }
}
