/*
 * Holds every named path in one static map keyed by the lower-cased name and converts it to and
 * from a pretty-printed JSON object. create, get and delete touch only memory, so callers must
 * call save after a change, which PathCli does. In the file, each top-level key is a path name
 * holding dimension, mode, walk and a points array of [x, y, z] triples. load fills the map from
 * that file and skips entries it cannot read, one by one.
 */
package tellarix.path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_243;
import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;

/**
 * All named paths, persisted as {@code tellarix_paths.json} in the server's
 * directory.
 */
public final class PathManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /** Keyed by lower-case name: /tellarix path create Hauler and .../path add hauler are the same path. */
    private static final Map<String, BotPath> PATHS = new LinkedHashMap<>();

    private PathManager() {}

    private static Path file(MinecraftServer server) {
        return server.method_3831().resolve("tellarix_paths.json");
    }

    private static String key(String name) {
        return name.toLowerCase(Locale.ROOT);
    }

    public static BotPath get(String name) {
        // A null name gives null instead of an exception, so exists(null) is false.
        return name == null ? null : PATHS.get(key(name));
    }

    public static boolean exists(String name) {
        return get(name) != null;
    }

    public static List<BotPath> all() {
        // A copy, so callers can keep iterating while paths are created or deleted.
        return new ArrayList<>(PATHS.values());
    }

    /** @return the new path, or {@code null} if one with that name already exists */
    public static BotPath create(String name, String dimension) {
        if (exists(name)) return null;
        BotPath p = new BotPath(name, dimension);
        // The map key is lower-cased, but BotPath.name keeps the case the user typed for display
        // and saving.
        PATHS.put(key(name), p);
        return p;
    }

    public static boolean delete(String name) {
        return PATHS.remove(key(name)) != null;
    }

    public static void save(MinecraftServer server) {
        JsonObject root = new JsonObject();
        for (BotPath p : PATHS.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("dimension", p.dimension);
            o.addProperty("mode", p.mode.name());
            o.addProperty("walk", p.walk.name());
            JsonArray pts = new JsonArray();
            for (class_243 v : p.points) {
                JsonArray a = new JsonArray();
                a.add(v.field_1352);
                a.add(v.field_1351);
                a.add(v.field_1350);
                pts.add(a);
            }
            o.add("points", pts);
            // Written under the display name, not the map key; load lower-cases it again.
            root.add(p.name, o);
        }
        try {
            // Overwrites the whole file; an I/O error is only logged, and the paths in memory stay
            // as they are.
            Files.writeString(file(server), GSON.toJson(root));
        } catch (IOException e) {
            TellaRix.LOGGER.error("[TellaRix] could not save paths", e);
        }
    }

    public static void load(MinecraftServer server) {
        Path f = file(server);
        // With no file yet, the paths already in memory are kept.
        if (!Files.exists(f)) return;
        try {
            JsonObject root = GSON.fromJson(Files.readString(f), JsonObject.class);
            // Gson returns null for an empty file, which also leaves the map untouched.
            if (root == null) return;
            // Cleared only after the file has parsed, so a broken file caught below keeps the
            // current paths. If two names differ only in case, the later one replaces the earlier.
            PATHS.clear();
            for (String name : root.keySet()) {
                // An entry that can't be read (no dimension or points, say) is skipped on its own,
                // so the paths after it still load and the next save keeps them.
                try {
                    JsonObject o = root.getAsJsonObject(name);
                    BotPath p = new BotPath(name, o.get("dimension").getAsString());
                    // A missing or unknown mode or walk keeps the defaults, LOOP and WALK, instead
                    // of dropping the path.
                    try { p.mode = BotPath.Mode.valueOf(o.get("mode").getAsString()); } catch (Exception ignored) {}
                    try { p.walk = BotPath.Walk.valueOf(o.get("walk").getAsString()); } catch (Exception ignored) {}
                    for (JsonElement el : o.getAsJsonArray("points")) {
                        JsonArray a = el.getAsJsonArray();
                        // A point array with fewer than three numbers throws and skips this whole
                        // path.
                        p.points.add(new class_243(a.get(0).getAsDouble(), a.get(1).getAsDouble(), a.get(2).getAsDouble()));
                    }
                    PATHS.put(key(name), p);
                } catch (RuntimeException e) {
                    TellaRix.LOGGER.error("[TellaRix] could not read path {}", name, e);
                }
            }
            // Counts the paths in memory after the loop, so skipped entries are not included.
            TellaRix.LOGGER.info("[TellaRix] loaded {} path(s)", PATHS.size());
        } catch (Exception e) {
            TellaRix.LOGGER.error("[TellaRix] could not read paths", e);
        }
    }
}
