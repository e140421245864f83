package tellarix.bot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.class_1309;
import net.minecraft.class_2168;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import tellarix.BotSettings;
import tellarix.DifficultyParams;
import tellarix.EffectiveSettings;
import tellarix.TellaRix;
import tellarix.bot.ai.FollowFormation;
import tellarix.bot.ai.SwordPvpController;
import tellarix.bot.loadout.RandomGearGenerator;
import tellarix.fakeplayer.bot.BotPlayer;
import tellarix.kit.KitManager;
import tellarix.march.TeamMarch;
import tellarix.name.NamePoolStorage;
import tellarix.path.PathWalker;
import tellarix.spawn.SpawnArea;
import tellarix.stats.Stats;
import tellarix.team.TeamManager;
import tellarix.util.BotCommands;
import tellarix.util.BotMath;

/**
 * The registry and driver of TellaRix bots: which bots exist, the AI that plays each one, and the
 * orders (attack, look, follow, FFA loot) the commands and the API give them.
 *
 * <p>Every map is keyed by the lower-cased name, because names are matched without case
 * everywhere (teams, marches, menus); the values keep the spelling the bot was spawned with. The
 * maps are concurrent because {@link tellarix.api.TellaRixApi} may be called off the server
 * thread.
 */
public final class BotManager {

    private BotManager() {}

    /** How fast a look order turns the bot's head, in degrees per tick. */
    private static final float LOOK_MAX_ROT_PER_TICK = 14f;

    /**
     * One generator is shared by name picks and difficulty presets.
     */
    private static final Random RNG = new Random();

    /** A spawned bot: the spelling it was spawned under, its current entity and the AI that plays it. */
    private static final class Tracked {
        final String name;
        final long seq;
        /** Where the bot was spawned; a respawn outside a spawn area puts it back here. */
        final String dimensionId;
        final double x, y, z;
        final float yaw, pitch;
        /** Kit given at spawn, given again at respawn; null for none. */
        final String kit;
        /** The bot's current entity: each respawn brings a new one. */
        BotPlayer entity;
        /** Built on the bot's first tick alive, and again after each respawn. */
        SwordPvpController ai;

        Tracked(String name, long seq, String dimensionId, double x, double y, double z, float yaw, float pitch,
                String kit, BotPlayer entity) {
            this.name = name;
            this.seq = seq;
            this.dimensionId = dimensionId;
            this.x = x;
            this.y = y;
            this.z = z;
            this.yaw = yaw;
            this.pitch = pitch;
            this.kit = kit;
            this.entity = entity;
        }
    }

    /** A spawn accepted now and carried out on the next server tick. */
    private record QueuedSpawn(String name, double x, double y, double z, float yaw, float pitch, String dimensionId) {}

    /** A look order: the bot stands still and faces this player. */
    public record LookOrder(String targetName) {}

    /**
     * A follow order. {@code leader} may name a player, a bot or a team; {@code formation} NONE
     * chases the leader directly; {@code rowWidth <= 0} means the shape's default.
     */
    private record FollowOrder(String botName, String leader, FollowFormation.Type formation, int rowWidth,
                              boolean elytra) {}

    /** A name taken from a pool, or the reason none could be taken. */
    private record PooledName(String name, String error) {
        boolean ok() { return error == null; }
    }

    private static final Map<String, Tracked> BOTS = new ConcurrentHashMap<>();
    private static final ConcurrentLinkedQueue<QueuedSpawn> SPAWN_QUEUE = new ConcurrentLinkedQueue<>();
    /** bot -> forced attack target (a non-bot player's name). */
    private static final Map<String, String> ATTACK = new ConcurrentHashMap<>();
    private static final Map<String, LookOrder> LOOK = new ConcurrentHashMap<>();
    private static final Map<String, FollowOrder> FOLLOW = new ConcurrentHashMap<>();
    private static final Set<String> FFA_LOOT = ConcurrentHashMap.newKeySet();
    private static final Set<String> PRACTICE = ConcurrentHashMap.newKeySet();
    /** Players already seen dead, so each death is counted once; a player seen alive again drops out. */
    private static final Set<UUID> DEAD_SEEN = ConcurrentHashMap.newKeySet();
    private static final AtomicLong SPAWN_SEQ = new AtomicLong();

    private static MinecraftServer lastServer;

