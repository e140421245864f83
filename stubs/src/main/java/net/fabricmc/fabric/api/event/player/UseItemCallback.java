/* Stand-in for net.fabricmc.fabric.api.event.player.UseItemCallback of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.*;
import net.minecraft.*;

public interface UseItemCallback {
    Event<UseItemCallback> EVENT = null;
    class_1269 interact(class_1657 a0, class_1937 a1, class_1268 a2);
}
