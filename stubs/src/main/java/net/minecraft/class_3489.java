/* Stand-in for ItemTags of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_3489 {
    public static class_6862<class_1792> field_15539 = null;
    public static class_6862<class_1792> field_42611 = null;
    public static class_6862<class_1792> field_42612 = null;
    public static class_6862<class_1792> field_63257 = null;
    protected class_3489() { }
}
