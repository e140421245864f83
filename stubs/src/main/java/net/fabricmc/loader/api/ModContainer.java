/* Stand-in for net.fabricmc.loader.api.ModContainer of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.*;

public interface ModContainer {
    ModMetadata getMetadata();
}
