/* Stand-in for PotionContentsComponent (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;

/** A potion stack's contents: a base potion, a custom colour, extra effects and a custom name. */
public record class_1844(Optional<class_6880<class_1842>> comp_2378, Optional<Integer> comp_2379,
                         List<class_1293> comp_2380, Optional<String> customName) {
    public class_1844 {
        comp_2380 = List.copyOf(comp_2380);
    }

    /** getEffects: the base potion's effects, then the custom ones. */
    public List<class_1293> method_57397() {
        List<class_1293> all = new ArrayList<>();
        comp_2378.ifPresent(p -> all.addAll(p.comp_349().method_8049()));
        all.addAll(comp_2380);
        return all;
    }

    static class_2520 write(class_1844 value, class_7225.class_7874 registries) {
        class_2487 tag = new class_2487();
        value.comp_2378.ifPresent(p -> tag.method_10566("potion", class_9331.id(p)));
        value.comp_2379.ifPresent(c -> tag.method_10569("custom_color", c));
        if (!value.comp_2380.isEmpty()) {
            class_2499 effects = new class_2499();
            // Each effect keeps only its id, amplifier and duration here. The game's effect codec
            // also stores ambient, show_particles and show_icon, so those flags are lost when the
            // contents pass through this stub.
            for (class_1293 e : value.comp_2380) {
                class_2487 t = new class_2487();
                t.method_10566("id", class_9331.id(e.method_5579()));
                t.method_10569("amplifier", e.method_5578());
                t.method_10569("duration", e.method_5584());
                effects.add(t);
            }
            tag.method_10566("custom_effects", effects);
        }
        value.customName.ifPresent(n -> tag.method_10582("custom_name", n));
        return tag;
    }

    static class_1844 read(class_2520 nbt, class_7225.class_7874 registries) {
        class_2487 tag = class_9331.compound(nbt);
        Optional<class_6880<class_1842>> potion = tag.method_10545("potion")
                ? Optional.of(class_9331.entry(registries, class_7924.field_41215, tag.method_10580("potion")))
                : Optional.empty();
        Optional<Integer> color = tag.method_10545("custom_color")
                ? Optional.of(class_9331.num(tag.method_10580("custom_color")).intValue()) : Optional.empty();
        List<class_1293> effects = new ArrayList<>();
        for (class_2520 e : tag.method_10554("custom_effects").orElse(new class_2499())) {
            class_2487 t = class_9331.compound(e);
            effects.add(new class_1293(class_9331.entry(registries, class_7924.field_41208, t.method_10580("id")),
                    t.method_68083("duration", 0), t.method_68083("amplifier", 0)));
        }
        return new class_1844(potion, color, effects, Optional.ofNullable(tag.method_68564("custom_name", null)));
    }
}
