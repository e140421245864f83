package tellarix.bot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1661;
import net.minecraft.class_1730;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_6903;
import net.minecraft.server.MinecraftServer;

import tellarix.BotSettings;
import tellarix.TellaRix;
import tellarix.fakeplayer.bot.BotPlayer;

/**
 * "{@code botdontleave}": carries TellaRix bots across server restarts.
 *
 * <p>Active bots are snapshotted to a small JSON file in the world folder, re-queued
 * through {@link BotManager} on the next boot, and once each bot is back online its
 * saved gear, ender chest and health are spliced back in by {@link #onServerTick}.
 */
public final class BotPersistence {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE = "tellarix_bots.json";
    /** Number of player inventory slots saved and restored. */
    private static final int SLOTS = 41;

    /** Bot name → the snapshot to splice back in once the bot has respawned. */
    private static final Map<String, JsonObject> pending = new HashMap<>();

    private BotPersistence() {}

    private static Path file(MinecraftServer server) {
        return server.method_3831().resolve(FILE);
    }

    // ── SAVE ────────────────────────────────────────────────────────────────────────

    /**
     * Snapshot every active bot (gear + ender chest + health + position/dimension) to
     * disk. When {@code botdontleave} is OFF, any existing snapshot file is deleted
     * instead.
     */
    public static void save(MinecraftServer server) {
        // With the setting off, a save never leaves an older snapshot behind for restore to pick
        // up.
        if (!BotSettings.botDontLeave) {
            try { Files.deleteIfExists(file(server)); } catch (IOException ignored) {}
            return;
        }

        // Item stacks are encoded with registry-aware ops so registry-backed item data survives
        // the round trip to JSON.
        class_6903<JsonElement> ops = server.method_30611().method_57093(JsonOps.INSTANCE);
        JsonArray roster = new JsonArray();

        for (String name : BotManager.getBotNames()) {
            class_3222 bot = server.method_3760().method_14566(name);
            // Skips players that are offline, dead, or not bots, so a human who shares a tracked
            // name is never written out.
            if (bot == null || !bot.method_5805() || !(bot instanceof BotPlayer)) continue;

            JsonObject o = new JsonObject();
            o.addProperty("name", name);
            o.addProperty("dim", bot.method_51469().method_27983().method_29177().toString());
            o.addProperty("x", bot.method_23317());
            o.addProperty("y", bot.method_23318());
            o.addProperty("z", bot.method_23321());
            o.addProperty("yaw", bot.method_36454());
            o.addProperty("pitch", bot.method_36455());
            o.addProperty("health", bot.method_6032());

            // Every occupied inventory slot, keyed by slot index.
            JsonObject inv = new JsonObject();
            class_1661 inventory = bot.method_31548();
            // Empty slots are left out, so on restore every slot missing from the map ends up
            // empty after the clear.
            for (int i = 0; i < SLOTS; i++) {
                class_1799 stack = inventory.method_5438(i);
                if (stack.method_7960()) continue;
                // A stack that fails to encode is silently dropped instead of aborting the whole
                // save.
                JsonElement el = class_1799.field_24671.encodeStart(ops, stack).result().orElse(null);
                if (el != null) inv.add(String.valueOf(i), el);
            }
            o.add("inv", inv);

            JsonObject ender = new JsonObject();
            class_1730 ec = bot.method_7274();
            for (int i = 0; i < ec.method_5439(); i++) {
                class_1799 stack = ec.method_5438(i);
                if (stack.method_7960()) continue;
                JsonElement el = class_1799.field_24671.encodeStart(ops, stack).result().orElse(null);
                if (el != null) ender.add(String.valueOf(i), el);
            }
            o.add("ender", ender);

            roster.add(o);
        }

        try {
            JsonObject root = new JsonObject();
            root.add("bots", roster);
            // The file is rewritten in full each save; a roster with no live bots still writes an
            // empty "bots" array.
            Files.writeString(file(server), GSON.toJson(root));
            TellaRix.LOGGER.info("[TellaRix] botdontleave: saved {} bot(s) for the next session", roster.size());
        } catch (IOException e) {
            TellaRix.LOGGER.error("[TellaRix] botdontleave: could not save the bot roster", e);
        }
    }

    // ── RESTORE ─────────────────────────────────────────────────────────────────────

