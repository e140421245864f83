/* Stand-in for ItemTags of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/** Item tags. Who is in a tag is set on the items by {@link class_1802}'s table. */
public class class_3489 {
    /** LOGS (no log item exists in the stand-in, so it is empty). */
    public static final class_6862<class_1792> field_15539 = of("logs");
    public static final class_6862<class_1792> field_42611 = of("swords");
    public static final class_6862<class_1792> field_42612 = of("axes");
    public static final class_6862<class_1792> field_63257 = of("spears");

    private static class_6862<class_1792> of(String path) {
        return class_6862.method_40092(class_7924.field_41197, class_2960.method_60656(path));
    }

    protected class_3489() { }
}