    private static String key(String name) {
        // Locale.ROOT keeps the key independent of the server's default locale, so the same name
        // gives the same key on every machine.
        return name.toLowerCase(Locale.ROOT);
    }

    // ── Names ───────────────────────────────────────────────────────────────────────

    /**
     * Why {@code name} cannot be a bot name, as a full sentence, or null if it can: 3 to 16 of
     * A-Z, a-z, 0-9 and _, the same rule as player names.
     */
    public static String invalidBotNameReason(String name) {
        if (name == null || name.isEmpty()) return "No name given.";
        // Length is checked before characters, so a 20-character name containing a space reports
        // only the length.
        if (name.length() < 3 || name.length() > 16) {
            return "'" + name + "' must be 3 to 16 characters long.";
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // ASCII only: accented letters, spaces and '-' are refused.
            boolean ok = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_';
            if (!ok) return "'" + name + "' may only use the letters A-Z, a-z, the digits 0-9 and _.";
        }
        return null;
    }

    /**
     * Why spawning {@code name} would be refused, or null if it would not. Changes nothing: an
     * invalid name, a name that is already a bot, online, or waiting in the spawn queue.
     */
    public static String peekSpawnStaticBlockReason(MinecraftServer server, String name) {
        String reason = takenReason(server, name);
        if (reason != null) return reason;
        for (QueuedSpawn q : SPAWN_QUEUE) {
            if (q.name().equalsIgnoreCase(name)) return "'" + name + "' is already waiting to spawn.";
        }
        return null;
    }

    /** The checks of {@link #peekSpawnStaticBlockReason} except the queue, which the queue drain needs. */
    private static String takenReason(MinecraftServer server, String name) {
        String invalid = invalidBotNameReason(name);
        if (invalid != null) return invalid;
        Tracked t = BOTS.get(key(name));
        if (t != null) return "A bot named '" + t.name + "' already exists.";
        // Any online player or bot under the name, matched without case, blocks it.
        if (resolvePlayerOrBotByName(server, name) != null) return "'" + name + "' is already online.";
        return null;
    }

    /** The tracked bot names as spawned, in spawn order. */
    public static List<String> getBotNames() {
        List<String> names = new ArrayList<>();
        for (Tracked t : inSpawnOrder()) names.add(t.name);
        return names;
    }

    /** A copy of the tracked bots, in spawn order. */
    private static List<Tracked> inSpawnOrder() {
        List<Tracked> all = new ArrayList<>(BOTS.values());
        all.sort((a, b) -> Long.compare(a.seq, b.seq));
        return all;
    }

    /** True if {@code name} is a tracked bot, whether or not its entity can be found right now. */
    public static boolean isTrackedBotName(String name) {
        return name != null && BOTS.containsKey(key(name));
    }

    // ── Lookups ─────────────────────────────────────────────────────────────────────

    /** The online bot entity of a tracked bot, or null. Never a human who shares the name. */
    public static class_3222 resolveTrackedBotPlayer(MinecraftServer server, String name) {
        if (name == null) return null;
        Tracked t = BOTS.get(key(name));
        if (t == null) return null;
        BotPlayer bot = t.entity;
        // The identity check drops an entity that has left the list, such as after a kick, before
        // tickBot has removed its record.
        return inPlayerList(server, bot) ? bot : null;
    }