    /**
     * Re-queue every bot recorded in the snapshot through the normal spawn path.
     * The snapshot is left in place; the gear is spliced on later by {@link #onServerTick}.
     * When {@code botdontleave} is OFF, the snapshot file is deleted instead.
     */
    public static void restore(MinecraftServer server) {
        Path path = file(server);
        // With no file there is nothing to restore and nothing to delete, whatever the setting.
        if (!Files.exists(path)) return;
        if (!BotSettings.botDontLeave) {
            try { Files.delete(path); } catch (IOException ignored) {}
            return;
        }

        List<String> queued = new ArrayList<>();
        try {
            // Gson returns null for an empty file, which is handled on the next line as "nothing
            // to restore".
            JsonObject root = GSON.fromJson(Files.readString(path), JsonObject.class);
            if (root == null || !root.has("bots")) return;

            for (JsonElement el : root.getAsJsonArray("bots")) {
                JsonObject o = el.getAsJsonObject();
                // A missing field or wrong type throws and ends the loop; bots queued before that
                // point stay pending and keep their spawns.
                String name = o.get("name").getAsString();
                boolean ok = BotManager.queueSpawn(
                        server, name,
                        o.get("x").getAsDouble(),
                        o.get("y").getAsDouble(),
                        o.get("z").getAsDouble(),
                        o.get("yaw").getAsFloat(),
                        o.get("pitch").getAsFloat(),
                        o.get("dim").getAsString());
                // Only bots the manager accepted are tracked, so pending never waits on a name
                // that will not spawn.
                if (ok) {
                    pending.put(name, o);
                    queued.add(name);
                }
            }
        } catch (Exception e) {
            TellaRix.LOGGER.error("[TellaRix] botdontleave: could not read the saved roster", e);
            return;
        }

        if (!queued.isEmpty()) {
            TellaRix.LOGGER.info("[TellaRix] botdontleave: restoring {} bot(s): {}",
                    queued.size(), String.join(", ", queued));
        }
    }

    // ── PER-TICK APPLY ──────────────────────────────────────────────────────────────

    /**
     * Each tick, splice the saved gear into any pending bot that has respawned, then
     * retire it from the queue. Bots not yet online stay pending.
     */
    public static void onServerTick(MinecraftServer server) {
        if (pending.isEmpty()) return;

        class_6903<JsonElement> ops = server.method_30611().method_57093(JsonOps.INSTANCE);

        // Entries are removed once handled; returning false keeps a bot waiting across ticks until
        // it is online.
        pending.entrySet().removeIf(entry -> {
            class_3222 bot = server.method_3760().method_14566(entry.getKey());
            if (bot == null) return false; // not online yet — keep waiting

            // SAFETY: only ever rewrite a real bot's inventory. If a human has since
            // claimed this name, leave them untouched and move on.
            if (!(bot instanceof BotPlayer)) {
                TellaRix.LOGGER.warn("[TellaRix] botdontleave: '{}' is a real player, not a bot "
                        + "— discarding the saved gear instead of overwriting them.", entry.getKey());
                // The entry is dropped instead of kept, so the saved gear is never applied to this
                // name later.
                return true;
            }

            JsonObject o = entry.getValue();
            class_1661 inv = bot.method_31548();
            // Clearing first means slots absent from the snapshot end up empty, not holding the
            // respawn loadout.
            inv.method_5448(); // clear the current inventory before restoring the saved one

            if (o.has("inv")) {
                JsonObject saved = o.getAsJsonObject("inv");
                for (String key : saved.keySet()) {
                    // A non-numeric key throws NumberFormatException out of the tick handler.
                    int slot = Integer.parseInt(key);
                    // Out-of-range keys are skipped so a hand-edited file cannot write past the
                    // inventory.
                    if (slot < 0 || slot >= SLOTS) continue;
                    class_1799.field_24671.parse(ops, saved.get(key)).result()
                            .ifPresent(st -> inv.method_5447(slot, st));
                }
            }
            if (o.has("ender")) {
                class_1730 ec = bot.method_7274();
                JsonObject saved = o.getAsJsonObject("ender");
                for (String key : saved.keySet()) {
                    int slot = Integer.parseInt(key);
                    if (slot < 0 || slot >= ec.method_5439()) continue;
                    class_1799.field_24671.parse(ops, saved.get(key)).result()
                            .ifPresent(st -> ec.method_5447(slot, st));
                }
            }
            if (o.has("health")) {
                float hp = o.get("health").getAsFloat();
                // Zero or negative health is ignored so a restore never kills the bot; e.g. a
                // saved 30 with a max of 20 restores as 20.
                if (hp > 0) bot.method_6033(Math.min(hp, bot.method_6063()));
            }

            TellaRix.LOGGER.info("[TellaRix] botdontleave: restored '{}'", entry.getKey());
            return true;
        });
    }
}
