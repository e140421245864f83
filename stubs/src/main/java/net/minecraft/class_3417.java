/* Stand-in for SoundEvents of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_3417 {
    public static final class_3414 field_14834 = sound("item.bucket.empty");
    public static final class_3414 field_19149 = sound("entity.player.burp");
    public static final class_6880<class_3414> field_20614 = class_6880.method_40223(sound("entity.generic.eat"));

    private static class_3414 sound(String path) { return class_3414.method_47908(class_2960.method_60656(path)); }

    protected class_3417() { }
}