    /** An online player that is not a bot, matched without case, or null. */
    public static class_3222 resolveNonBotPlayerByName(MinecraftServer server, String name) {
        if (name == null) return null;
        for (class_3222 p : server.method_3760().method_14571()) {
            if (!(p instanceof BotPlayer) && p.method_5477().getString().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    /** Any online player or bot with that name other than {@code self}, or null. */
    public static class_3222 resolveOtherPlayerByName(MinecraftServer server, class_3222 self, String name) {
        if (name == null) return null;
        for (class_3222 p : server.method_3760().method_14571()) {
            if (p != self && p.method_5477().getString().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    /** Any online player or bot with that name, or null. */
    public static class_3222 resolvePlayerOrBotByName(MinecraftServer server, String name) {
        // A null self matches no player, so every online player is a candidate.
        return resolveOtherPlayerByName(server, null, name);
    }

    private static boolean inPlayerList(MinecraftServer server, class_3222 p) {
        // Looked up by UUID and then compared by identity, so only this exact entity counts, not
        // another entity registered under the same UUID.
        return server.method_3760().method_14602(p.method_5667()) == p;
    }

    // ── Spawning ────────────────────────────────────────────────────────────────────

    /**
     * Spawns a bot now. {@code dimensionId} is a dimension id such as {@code minecraft:overworld}.
     * Returns false if the name is refused (see {@link #peekSpawnStaticBlockReason}) or the
     * dimension is unknown.
     */
    public static boolean spawn(MinecraftServer server, String name, double x, double y, double z,
                                float yaw, float pitch, String dimensionId) {
        // Short-circuits: doSpawn runs only once the name has passed every check.
        return peekSpawnStaticBlockReason(server, name) == null
                && doSpawn(server, name, x, y, z, yaw, pitch, dimensionId, null) != null;
    }

    /**
     * Accepts a spawn to be carried out on the next server tick; used while the server is still
     * starting. Returns whether it was accepted (the same test as {@link #peekSpawnStaticBlockReason}).
     */
    public static boolean queueSpawn(MinecraftServer server, String name, double x, double y, double z,
                                     float yaw, float pitch, String dimensionId) {
        if (peekSpawnStaticBlockReason(server, name) != null) return false;
        // peekSpawnStaticBlockReason already looks at the queue, so a name is queued at most once.
        SPAWN_QUEUE.add(new QueuedSpawn(name, x, y, z, yaw, pitch, dimensionId));
        return true;
    }

    /**
     * Spawns a bot whose name the caller has checked and gives it {@code kit} (null for none),
     * which it also gets back whenever it respawns. Returns the bot, or null if the dimension is
     * unknown.
     */
    private static BotPlayer doSpawn(MinecraftServer server, String name, double x, double y, double z,
                                     float yaw, float pitch, String dimensionId, String kit) {
        class_3218 level = level(server, dimensionId);
        if (level == null) {
            TellaRix.LOGGER.warn("[TellaRix] Cannot spawn '{}': unknown dimension '{}'.", name, dimensionId);
            return null;
        }
        BotPlayer bot = BotPlayer.spawn(server, level, name, x, y, z, yaw, pitch);
        // Sequence numbers start at 1 and only grow, giving the spawn order used by getBotNames
        // and the tick. The entity is spawned before it is tracked.
        BOTS.put(key(name), new Tracked(name, SPAWN_SEQ.incrementAndGet(), dimensionId, x, y, z, yaw, pitch,
                kit, bot));
        if (kit != null) KitManager.give(server, bot, kit);
        Stats.inc(Stats.BOTS_SPAWNED);
        TellaRix.LOGGER.info("[TellaRix] Spawned bot '{}' at {} {} {} in {}.", name,
                (long) Math.floor(x), (long) Math.floor(y), (long) Math.floor(z), dimensionId);
        return bot;
    }

    /** The level for a dimension id, or null if the id does not parse or names no level. */
    private static class_3218 level(MinecraftServer server, String dimensionId) {
        class_2960 id = dimensionId == null ? null : class_2960.method_12829(dimensionId);
        if (id == null) return null;
        return server.method_3847(class_5321.method_29179(class_7924.field_41223, id));
    }

    // ── Spawning from commands ──────────────────────────────────────────────────────

    /**
     * {@code /tellarix spawn [name]}: a random spot in the spawn area when one is set, otherwise
     * where the source stands. A null name takes a free name from the global name pool.
     */
    public static int spawnCommand(class_2168 src, String name) {
        MinecraftServer server = src.method_9211();
        if (name == null) {
            PooledName pick = pooledName(server, null);
            if (!pick.ok()) return fail(src, pick.error());
            name = pick.name();
        }
        String reason = peekSpawnStaticBlockReason(server, name);
        if (reason != null) return fail(src, "Cannot spawn §e" + name + "§r: " + reason);
        Spot spot = defaultSpot(src);
        return spawnAndReport(src, name, spot, null) ? 1 : 0;
    }

    /**
     * {@code /tellarix spawn <name> <pos> <kit>}: at the position asked, in the source's dimension,
     * with the kit. The command lets it through only while {@code advancedspawn} is on.
     */
    public static int spawnCommand(class_2168 src, String name, class_243 pos, String kit) {
        MinecraftServer server = src.method_9211();
        String reason = peekSpawnStaticBlockReason(server, name);
        if (reason != null) return fail(src, "Cannot spawn §e" + name + "§r: " + reason);
        if (!KitManager.exists(server, kit)) return fail(src, "Kit '§e" + kit + "§r' not found.");
        // The coordinates are explicit, but the dimension is always the source's.
        Spot spot = new Spot(pos, dimensionOf(src));
        return spawnAndReport(src, name, spot, kit) ? 1 : 0;
    }

    /**
     * {@code /tellarix teammass_spawn <team> <amount> <kit>}: {@code amount} bots named from the
     * team's name pool (else the global one, else the standard one), each given the kit and added
     * to the team. The command lets it through only while {@code advancedspawn} is on. Returns the
     * number spawned.
     */
    public static int teamMassSpawn(class_2168 src, String teamName, int amount, String kit) {
        MinecraftServer server = src.method_9211();
        if (!KitManager.exists(server, kit)) return fail(src, "Kit '§e" + kit + "§r' not found.");
        String team = teamName;
        // An existing team keeps its own spelling; an unknown name makes a new team.
        for (String tn : TeamManager.teamNames()) {
            if (tn.equalsIgnoreCase(teamName)) { team = tn; break; }
        }
        List<String> spawned = new ArrayList<>();
        String error = null;
        // Each pick sees the bots spawned earlier in this loop as taken, so the names all differ.
        // An amount of 0 or less spawns nothing, prints nothing and returns 0.
        for (int i = 0; i < amount; i++) {
            PooledName pick = pooledName(server, team);
            if (!pick.ok()) { error = pick.error(); break; }
            // A fresh random spot is drawn per bot when a spawn area is set.
            Spot spot = defaultSpot(src);
            if (doSpawn(server, pick.name(), spot.pos.field_1352, spot.pos.field_1351, spot.pos.field_1350,
                    0f, 0f, spot.dimensionId, kit) == null) {
                error = "Could not spawn §e" + pick.name() + "§r in " + spot.dimensionId + ".";
                break;
            }
            spawned.add(pick.name());
        }
        // Bots spawned before an error still join the team and are reported, so a partial run
        // prints both messages and returns the partial count.
        if (!spawned.isEmpty()) {
            TeamManager.addBotsToTeam(team, spawned);
            ok(src, "Spawned §f" + spawned.size() + "§r bot(s) on team §e" + team + "§r with kit §e" + kit + "§r: "
                    + String.join(", ", spawned) + ".");
        }
        if (error != null) fail(src, error);
        return spawned.size();
    }

    /**
     * A random free bot name from {@code teamName}'s name pool, else the global pool, else the
     * standard pool. A null team uses the global pool.
     */
    private static PooledName pooledName(MinecraftServer server, String teamName) {
        String pool;
        TeamManager.BotTeam team = teamName == null ? null : TeamManager.get(teamName);
        // A blank team pool falls through to the global pool, and a blank global pool to the
        // standard one.
        if (team != null && !team.namePool.isBlank()) pool = team.namePool;
        else if (!BotSettings.namePool.isBlank()) pool = BotSettings.namePool;
        else pool = NamePoolStorage.STANDARD;
        NamePoolStorage.LoadResult loaded = NamePoolStorage.load(server, pool);
        if (!loaded.ok()) return new PooledName(null, loaded.error());
        List<String> names = new ArrayList<>(loaded.names());
        // Shuffled, then the first free name wins, so the pick is random among the free names. An
        // empty pool ends in the same "taken" error.
        Collections.shuffle(names, RNG);
        for (String n : names) {
            // The full check, queue included, so a name waiting to spawn is not handed out again.
            if (peekSpawnStaticBlockReason(server, n) == null) return new PooledName(n, null);
        }
        return new PooledName(null, "Every name in pool '" + pool + "' is already taken.");
    }

    private record Spot(class_243 pos, String dimensionId) {}

    /** A random spot in the spawn area when one is set, else the source's position. */
    private static Spot defaultSpot(class_2168 src) {
        class_243 p = SpawnArea.randomSpot(src.method_9211());
        if (p != null) return new Spot(p, SpawnArea.dimensionId());
        return new Spot(src.method_9222(), dimensionOf(src));
    }

    private static String dimensionOf(class_2168 src) {
        return src.method_9225().method_27983().method_29177().toString();
    }

    private static boolean spawnAndReport(class_2168 src, String name, Spot spot, String kit) {
        class_3222 bot = doSpawn(src.method_9211(), name, spot.pos.field_1352, spot.pos.field_1351, spot.pos.field_1350,
                0f, 0f, spot.dimensionId, kit);
        if (bot == null) {
            fail(src, "Could not spawn §e" + name + "§r in " + spot.dimensionId + ".");
            return false;
        }
        ok(src, "Spawned §e" + name + "§r at §f" + (long) Math.floor(spot.pos.field_1352) + " "
                + (long) Math.floor(spot.pos.field_1351) + " " + (long) Math.floor(spot.pos.field_1350) + "§r"
                + (kit != null ? " with kit §e" + kit + "§r" : "") + ".");
        return true;
    }

    private static void ok(class_2168 src, String msg) {
        src.method_9226(() -> class_2561.method_43470("[TellaRix] " + msg), false);
    }

    private static int fail(class_2168 src, String msg) {
        src.method_9213(class_2561.method_43470("[TellaRix] " + msg));
        // Returns 0 so callers can return it directly as the command result.
        return 0;
    }

    // ── Removal ─────────────────────────────────────────────────────────────────────

    /**
     * Removes a bot: its AI stops, it leaves the player list, its orders, path and solo march end
     * and it leaves its team. A bot still waiting in the spawn queue is dropped from it. Returns
     * whether a bot was removed.
     */
    public static boolean kill(MinecraftServer server, String name) {
        if (name == null) return false;
        // The queue is cleared of the name first, so kill returns true for a bot that was only
        // queued.
        boolean queued = SPAWN_QUEUE.removeIf(q -> q.name().equalsIgnoreCase(name));
        Tracked t = BOTS.get(key(name));
        if (t == null) return queued;
        remove(server, t);
        // Team membership ends here and on leave on death; killAll and the left-the-game path keep
        // it.
        TeamManager.removeBotFromAllTeams(t.name);
        TellaRix.LOGGER.info("[TellaRix] Removed bot '{}'.", t.name);
        return true;
    }

    /**
     * Removes every bot, at server stop. Team rosters are left alone: they were saved with the
     * settings and name bots that come back at the next start.
     */
    public static void killAll(MinecraftServer server) {
        SPAWN_QUEUE.clear();
        // Iterates a copy because remove changes BOTS.
        for (Tracked t : List.copyOf(BOTS.values())) remove(server, t);
        DEAD_SEEN.clear();
    }

    private static void remove(MinecraftServer server, Tracked t) {
        // Two-argument remove: the entry goes only while it still maps to this record. A second
        // remove of the same record, such as kill racing the tick, cannot drop a newer bot that
        // has since taken the name.
        BOTS.remove(key(t.name), t);
        if (t.ai != null) t.ai.shutdown();
        // A bot already out of the player list, such as a kicked one, is not made to leave again.
        if (inPlayerList(server, t.entity)) t.entity.leave();
        clearOrders(t.name);
        PRACTICE.remove(key(t.name));
        // Drops this entity's death mark so DEAD_SEEN holds no UUIDs of bots that are gone.
        DEAD_SEEN.remove(t.entity.method_5667());
    }

    /** Ends every order of a bot: attack, look, follow, FFA loot, its path and its solo march. */
    public static void clearOrders(String botName) {
        String k = key(botName);
        ATTACK.remove(k);
        LOOK.remove(k);
        FOLLOW.remove(k);
        FFA_LOOT.remove(k);
        PathWalker.clear(botName);
        TeamMarch.stopSolo(botName);
    }

    // ── Tick ────────────────────────────────────────────────────────────────────────

    /**
     * Once per server tick: carry out queued spawns, count kills by bots, then for each bot
     * either tick its AI or handle its death (leave or respawn, per {@code botleaveondeath}).
     */
    public static void onServerTick(MinecraftServer server) {
        // Compared by identity, so a new server instance in the same process is handed over again.
        if (lastServer != server) {
            // Team target balancing needs the server; without a saved settings file nothing else
            // hands it over.
            TeamManager.setRebalanceServer(server);
            lastServer = server;
        }

        QueuedSpawn q;
        while ((q = SPAWN_QUEUE.poll()) != null) {
            // The name was checked when queued but may have been taken since, for example by a
            // player joining or a direct spawn. A refused entry is logged and dropped, never
            // retried.
            String reason = takenReason(server, q.name());
            if (reason != null) {
                TellaRix.LOGGER.warn("[TellaRix] Queued bot '{}' not spawned: {}", q.name(), reason);
                continue;
            }
            doSpawn(server, q.name(), q.x(), q.y(), q.z(), q.yaw(), q.pitch(), q.dimensionId(), null);
        }

        // Every player, humans included, is checked each tick. A live player leaves DEAD_SEEN so
        // its next death counts again. A dead one stays in it for every tick it lies dead, and
        // noteDeath counts it only on the first.
        for (class_3222 p : server.method_3760().method_14571()) {
            if (p.method_5805()) DEAD_SEEN.remove(p.method_5667());
            else noteDeath(p);
        }

        for (Tracked t : inSpawnOrder()) {
            // Runs over a snapshot, so a bot removed or replaced earlier in this loop, by another
            // bot's AI or an API call, is skipped rather than ticked as a stale record.
            if (BOTS.get(key(t.name)) == t) tickBot(server, t);
        }
    }

    private static void tickBot(MinecraftServer server, Tracked t) {
        BotPlayer bot = t.entity;
        if (!inPlayerList(server, bot)) {
            // Taken out of the player list by something other than kill (a kick, say).
            remove(server, t);
            // This path leaves the bot on its team rosters, unlike kill and leave on death.
            TellaRix.LOGGER.info("[TellaRix] Bot '{}' left the game.", t.name);
            return;
        }
        if (!bot.method_5805()) {
            // The player scan above has already seen this bot dead this tick, since it is in the
            // player list, so DEAD_SEEN turns this call into a no-op.
            noteDeath(bot);
            // Counted once per death: both branches below take the dead entity out of t, by
            // removal or by a new entity.
            Stats.inc(Stats.BOT_DEATHS);
            if (EffectiveSettings.of(t.name).botLeaveOnDeath()) {
                remove(server, t);
                TeamManager.removeBotFromAllTeams(t.name);
                TellaRix.LOGGER.info("[TellaRix] Bot '{}' died and left.", t.name);
            } else {
                respawn(server, t);
            }
            return;
        }
        // Built here on the bot's first tick alive. respawn sets it back to null, so each life
        // gets a fresh controller.
        if (t.ai == null) t.ai = new SwordPvpController(bot, server);
        t.ai.tick();
        // Frozen bots keep still whatever the AI asked for this tick (following, chasing, dodging).
        if (BotSettings.movementFrozen) {
            BotCommands.stopMoving(server, t.name);
            BotCommands.setSprinting(server, t.name, false);
        }
    }

    /** Counts a kill for the bot that last hurt {@code victim}, once per death. */
    private static void noteDeath(class_3222 victim) {
        // add returns false when the UUID is already there, so a death is counted only on its
        // first tick.
        if (!DEAD_SEEN.add(victim.method_5667())) return;
        class_1309 killer = victim.method_6065();
        // A self-inflicted death counts for no one, and a BotPlayer not tracked here adds no kill.
        if (killer instanceof BotPlayer b && killer != victim
                && isTrackedBotName(b.method_5477().getString())) {
            Stats.inc(Stats.BOT_KILLS);
        }
    }

    /**
     * A dead bot comes back to life: in the spawn area when one is set, else where it was first
     * spawned, with its spawn kit or, without one, a random loadout, and a fresh AI.
     */
    private static void respawn(MinecraftServer server, Tracked t) {
        BotPlayer old = t.entity;
        class_243 pos = new class_243(t.x, t.y, t.z);
        class_3218 level = level(server, t.dimensionId);
        class_243 p = SpawnArea.randomSpot(server);
        // A spawn area overrides both the saved position and the saved dimension.
        if (p != null) { pos = p; level = SpawnArea.level(server); }
        // If the saved dimension no longer resolves, the bot comes back at its saved coordinates
        // in the level it died in.
        if (level == null) level = old.method_51469();
        // The new entity replaces the old one in t before gear is given, so lookups by name find
        // it from here on.
        BotPlayer bot = t.entity = old.respawn(level, pos.field_1352, pos.field_1351, pos.field_1350, t.yaw, t.pitch);
        // A kit that cannot be given (give returns false) falls back to a random loadout, just as
        // having no kit does.
        if (t.kit == null || !KitManager.give(server, bot, t.kit)) RandomGearGenerator.apply(bot);
        // The old AI's fight (target, running techniques) ended with the death.
        if (t.ai != null) t.ai.shutdown();
        // With a null AI, tickBot builds a new controller for the new entity on its first tick
        // alive.
        t.ai = null;
        TellaRix.LOGGER.info("[TellaRix] Bot '{}' respawned.", t.name);
    }

    // ── Hurt notifications ──────────────────────────────────────────────────────────

    /** A player attacked or hurt a bot: the bot's AI takes the attacker as its revenge target. */
    public static void notifyBotHurtBy(String victimBotName, String attackerName) {
        Tracked t = BOTS.get(key(victimBotName));
        if (t != null && t.ai != null) t.ai.notifyHurtBy(attackerName);
    }

    /**
     * A player hurt a player: the bots that defend the victim take the attacker as revenge target.
     * Those are its team's bots when the team is in revenge mode, and the bots following it (or
     * following its team). Bots allied with the attacker, and the attacker itself, are skipped.
     */
    public static void notifyPlayerHurtBy(String victimName, String attackerName) {
        TeamManager.BotTeam victimTeam = TeamManager.getTeamForMember(victimName);
        for (Tracked t : BOTS.values()) {
            // A bot whose AI is not built yet (not ticked alive since spawning or respawning)
            // takes no revenge target, and neither does the attacker itself when it is a bot.
            if (t.ai == null || t.name.equalsIgnoreCase(attackerName)) continue;
            boolean defends = false;
            if (victimTeam != null && victimTeam.isRevengeMode()) {
                TeamManager.BotTeam own = TeamManager.getTeamForBot(t.name);
                // Compares the names exactly as the two team objects hold them.
                defends = own != null && own.getName().equals(victimTeam.getName());
            }
            FollowOrder f = FOLLOW.get(key(t.name));
            // The leader may name the victim or the victim's team. Either makes the bot a
            // defender, even without revenge mode.
            if (f != null && (f.leader().equalsIgnoreCase(victimName)
                    || (victimTeam != null && f.leader().equalsIgnoreCase(victimTeam.getName())))) {
                defends = true;
            }
            // Alliance with the attacker vetoes both reasons to defend.
            if (defends && !TeamManager.isAlliedWithBot(t.name, attackerName)) t.ai.notifyHurtBy(attackerName);
        }
    }

    // ── Attack orders ───────────────────────────────────────────────────────────────

    /**
     * Makes a bot hunt a player. Applied only if the bot is tracked and the target is an online
     * non-bot player who is not the bot itself nor allied with it; returns whether it was.
     */
    public static boolean forceTarget(String botName, String targetName) {
        MinecraftServer server = TellaRix.SERVER;
        // TellaRix.SERVER is null while no server is running, and nothing is set then.
        if (server == null || botName == null || !isTrackedBotName(botName)) return false;
        class_3222 target = resolveNonBotPlayerByName(server, targetName);
        if (target == null) return false;
        // The target's online spelling is stored, not the spelling asked for.
        String resolved = target.method_5477().getString();
        if (resolved.equalsIgnoreCase(botName) || TeamManager.isAlliedWithBot(botName, resolved)) return false;
        setAttackTarget(botName, resolved);
        return true;
    }

    /** Sets a bot's forced attack target; the AI drops it once it no longer resolves to a valid player. */
    public static void setAttackTarget(String botName, String targetName) {
        // No checks here; forceTarget is the checked way in.
        ATTACK.put(key(botName), targetName);
    }

    /** The forced attack target, or null. */
    public static String getAttackTarget(String botName) {
        return ATTACK.get(key(botName));
    }

    public static void clearAttackTarget(String botName) {
        ATTACK.remove(key(botName));
    }

    // ── Look orders ─────────────────────────────────────────────────────────────────

    /** Makes a bot stand still and face a player; its combat AI is suspended until cleared. */
    public static void setLookAtTarget(String botName, String targetName) {
        LOOK.put(key(botName), new LookOrder(targetName));
    }

    public static void clearLookAtTarget(String botName) {
        LOOK.remove(key(botName));
    }

    /** The bot's look order, or null. */
    public static LookOrder getLookOrder(String botName) {
        return LOOK.get(key(botName));
    }

    /**
     * Turns the bot toward its look target's eyes, as fast as idle looking does. Does nothing
     * without a look order, or while the target is not online.
     */
    public static void tickLookAt(class_3222 bot, MinecraftServer server) {
        LookOrder order = LOOK.get(key(bot.method_5477().getString()));
        if (order == null) return;
        // Excludes the bot itself, so a look order naming the bot does nothing.
        class_3222 target = resolveOtherPlayerByName(server, bot, order.targetName());
        if (target == null) return;
        class_243 eye = bot.method_33571();
        float[] angles = BotMath.getAngles(eye.field_1352, eye.field_1351, eye.field_1350,
                target.method_23317(), target.method_23320(), target.method_23321());
        // Only yaw is eased, by at most LOOK_MAX_ROT_PER_TICK: a 90-degree turn takes 7 ticks (6 x
        // 14 = 84, then the last 6). Pitch snaps to the target at once.
        float yaw = BotMath.wrapDegrees(BotMath.smoothYawToward(bot.method_5791(), angles[0], LOOK_MAX_ROT_PER_TICK));
        bot.method_36456(yaw);
        bot.method_5847(yaw);
        bot.method_5636(yaw);
        bot.method_36457(angles[1]);
    }

    // ── Follow orders ───────────────────────────────────────────────────────────────

    /**
     * Makes a bot follow {@code leader} (a player, a bot or a team), escorting it: the bot fights
     * whoever hurts the leader. Formation NONE chases the leader; {@code rowWidth <= 0} means the
     * formation's default; {@code elytra} follows in flight.
     */
    public static void setFollow(String botName, String leader, FollowFormation.Type formation, int rowWidth,
                                 boolean elytra) {
        FOLLOW.put(key(botName), new FollowOrder(botName, leader, formation, rowWidth, elytra));
    }

    /** The leader the bot follows, or null if it follows no one. */
    public static String getFollowTarget(String botName) {
        FollowOrder f = FOLLOW.get(key(botName));
        return f == null ? null : f.leader();
    }

    public static boolean isFollowElytra(String botName) {
        FollowOrder f = FOLLOW.get(key(botName));
        return f != null && f.elytra();
    }

    /** The follow formation; NONE when the bot follows no one. Never null. */
    public static FollowFormation.Type getFollowFormation(String botName) {
        FollowOrder f = FOLLOW.get(key(botName));
        return f == null ? FollowFormation.Type.NONE : f.formation();
    }

    /** The formation row width; {@code <= 0} means the formation's default. */
    public static int getFollowRowWidth(String botName) {
        FollowOrder f = FOLLOW.get(key(botName));
        return f == null ? 0 : f.rowWidth();
    }

    /**
     * The bots following {@code leader} with the same elytra flag, sorted without case, so every
     * member computes the same formation slots.
     */
    public static List<String> followGroup(String leader, boolean fly) {
        List<String> group = new ArrayList<>();
        for (FollowOrder f : FOLLOW.values()) {
            // Walkers and elytra flyers following the same leader form two separate groups with
            // their own slots.
            if (f.leader().equalsIgnoreCase(leader) && f.elytra() == fly) group.add(f.botName());
        }
        // Sorting takes the map's iteration order, which is not fixed, out of the result.
        group.sort(String.CASE_INSENSITIVE_ORDER);
        return group;
    }

    // ── FFA loot mode and practice bots ─────────────────────────────────────────────

    /**
     * Puts a bot in or out of FFA loot mode: it attacks everyone not allied and loots chests until
     * geared. With {@code ffaRandomDifficulties} on, a bot entering the mode gets a random
     * difficulty preset.
     */
    public static void setFfaLootMode(String botName, boolean on) {
        if (!on) {
            // Leaving the mode keeps whatever difficulty the bot drew.
            FFA_LOOT.remove(key(botName));
            return;
        }
        FFA_LOOT.add(key(botName));
        if (BotSettings.ffaRandomDifficulties) {
            BotSettings.Difficulty[] presets = BotSettings.Difficulty.values();
            // botDifficulties is keyed by the name as passed, not lower-cased. A preset is drawn
            // each time the mode is turned on, even for a bot already in it.
            BotSettings.botDifficulties.put(botName, DifficultyParams.forPreset(presets[RNG.nextInt(presets.length)]));
            EffectiveSettings.invalidate();
        }
    }

    public static boolean isInFfaLootMode(String botName) {
        return FFA_LOOT.contains(key(botName));
    }

    public static boolean isPracticeBot(String name) {
        return name != null && PRACTICE.contains(key(name));
    }
}
