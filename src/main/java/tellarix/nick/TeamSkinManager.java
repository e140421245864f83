package tellarix.nick;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2703;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_3898;
import net.minecraft.class_7828;
import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;
import tellarix.fakeplayer.mixin.ChunkMapAccessor;
import tellarix.fakeplayer.mixin.PlayerAccessor;
import tellarix.team.TeamManager;

/**
 * Keeps every spawned bot of a team wearing the team's skin. Every
 * {@code CHECK_INTERVAL} ticks each team's bots are checked, and any bot not
 * wearing the skin gets its profile's textures swapped and is re-sent to all
 * clients.
 */
public final class TeamSkinManager {

    /**
     * 40 ticks is two seconds at the standard 20 ticks per second.
     */
    private static final int CHECK_INTERVAL = 40;

    /** skinName(folded) -> [value, signature], once MineSkin has answered. */
    private static final Map<String, String[]> TEXTURES = new ConcurrentHashMap<>();
    /** Skins mid-fetch, so repeated checks do not start repeated MineSkin uploads. */
    private static final Map<String, Boolean> RESOLVING = new ConcurrentHashMap<>();

    /**
     * This counter is only read and written in onServerTick, so it relies on a single calling
     * thread.
     */
    private static int tickCounter = 0;

    private TeamSkinManager() {}

    /**
     * Keys use Locale.ROOT lowercasing, so "Red" and "red" share one cache entry and one upload.
     */
    private static String key(String s) { return s.toLowerCase(Locale.ROOT); }

    /**
     * Kick off the MineSkin upload for a skin, off the server thread. The
     * result is cached for the life of the server; a failure is logged and
     * retried on the next check, so a transient MineSkin hiccup does not
     * leave the team undressed until somebody runs the command again.
     */
    public static void warm(MinecraftServer server, String skinName) {
        if (skinName == null || skinName.isBlank()) return;
        final String k = key(skinName);
        // putIfAbsent claims the skin atomically, so a caller arriving while a fetch is in flight
        // returns here. Once a texture is cached it is never fetched again.
        if (TEXTURES.containsKey(k) || RESOLVING.putIfAbsent(k, Boolean.TRUE) != null) return;

        SkinStorage.getTexture(server, SkinStorage.TEAM_DIR, skinName).whenComplete((tex, err) -> {
            RESOLVING.remove(k);
            // On failure nothing is cached. Every 40 ticks onServerTick finds no texture and calls
            // warm again, until a fetch succeeds.
            if (err != null || tex == null) {
                // Unwrap the future's exception to report the real cause.
                Throwable cause = err == null ? null : (err.getCause() != null ? err.getCause() : err);
                TellaRix.LOGGER.warn("[TellaRix] Team skin '{}' could not be loaded: {}",
                        skinName, cause == null ? "unknown error" : cause.getMessage());
                return;
            }
            TEXTURES.put(k, tex);
            TellaRix.LOGGER.info("[TellaRix] Team skin '{}' ready", skinName);
        });
    }

    /** How many of a team's spawned bots are wearing its skin right now. */
    public static int wearing(MinecraftServer server, TeamManager.BotTeam team) {
        // Only the value string is compared; the signature is ignored.
        String[] tex = team.teamSkin == null ? null : TEXTURES.get(key(team.teamSkin));
        if (tex == null) return 0;
        int n = 0;
        for (class_3222 bot : botsOf(server, team)) {
            if (tex[0].equals(currentTexture(bot))) n++;
        }
        return n;
    }

    /** Spawned bots of a team. */
    public static int online(MinecraftServer server, TeamManager.BotTeam team) {
        return botsOf(server, team).size();
    }

    /** True once a skin's texture is cached and applying it will not kick off a fetch. */
    public static boolean isReady(String skinName) {
        return skinName != null && TEXTURES.containsKey(key(skinName));
    }

