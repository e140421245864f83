/* Stand-in for Fabric Loader's implementation of net.fabricmc.loader.api.FabricLoader (Minecraft 1.21.11 / Fabric / Mojang libraries): only the members this project calls. */
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

/**
 * Finds the mods as every {@code fabric.mod.json} on the classpath and reads their id, version and
 * entrypoints from it.
 */
public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private List<JsonObject> mods;

    private FabricLoaderImpl() { }

    /** The parsed fabric.mod.json files, read once. */
    private synchronized List<JsonObject> mods() {
        if (mods == null) {
            List<JsonObject> found = new ArrayList<>();
            try {
                Enumeration<URL> urls = FabricLoaderImpl.class.getClassLoader().getResources("fabric.mod.json");
                for (URL url : Collections.list(urls)) {
                    try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        found.add(JsonParser.parseReader(in).getAsJsonObject());
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read fabric.mod.json", e);
            }
            mods = found;
        }
        return mods;
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        for (JsonObject mod : mods()) {
            // Only mods that have a fabric.mod.json on the classpath are found here, unlike Fabric
            // Loader, which also reports built-in mods such as minecraft and java.
            if (id.equals(mod.get("id").getAsString())) {
                String version = mod.get("version").getAsString();
                Version v = () -> version;
                ModMetadata metadata = () -> v;
                return Optional.of(() -> metadata);
            }
        }
        return Optional.empty();
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (JsonObject mod : mods()) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) continue;
            for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                // Each entry must be a plain class name built with its no-argument constructor,
                // whereas Fabric Loader also accepts object entries with an adapter and value, and
                // Class::member references.
                String className = entry.getAsString();
                try {
                    out.add(type.cast(Class.forName(className).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not create entrypoint " + className + " of mod "
                            + mod.get("id").getAsString(), e);
                }
            }
        }
        return out;
    }

    @Override
    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }
}
