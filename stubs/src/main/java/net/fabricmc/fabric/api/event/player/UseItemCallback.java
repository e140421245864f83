/* Stand-in for net.fabricmc.fabric.api.event.player.UseItemCallback of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.*;
import net.minecraft.*;

/**
 * Fired before a player uses the item in a hand. The first listener result other than PASS
 * decides (and the item's own use is skipped); PASS from all of them lets the item be used.
 */
public interface UseItemCallback {
    Event<UseItemCallback> EVENT = new Event<>(listeners -> (player, world, hand) -> {
        for (UseItemCallback l : listeners) {
            class_1269 result = l.interact(player, world, hand);
            if (result != class_1269.field_5811) return result;
        }
        return class_1269.field_5811;
    });
    class_1269 interact(class_1657 a0, class_1937 a1, class_1268 a2);
}
