/* Stand-in for LoreComponent (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;

/** The lore lines under an item's name. */
public record class_9290(List<class_2561> comp_2400) {
    public class_9290 {
        comp_2400 = List.copyOf(comp_2400);
    }

    static class_2520 write(class_9290 value, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        // Plain text only; the game keeps each line's styling.
        for (class_2561 line : value.comp_2400) list.add(new class_2519(line.getString()));
        return list;
    }

    static class_9290 read(class_2520 nbt, class_7225.class_7874 registries) {
        List<class_2561> lines = new ArrayList<>();
        for (class_2520 e : class_9331.list(nbt)) lines.add(class_2561.method_43470(class_9331.str(e)));
        return new class_9290(lines);
    }
}
