/* Stand-in for ItemCooldownManager (named only in a mixin target string) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;

/**
 * A player's item cooldowns (ender pearls, a disabled shield), per item. Time is this manager's
 * own tick count: the player calls {@link #tick()} once per game tick.
 */
public class class_1796 {
    private final Map<class_1792, Integer> endTicks = new HashMap<>();
    private int tick;

    public class_1796() { }

    /** Advances one tick and forgets finished cooldowns. */
    public void tick() {
        tick++;
        endTicks.values().removeIf(end -> end <= tick);
    }

    /** isCoolingDown */
    public boolean method_7904(class_1799 stack) {
        Integer end = endTicks.get(stack.method_7909());
        return end != null && end > tick;
    }

    /** set(stack, ticks): the stack's item cools down for {@code ticks} ticks from now. */
    public void method_62835(class_1799 stack, int ticks) {
        endTicks.put(stack.method_7909(), tick + ticks);
    }
}
