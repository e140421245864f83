/* Stand-in for net.fabricmc.fabric.api.event.player.AttackEntityCallback of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.*;
import net.minecraft.*;

/**
 * Fired before a player attacks an entity. The first listener result other than PASS decides;
 * PASS from all of them lets the attack go on. {@code hitResult} may be null.
 */
public interface AttackEntityCallback {
    Event<AttackEntityCallback> EVENT = new Event<>(listeners -> (player, world, hand, entity, hitResult) -> {
        for (AttackEntityCallback l : listeners) {
            class_1269 result = l.interact(player, world, hand, entity, hitResult);
            if (result != class_1269.field_5811) return result;
        }
        return class_1269.field_5811;
    });
    class_1269 interact(class_1657 a0, class_1937 a1, class_1268 a2, class_1297 a3, class_3966 a4);
}
