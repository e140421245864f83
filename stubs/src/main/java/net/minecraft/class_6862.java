/* Stand-in for TagKey<T> (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/** A named group of registry elements (e.g. the item tag "minecraft:swords"); who is in it is kept by the elements. */
public record class_6862<T>(class_5321<? extends class_2378<T>> registry, class_2960 id) {
    /** of(registry, id) */
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return new class_6862<>(registry, id);
    }
}
