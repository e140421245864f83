/* Stand-in for FoodComponent (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/** What eating gives: nutrition (hunger points), saturation, and whether it can be eaten when full. */
public record class_4174(int comp_2491, float comp_2492, boolean comp_2493) {
    static class_2520 write(class_4174 value, class_7225.class_7874 registries) {
        class_2487 tag = new class_2487();
        tag.method_10569("nutrition", value.comp_2491);
        tag.method_10566("saturation", class_2514.of(value.comp_2492));
        if (value.comp_2493) tag.method_10556("can_always_eat", true);
        return tag;
    }

    static class_4174 read(class_2520 nbt, class_7225.class_7874 registries) {
        class_2487 tag = class_9331.compound(nbt);
        return new class_4174(tag.method_68083("nutrition", 0),
                class_9331.num(tag.method_10580("saturation")).floatValue(), tag.method_68566("can_always_eat", false));
    }
}
