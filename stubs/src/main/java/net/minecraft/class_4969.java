/* Stand-in for RespawnAnchorBlock of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The respawn anchor: glowstone used on it adds a charge (up to 4); anything else used on a
 * charged anchor outside the Nether blows it up (power 5), taking the anchor with it. The
 * stand-in's block states have no properties, so the charges are kept here by world and position;
 * a freshly placed anchor starts empty.
 */
public class class_4969 extends class_2248 {
    private static final int MAX_CHARGES = 4;

    private final Map<class_1937, Map<class_2338, Integer>> charges = new WeakHashMap<>();

    public class_4969(String id, float hardness) {
        super(id, hardness, Shape.FULL);
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        chargesIn(world).remove(pos);
    }

    /** The anchor's charges, 0 to 4. */
    public int charges(class_1937 world, class_2338 pos) {
        return chargesIn(world).getOrDefault(pos, 0);
    }

    /**
     * Use with an item on the anchor at {@code pos}: glowstone charges it, anything else sets a
     * charged anchor off (outside the Nether). PASS when neither applies.
     */
    public class_1269 useWithItem(class_1799 stack, class_1937 world, class_2338 pos, class_3222 player) {
        int now = charges(world, pos);
        if (stack.method_31574(class_1802.field_8801)) {
            // A full anchor passes here; the game falls through to plain use, exploding it outside
            // the Nether.
            if (now >= MAX_CHARGES) return class_1269.field_5811;
            chargesIn(world).put(pos.method_10062(), now + 1);
            if (!player.method_68878()) stack.method_7934(1);
            return class_1269.field_5812;
        }
        if (now == 0 || world.method_27983() == class_1937.field_25180 || !(world instanceof class_3218 sw)) {
            return class_1269.field_5811;
        }
        chargesIn(world).remove(pos);
        world.method_8501(pos, class_2246.field_10124.method_9564());
        class_1927.explode(sw, null, player, class_243.method_24953(pos), 5.0F);
        return class_1269.field_5812;
    }

    private Map<class_2338, Integer> chargesIn(class_1937 world) {
        return charges.computeIfAbsent(world, w -> new HashMap<>());
    }
}
