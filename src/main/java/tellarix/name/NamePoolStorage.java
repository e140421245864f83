package tellarix.name;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;
import tellarix.bot.BotManager;
import tellarix.command.BotNamePool;

/**
 * Filesystem store for bot name pools.
 *
 * <p>Pools live as {@code <world>/tellarix_namepools/<name>.json}. The
 * folder is never wiped.
 *
 * <p>File formats:
 * <ul>
 *   <li>A JSON array: {@code ["Steve","Alex"]}</li>
 *   <li>A JSON object: {@code {"names":["Steve","Alex"]}} (a single {@code names}
 *       string also works)</li>
 *   <li>A bare comma-separated list in the file</li>
 * </ul>
 * Blank entries are dropped. On a missing/empty/invalid file the caller gets an
 * {@link LoadResult#ok() error} it must show the player — never a silent fallback.
 */
public final class NamePoolStorage {

    private NamePoolStorage() {}

    /**
     * Cache keys ignore case, so "Friends" and "friends" share one cache entry.
     */
    private static String key(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    public static final String DIR = "tellarix_namepools";
    /** The standard name pool. Written once if absent so the
     *  players have something to edit and copy. */
    public static final String STANDARD = "tellarix-standard-names";

    public static Path dir(MinecraftServer server) {
        Path d = server.method_3831().resolve(DIR);
        try {
            // Failure is ignored here; the next file operation on the folder surfaces the error.
            Files.createDirectories(d);
        } catch (Exception e) {
            /* the next file op reports */
        }
        return d;
    }

    /**
     * Ensure {@code tellarix_namepools/tellarix-standard-names.json}
     * exists — the base name pool written once from
     * {@link BotNamePool#NAMES}. Never overwrites an existing
     * file (a player's edits survive restarts).
     */
    public static void ensureFolder(MinecraftServer server) {
        Path f = dir(server).resolve(STANDARD + ".json");
        // Never overwrites, so edits to the standard pool survive restarts.
        if (Files.exists(f)) return;
        try {
            StringBuilder sb = new StringBuilder("{\n  \"names\": [\n");
            String[] names = BotNamePool.NAMES;
            for (int i = 0; i < names.length; i++) {
                // Names are written without JSON escaping, so a name holding a quote or backslash
                // would produce a file that does not parse as JSON.
                sb.append("    \"").append(names[i]).append('"');
                // No comma after the last entry, keeping the array valid JSON.
                if (i < names.length - 1) sb.append(',');
                sb.append('\n');
            }
            sb.append("  ]\n}\n");
            Files.writeString(f, sb.toString());
            TellaRix.LOGGER.info(
                    "[TellaRix] wrote the standard name pool to {}/{}.json ({} names)",
                    DIR, STANDARD, names.length);
        } catch (Exception e) {
            TellaRix.LOGGER.warn(
                    "[TellaRix] could not write the standard name pool: {}", e.getMessage());
        }
    }

    /** The pool file names present, e.g. {@code friends.json} -> {@code "friends"}. */
    public static List<String> list(MinecraftServer server) {
        try (Stream<Path> s = Files.list(dir(server))) {
            // The suffix match ignores case but strips exactly five characters, so "Friends.JSON"
            // lists as "Friends".
            return s.map(p -> p.getFileName().toString())
                    .filter(n -> n.toLowerCase(Locale.ROOT).endsWith(".json"))
                    .map(n -> n.substring(0, n.length() - ".json".length()))
                    .sorted()
                    .toList();
        } catch (Exception e) {
            // An unreadable folder lists as empty rather than failing the caller.
            return List.of();
        }
    }

    /** Outcome of a pool load — names or an error message the caller must show. */
    public record LoadResult(List<String> names, String error) {
        public boolean ok() {
            return error == null;
        }
    }

    /**
     * Parsed name lists, keyed by pool name and checked against the pool file's
     * size + last-modified, so an unchanged pool file is not re-read and re-parsed.
     */
    private record Cached(long size, long modified, List<String> names) {}

    private static final Map<String, Cached> CACHE = new ConcurrentHashMap<>();

    /** Load one pool. A missing file, empty list, or an invalid name is an
     *  error for the caller to show — nothing silently "fine". */
    public static LoadResult load(MinecraftServer server, String poolName) {
        if (poolName == null || poolName.isBlank()) {
            return new LoadResult(List.of(), "No name pool given.");
        }
        Path poolDir = dir(server).normalize();
        // Normalizing both paths lets the prefix check reject names like "../x" that escape the
        // pool folder.
        Path file = poolDir.resolve(poolName + ".json").normalize();
        if (!file.startsWith(poolDir) || !Files.isRegularFile(file)) {
            return new LoadResult(List.of(),
                    "No pool '" + poolName + ".json' in " + DIR + "/.");
        }
        try {
            long size = Files.size(file);
            long mod = Files.getLastModifiedTime(file).toMillis();
            Cached hit = CACHE.get(key(poolName));
            // A hit requires the same size and modification time; any edit that changes either
            // forces a re-read.
            if (hit != null && hit.size() == size && hit.modified() == mod) {
                return new LoadResult(hit.names(), null);
            }
            List<String> raw = parse(Files.readString(file));
            // An empty or blank file, or one whose names are all blank, is an error rather than an
            // empty pool.
            if (raw.isEmpty()) {
                return new LoadResult(List.of(), "Pool '" + poolName + "' has no names in it.");
            }
            List<String> names = new ArrayList<>(raw.size());
            for (String n : raw) {
                // One invalid name rejects the whole pool; nothing is cached and no partial list
                // is returned.
                String bad = BotManager.invalidBotNameReason(n);
                if (bad != null) {
                    return new LoadResult(List.of(), "Pool '" + poolName
                            + "' has an invalid name \u2014 " + bad + " The pool was NOT loaded.");
                }
                // Names are stripped after validation, so the stored name has no outer whitespace.
                names.add(n.strip());
            }
            // Only fully valid pools are cached, as an unmodifiable copy that is also returned.
            CACHE.put(key(poolName), new Cached(size, mod, List.copyOf(names)));
            return new LoadResult(List.copyOf(names), null);
        } catch (Exception e) {
            return new LoadResult(List.of(),
                    "Pool '" + poolName + "' could not be read: " + e.getMessage());
        }
    }

    /** Parse JSON-array / JSON-object / bare-comma-list into a clean name list. */
    private static List<String> parse(String text) {
        List<String> out = new ArrayList<>();
        text = text.strip();
        if (text.isEmpty()) return out;
        try {
            // A bare list like "Steve, Alex" is not valid JSON and drops to the comma split below.
            JsonElement root = JsonParser.parseString(text);
            if (root.isJsonArray()) {
                for (JsonElement el : root.getAsJsonArray()) addAll(out, el.getAsString());
                return out;
            }
            if (root.isJsonObject()) {
                JsonObject o = root.getAsJsonObject();
                // An object without a "names" key yields no names, which the loader reports as an
                // empty pool.
                JsonElement names = o.has("names") ? o.get("names") : null;
                if (names == null) return out;
                if (names.isJsonArray()) {
                    // Each array element is itself comma-split, so ["A,B"] gives two names; a
                    // nested array or object element throws and falls back to parsing the raw
                    // text.
                    for (JsonElement el : names.getAsJsonArray()) addAll(out, el.getAsString());
                    return out;
                }
                addAll(out, names.getAsString());
                return out;
            }
            if (root.isJsonPrimitive()) {
                addAll(out, root.getAsString());
                return out;
            }
        } catch (Exception ignored) {
            // Not JSON — fall through to the bare-comma-list parse, without the names taken from
            // the elements before a bad one.
            out.clear();
        }
        addAll(out, text); // bare comma-separated list in the file
        return out;
    }

    private static void addAll(List<String> out, String commaSeparated) {
        if (commaSeparated == null) return;
        // Commas and line breaks both separate names, e.g. "A,\nB" gives "A" and "B".
        for (String part : commaSeparated.split("[,\\n\\r]")) {
            String n = part.strip();
            if (!n.isEmpty()) out.add(n);
        }
    }
}
