/* Stand-in for EntitySelector of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * A parsed target selector ({@code @p @a @r @s @e}, with {@code limit=}, {@code name=} and
 * {@code tag=} options) or a plain player name, picking players of the source's server.
 */
public class class_2300 {
    private final char type;
    private final int limit;
    private final String name;
    private final List<String> tags;

    /** @param type the selector letter, or {@code '\0'} for a plain name */
    public class_2300(char type, int limit, String name, List<String> tags) {
        this.type = type;
        this.limit = limit;
        this.name = name;
        this.tags = tags;
    }

    /** The players the selector picks for this source: nearest first for @p, shuffled for @r. */
    public List<class_3222> method_9813(class_2168 a0) throws CommandSyntaxException {
        List<class_3222> picked = new ArrayList<>();
        if (type == 's') {
            if (a0.method_9228() instanceof class_3222 self) picked.add(self);
        } else {
            picked.addAll(a0.method_9211().method_3760().method_14571());
        }
        // This stub also ignores case for name=, whereas the game ignores case only for a plain
        // name and matches name= exactly.
        picked.removeIf(p -> name != null && !p.method_5477().getString().equalsIgnoreCase(name));
        for (String tag : tags) {
            // "tag=!x" keeps players without the tag.
            boolean without = tag.startsWith("!");
            String t = without ? tag.substring(1) : tag;
            picked.removeIf(p -> p.method_5752().contains(t) == without);
        }
        if (type == 'p') {
            class_243 from = a0.method_9222();
            picked.sort(Comparator.comparingDouble(p -> p.method_73189().method_1025(from)));
        } else if (type == 'r') {
            Collections.shuffle(picked);
        }
        return picked.size() > limit ? new ArrayList<>(picked.subList(0, limit)) : picked;
    }
}