    /** Put a team out of uniform: bots lose the textures property from their profile. */
    public static void revert(MinecraftServer server, TeamManager.BotTeam team) {
        for (class_3222 bot : botsOf(server, team)) {
            // Bots that already have no textures are skipped, so they are not re-sent to clients
            // for nothing.
            if (currentTexture(bot) == null) continue;   // no textures to remove
            applyTexture(bot, null);
        }
    }

    /** Called once per server tick. */
    public static void onServerTick(MinecraftServer server) {
        if (++tickCounter < CHECK_INTERVAL) return;
        tickCounter = 0;

        for (TeamManager.BotTeam team : TeamManager.allTeams()) {
            String skin = team.teamSkin;
            if (skin == null || skin.isBlank()) continue;

            String[] tex = TEXTURES.get(key(skin));
            // warm does nothing while a fetch is in flight, so a new upload starts only on first
            // sight of a skin or after a failure.
            if (tex == null) { warm(server, skin); continue; }

            for (class_3222 bot : botsOf(server, team)) {
                if (tex[0].equals(currentTexture(bot))) continue;   // already on uniform
                applyTexture(bot, tex);
            }
        }
    }

    /** The textures property a bot is currently wearing, or null. */
    private static String currentTexture(class_3222 p) {
        // Only the first "textures" property counts. Returns null when there is none.
        for (Property prop : p.method_7334().properties().get("textures")) {
            return prop.value();
        }
        return null;
    }

    /**
     * Re-point a fake player at a skin, re-broadcasting its tab entry and body
     * so the change paints on every client. Pass null to drop the textures
     * property.
     */
    private static void applyTexture(class_3222 p, String[] tex) {
        GameProfile cur = p.method_7334();
        // All properties except textures are copied into a new map, and a new GameProfile with the
        // same id and name replaces the old one through the accessor.
        Multimap<String, Property> backing = LinkedHashMultimap.create();
        cur.properties().forEach((k, v) -> { if (!"textures".equals(k)) backing.put(k, v); });
        if (tex != null) {
            // A null or empty signature yields an unsigned property.
            Property prop = (tex[1] == null || tex[1].isEmpty())
                    ? new Property("textures", tex[0])
                    : new Property("textures", tex[0], tex[1]);
            backing.put("textures", prop);
        }

        ((PlayerAccessor) p).setGameProfile(
                new GameProfile(cur.id(), cur.name(), new PropertyMap(backing)));
        refresh(p);
    }

    /**
     * Drop the player from the tab list and add them back so clients pick up
     * the new profile, then stop and restart tracking of the body for every
     * other player.
     */
    private static void refresh(class_3222 p) {
        class_3218 level = p.method_51469();
        class_3324 playerList = level.method_8503().method_3760();

        // The removal is sent before the re-add, which is built from the player after the profile
        // swap.
        playerList.method_14581(new class_7828(List.of(p.method_5667())));
        playerList.method_14581(class_2703.method_43886(List.of(p)));

        class_3898.class_3208 tracked =
                ((ChunkMapAccessor) level.method_14178().field_17254).getEntityMap().get(p.method_5628());
        // If the body is not in the entity map, only the tab entry is refreshed.
        if (tracked == null) return;

        for (class_3222 viewer : playerList.method_14571()) {
            if (viewer == p) continue;
            // For each viewer, tracking is stopped before it is started again. The bot itself is
            // skipped.
            tracked.method_18733(viewer);
            tracked.method_18736(viewer);   // teardown + rebuild from the new profile
        }
    }

    private static List<class_3222> botsOf(MinecraftServer server, TeamManager.BotTeam team) {
        List<class_3222> out = new ArrayList<>();
        for (String name : team.getBotNames()) {
            // Names with no matching online player are skipped, so the counts cover only spawned
            // bots.
            class_3222 p = server.method_3760().method_14566(name);
            if (p != null) out.add(p);
        }
        return out;
    }
}
