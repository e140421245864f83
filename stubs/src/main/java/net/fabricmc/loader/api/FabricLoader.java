/* Stand-in for net.fabricmc.loader.api.FabricLoader of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.*;
import net.fabricmc.loader.impl.FabricLoaderImpl;

/** The mods found on the classpath (by their fabric.mod.json), their entrypoints and the config folder. */
public interface FabricLoader {
    public static FabricLoader getInstance() { return FabricLoaderImpl.INSTANCE; }
    Optional<ModContainer> getModContainer(String id);
    /** Instances of the classes every mod names under this entrypoint key, in classpath order. */
    <T> List<T> getEntrypoints(String key, Class<T> type);
    /** {@code config/} under the working directory. */
    Path getConfigDir();
}
