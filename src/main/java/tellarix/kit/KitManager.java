package tellarix.kit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.class_1661;
import net.minecraft.class_1730;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_6903;
import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;

/**
 * Saves and reloads player kits as JSON files (one per kit) under the server's
 * tellarix_kits/ folder. Items are stored via the standard item codec, so
 * enchantments, custom names and lore all survive.
 *
 * Slot indices 0-40 cover the inventory, the armour slots and the offhand:
 *   0-8   hotbar
 *   9-35  main inventory
 *   36-39 armour (feet, legs, chest, head)
 *   40    offhand
 */
public final class KitManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final int KIT_SIZE = 41;
    /** Ender chest capacity (3×9). */
    private static final int ENDER_SIZE = 27;
    /** JSON key for the ender-chest section, separate from the 0-40 inventory slots. */
    private static final String ENDER_KEY = "ender";

    private KitManager() {}

    // ---- name -> safe filename stem --------------------------------------

    public static String sanitize(String name) {
        // Every character outside letters, digits, underscore and hyphen becomes "_", so "pvp kit"
        // and "pvp/kit" both map to pvp_kit.json and share one file. Keys and lookups always go
        // through this, never the raw name.
        return name.replaceAll("[^a-zA-Z0-9_\\-]", "_");
    }

    private static Path kitDir(MinecraftServer server) {
        // Directory creation errors are swallowed here. A missing folder then surfaces later as an
        // IOException from the read or write that uses the path.
        Path dir = server.method_3831().resolve("tellarix_kits");
        try {
            Files.createDirectories(dir);
        } catch (IOException ignored) { }
        return dir;
    }

    private static Path kitFile(MinecraftServer server, String name) {
        return kitDir(server).resolve(sanitize(name) + ".json");
    }

    private static Path iconFile(MinecraftServer server, String name) {
        return kitDir(server).resolve(sanitize(name) + ".icon.json");
    }

    // ---- save / load ------------------------------------------------------

    /** Snapshot the player's full inventory (0-40) AND full Ender Chest into a kit. */
    public static void save(MinecraftServer server, class_3222 player, String name) {
        class_1661 inv = player.method_31548();
        class_6903<JsonElement> ops = server.method_30611().method_57093(JsonOps.INSTANCE);
        JsonObject root = new JsonObject();
        // Main pockets — 0..40 covers hotbar, inventory, armour, offhand.
        for (int i = 0; i < KIT_SIZE; i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_7960()) continue;
            // An item the codec can't encode is dropped silently rather than failing the whole
            // save, so a saved kit can hold fewer items than the player had.
            JsonElement el = class_1799.field_24671.encodeStart(ops, stack).result().orElse(null);
            if (el != null) root.add(String.valueOf(i), el);
        }
        // Ender chest under a reserved key so slot ints 0..40 stay main-pocket.
        JsonObject ender = new JsonObject();
        class_1730 ec = player.method_7274();
        for (int i = 0; i < Math.min(ENDER_SIZE, ec.method_5439()); i++) {
            class_1799 stack = ec.method_5438(i);
            if (stack.method_7960()) continue;
            JsonElement el = class_1799.field_24671.encodeStart(ops, stack).result().orElse(null);
            if (el != null) ender.add(String.valueOf(i), el);
        }
        root.add(ENDER_KEY, ender);
        try {
            Files.writeString(kitFile(server, name), GSON.toJson(root));
        } catch (IOException e) {
            TellaRix.LOGGER.error("[TellaRix] Failed to save kit '{}'", name, e);
        }
    }

    /** Returns the kit's stacks (KIT_SIZE entries) or null if it doesn't exist / fails to parse. */
    public static class_1799[] load(MinecraftServer server, String name) {
        Path file = kitFile(server, name);
        if (!Files.exists(file)) return null;
        class_6903<JsonElement> ops = server.method_30611().method_57093(JsonOps.INSTANCE);
        class_1799[] stacks = new class_1799[KIT_SIZE];
        // Slots missing from the file stay EMPTY rather than null, so apply and countItems can
        // call methods on every entry without null checks.
        Arrays.fill(stacks, class_1799.field_8037);
        try {
            // getAsJsonObject throws IllegalStateException when the file holds valid JSON that
            // isn't an object, and the parser throws JsonParseException on malformed JSON (e.g. a
            // truncated file), which is why both are caught below alongside IOException.
            JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                int slot;
                try { slot = Integer.parseInt(entry.getKey()); } catch (NumberFormatException e) { continue; }
                // Slot keys outside 0-40 are skipped, and the non-numeric "ender" key never gets
                // here because parseInt throws on it. A repeated slot key keeps the last value
                // Gson parsed.
                if (slot < 0 || slot >= KIT_SIZE) continue;
                stacks[slot] = class_1799.field_24671.parse(ops, entry.getValue()).result().orElse(class_1799.field_8037);
            }
            return stacks;
        } catch (IOException | IllegalStateException | JsonParseException e) {
            TellaRix.LOGGER.error("[TellaRix] Failed to load kit '{}'", name, e);
            return null;
        }
    }

    /** Reads the kit's stored Ender Chest contents. Null if the kit has no ender section. */
    public static class_1799[] loadEnder(MinecraftServer server, String name) {
        Path file = kitFile(server, name);
        if (!Files.exists(file)) return null;
        class_6903<JsonElement> ops = server.method_30611().method_57093(JsonOps.INSTANCE);
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            if (!root.has(ENDER_KEY) || !root.get(ENDER_KEY).isJsonObject()) return null;
            class_1799[] stacks = new class_1799[ENDER_SIZE];
            Arrays.fill(stacks, class_1799.field_8037);
            JsonObject ender = root.getAsJsonObject(ENDER_KEY);
            for (Map.Entry<String, JsonElement> entry : ender.entrySet()) {
                int slot;
                try { slot = Integer.parseInt(entry.getKey()); } catch (NumberFormatException e) { continue; }
                if (slot < 0 || slot >= ENDER_SIZE) continue;
                stacks[slot] = class_1799.field_24671.parse(ops, entry.getValue()).result().orElse(class_1799.field_8037);
            }
            return stacks;
        } catch (IOException | IllegalStateException | JsonParseException e) {
            TellaRix.LOGGER.error("[TellaRix] Failed to load ender chest of kit '{}'", name, e);
            return null;
        }
    }

    /** Replaces the player's ender chest contents with the given stacks. Does nothing when null. */
    public static void applyEnder(class_3222 player, class_1799[] stacks) {
        if (stacks == null) return;
        class_1730 ec = player.method_7274();
        int n = Math.min(ENDER_SIZE, ec.method_5439());
        for (int i = 0; i < n; i++) {
            // A short array is padded with EMPTY, so every ender slot up to the container size is
            // overwritten.
            class_1799 stack = (i < stacks.length) ? stacks[i] : class_1799.field_8037;
            ec.method_5447(i, stack.method_7960() ? class_1799.field_8037 : stack.method_7972());
        }
    }

    /** Clears the player's inventory then writes the stacks back in, including armour + offhand. */
    public static void apply(class_3222 player, class_1799[] stacks) {
        class_1661 inv = player.method_31548();
        // Clearing first means slots absent from the kit end up empty instead of keeping the
        // player's old items.
        inv.method_5448();
        for (int i = 0; i < KIT_SIZE; i++) {
            class_1799 stack = (i < stacks.length) ? stacks[i] : class_1799.field_8037;
            // Each stack is copied before being placed, so the kit array can be applied again, or
            // to another player, without sharing one stack instance.
            inv.method_5447(i, stack.method_7960() ? class_1799.field_8037 : stack.method_7972());
        }
    }

    /** Convenience: load + apply to another player. Applies BOTH inventory AND ender chest. */
    public static boolean give(MinecraftServer server, class_3222 target, String name) {
        class_1799[] stacks = load(server, name);
        if (stacks == null) return false;
        apply(target, stacks);
        // loadEnder returns null for kits with no ender section, and applyEnder then leaves the
        // target's ender chest untouched. A failed ender read does not undo the inventory already
        // applied.
        applyEnder(target, loadEnder(server, name));
        return true;
    }

    /** Save the player's CURRENT inventory + ender chest as the kit (overwriting). */
    public static boolean update(MinecraftServer server, class_3222 player, String name) {
        // Only overwrites an existing kit. Creating a new kit goes through save directly.
        if (!exists(server, name)) return false;
        save(server, player, name);
        return true;
    }

    public static boolean delete(MinecraftServer server, String name) {
        try {
            // The icon is removed even when the kit file is missing. The result reports only
            // whether the kit file existed.
            deleteIcon(server, name);
            return Files.deleteIfExists(kitFile(server, name));
        } catch (IOException e) {
            TellaRix.LOGGER.error("[TellaRix] Failed to delete kit '{}'", name, e);
            return false;
        }
    }

    /** Renames a kit (its stored JSON + icon). Returns null on success, else a
     *  human-readable reason why it couldn't be done. */
    public static String rename(MinecraftServer server, String from, String to) {
        String src = sanitize(from);
        String dst = sanitize(to);
        if (dst.isEmpty())          return "That name isn't usable.";
        if (!exists(server, src))   return "No kit called '" + from + "'.";
        if (exists(server, dst))    return "A kit called '" + to + "' already exists.";
        // Checked after the existence tests, so renaming to the same sanitized name reports
        // "already exists" first. A rename differing only in letter case is refused here too.
        if (src.equalsIgnoreCase(dst)) return "That's already its name.";
        Path dir = kitDir(server);
        try {
            // Files.move without options fails if the target exists. The exists check above makes
            // that rare, but it is not atomic with this move.
            Files.move(dir.resolve(src + ".json"), dir.resolve(dst + ".json"));
        } catch (Exception e) {
            return "Couldn't rename the kit file: " + e.getMessage();
        }
        // The icon is optional — only move it if it exists.
        try {
            Path icon = dir.resolve(src + ".icon.json");
            if (Files.exists(icon)) Files.move(icon, dir.resolve(dst + ".icon.json"));
        } catch (Exception ignored) { }
        return null;
    }

    // ---- custom icon (optional) ------------------------------------------

    /** Saves the custom icon for this kit. */
    public static void saveIcon(MinecraftServer server, String kitName, class_1799 icon) {
        class_6903<JsonElement> ops = server.method_30611().method_57093(JsonOps.INSTANCE);
        JsonElement el = class_1799.field_24671.encodeStart(ops, icon).result().orElse(null);
        if (el == null) return;
        try {
            Files.writeString(iconFile(server, kitName), GSON.toJson(el));
        } catch (IOException e) {
            TellaRix.LOGGER.error("[TellaRix] Failed to save icon for kit '{}'", kitName, e);
        }
    }

    /** Returns the custom icon, or EMPTY if none was set or it can't be read. */
    public static class_1799 loadIcon(MinecraftServer server, String kitName) {
        Path file = iconFile(server, kitName);
        if (!Files.exists(file)) return class_1799.field_8037;
        class_6903<JsonElement> ops = server.method_30611().method_57093(JsonOps.INSTANCE);
        try {
            JsonElement el = JsonParser.parseString(Files.readString(file));
            // Parse errors from the codec yield EMPTY, the same as a missing icon file.
            return class_1799.field_24671.parse(ops, el).result().orElse(class_1799.field_8037);
        } catch (IOException | IllegalStateException | JsonParseException e) {
            return class_1799.field_8037;
        }
    }

    public static void deleteIcon(MinecraftServer server, String kitName) {
        try { Files.deleteIfExists(iconFile(server, kitName)); } catch (IOException ignored) { }
    }

    /** Returns the names of all saved kits (without the .json extension), sorted. */
    public static List<String> list(MinecraftServer server) {
        Path dir = kitDir(server);
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".json")
                            && !p.toString().endsWith(".icon.json"))
                    .map(p -> {
                        String f = p.getFileName().toString();
                        // Strips the 5-character ".json" suffix, e.g. "pvp.json" gives "pvp". Icon
                        // files are filtered out above because "pvp.icon.json" also ends in
                        // ".json".
                        return f.substring(0, f.length() - 5);
                    })
                    .sorted()
                    .toList();
        } catch (IOException e) {
            return List.of();
        }
    }

    public static boolean exists(MinecraftServer server, String name) {
        return Files.exists(kitFile(server, name));
    }

    /** Counts the non-empty slots in a kit. */
    public static int countItems(MinecraftServer server, String name) {
        class_1799[] stacks = load(server, name);
        if (stacks == null) return 0;
        int n = 0;
        // Counts only the 41 inventory slots. Ender chest items are not included.
        for (class_1799 s : stacks) if (!s.method_7960()) n++;
        return n;
    }

    // ---- share / import helpers ------------------------------------------

    /** Encodes an ItemStack to JSON via the standard item codec. */
    public static JsonElement encodeStack(MinecraftServer server, class_1799 stack) {
        // Returns null both for an empty stack and for a stack the codec can't encode.
        if (stack == null || stack.method_7960()) return null;
        class_6903<JsonElement> ops = server.method_30611().method_57093(JsonOps.INSTANCE);
        return class_1799.field_24671.encodeStart(ops, stack).result().orElse(null);
    }

    /**
     * Imports a {@link KitShareCodec.SharedKit} as a new kit on this
     * server. Returns the kit's chosen name, or null if a write failed. The kit's
     * name auto-bumps (e.g. "pvp_2") if the preferred name is taken.
     *
     * <p>Writes the inventory + armour + offhand stacks, plus the ender chest
     * under the same reserved {@link #ENDER_KEY} key used by {@link #save}, so the
     * imported kit round-trips cleanly through {@link #load} / {@link #loadEnder}.
     */
    public static String importShared(MinecraftServer server, KitShareCodec.SharedKit shared) {
        String savedName = uniqueKitName(server, shared.preferredName());
        class_6903<JsonElement> ops = server.method_30611().method_57093(JsonOps.INSTANCE);
        JsonObject root = new JsonObject();
        class_1799[] stacks = shared.stacks();
        // Unlike save, there is no cap at 41 here, so indices past 40 are written but load will
        // ignore them.
        for (int i = 0; i < stacks.length; i++) {
            if (stacks[i].method_7960()) continue;
            JsonElement el = class_1799.field_24671.encodeStart(ops, stacks[i]).result().orElse(null);
            if (el != null) root.add(String.valueOf(i), el);
        }
        class_1799[] sharedEnder = shared.ender();
        // A shared kit without ender data gets no ender section, so give leaves the receiver's
        // ender chest as it is.
        if (sharedEnder != null) {
            JsonObject ender = new JsonObject();
            for (int i = 0; i < sharedEnder.length && i < ENDER_SIZE; i++) {
                if (sharedEnder[i].method_7960()) continue;
                JsonElement el = class_1799.field_24671.encodeStart(ops, sharedEnder[i]).result().orElse(null);
                if (el != null) ender.add(String.valueOf(i), el);
            }
            root.add(ENDER_KEY, ender);
        }
        try {
            Files.writeString(kitFile(server, savedName), GSON.toJson(root));
        } catch (IOException e) {
            TellaRix.LOGGER.error("[TellaRix] Failed to import shared kit '{}'", savedName, e);
            return null;
        }
        if (!shared.icon().method_7960()) saveIcon(server, savedName, shared.icon());
        return savedName;
    }

    /** Resolves a name that's already free on this server (adds "_2", "_3", ... as
     *  needed). Used by {@link #importShared} so an import never silently
     *  overwrites an existing kit. */
    public static String uniqueKitName(MinecraftServer server, String preferred) {
        // Blank or null names fall back to "imported_kit". The check after sanitize guards the
        // case where stripping still leaves nothing usable.
        String base = sanitize((preferred == null || preferred.isBlank()) ? "imported_kit" : preferred.strip());
        if (base.isEmpty()) base = "imported_kit";
        if (!exists(server, base)) return base;
        // Tries base_2 through base_999, e.g. "pvp" taken and "pvp_2" taken gives "pvp_3". Once
        // all are taken it falls back to a millisecond timestamp suffix.
        for (int i = 2; i < 1000; i++) {
            String candidate = base + "_" + i;
            if (!exists(server, candidate)) return candidate;
        }
        return base + "_" + System.currentTimeMillis();
    }
}
