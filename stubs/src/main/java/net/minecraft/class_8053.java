/* Stand-in for ArmorTrim (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/** An armour trim: material and pattern, both registry entries. */
public record class_8053(class_6880<class_8054> comp_3179, class_6880<class_8056> comp_3180) {
    static class_2520 write(class_8053 value, class_7225.class_7874 registries) {
        class_2487 tag = new class_2487();
        tag.method_10566("material", class_9331.id(value.comp_3179));
        tag.method_10566("pattern", class_9331.id(value.comp_3180));
        return tag;
    }

    static class_8053 read(class_2520 nbt, class_7225.class_7874 registries) {
        class_2487 tag = class_9331.compound(nbt);
        return new class_8053(class_9331.entry(registries, class_7924.field_42083, tag.method_10580("material")),
                class_9331.entry(registries, class_7924.field_42082, tag.method_10580("pattern")));
    }
}
