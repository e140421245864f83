/* Stand-in for SoundEvents of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_3417 {
    public static class_3414 field_14834 = null;
    public static class_3414 field_19149 = null;
    public static class_6880<class_3414> field_20614 = null;
    protected class_3417() { }
}
