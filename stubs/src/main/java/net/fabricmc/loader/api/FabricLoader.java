/* Stand-in for net.fabricmc.loader.api.FabricLoader of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.fabricmc.loader.api;

import java.util.*;
import java.util.function.*;

public interface FabricLoader {
    public static FabricLoader getInstance() { return null; }
    default Optional<ModContainer> getModContainer(String a0) { return null; }
}
