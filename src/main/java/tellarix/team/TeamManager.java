package tellarix.team;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_3222;

import tellarix.BotSettings;
import tellarix.bot.loadout.RandomGearConfig;
import tellarix.settings.TechniqueConfig;

/**
 * Thread-safe registry of bot teams and their targeting rules.
 *
 * <p>Additionally maintains a symmetric <b>alliance</b> graph: teams that are
 * allied do not attack each other. {@link #isAlliedWithBot} is the central
 * predicate for deciding whether two members may fight.</p>
 */
public final class TeamManager {

    public enum TargetMode {
        NONE,           // no enforced targets
        ALL_PLAYERS,    // every player is a target
        SPECIFIC,       // only named players
        SPECIFIC_TEAMS  // attack all members of the named enemy teams
    }

    /** A team: which bots belong to it, which players do too, and who it targets. */
    public static final class BotTeam {
        private final String name;
        private final Set<String> botNames = new LinkedHashSet<>();
        /** Non-bot players that are part of this team. */
        private final Set<String> playerNames = new LinkedHashSet<>();
        private TargetMode mode = TargetMode.NONE;
        private final Set<String> targetNames = new LinkedHashSet<>();
        /** Enemy team names this team has chosen to attack in {@link TargetMode#SPECIFIC_TEAMS}. */
        private final Set<String> targetTeamNames = new LinkedHashSet<>();
        /** Allied team names — teams whose members this team will not attack. */
        private final Set<String> allies = new LinkedHashSet<>();

        /**
         * Per-bot target assignments, populated by
         * {@link TeamTargetBalancer#rebalance(net.minecraft.server.MinecraftServer, String)}.
         * Maps bot name -> assigned target player name.
         * Only meaningful when mode is {@link TargetMode#SPECIFIC}.
         */
        private final Map<String, String> botTargetAssignments = new HashMap<>();

        /**
         * Revenge-only mode for this team. When {@code true} (default), bots on this
         * team only attack players who have recently hurt one of their teammates.
         * When {@code false}, bots attack every player not on their own/allied team
         * regardless of whether the player has touched them.
         */
        public volatile boolean revengeMode = true;

        /**
         * Per-team name-tag colour key. {@code "none"} leaves the bot's name untagged.
         */
        public volatile String nameTagColour = "none";

        /**
         * Optional per-team skin override applied to every bot on this team.
         * Empty string disables the override.
         */
        public volatile String teamSkin = "";

        /**
         * Per-team bot-name pool override. Empty means no team-specific pool.
         */
        public volatile String namePool = "";

        // ── Per-team bot behaviour settings ──────────────────────────────
        // These mirror the matching global fields in BotSettings.

        /** Bridging mode used by bots on this team. */
        public volatile BotSettings.BridgeMode bridgeMode = BotSettings.BridgeMode.NINJA;

        /**
         * Maximum distance (blocks) at which a bot on this team will swing at its target.
         */
        public volatile double attackRange = BotSettings.VANILLA_ATTACK_RANGE;

        /** Equip armor / pick best gear tier. */
        public volatile boolean equipArmor = true;
        /** Throw pots / splash heals / buffs. */
        public volatile boolean usePotions = true;
        /** Allow the bot to retreat at low health. */
        public volatile boolean retreat = false;
        /** Throw cobwebs to slow target. */
        public volatile boolean useCobwebs = true;
        /** Bunny-hop mode for locomotion. */
        public volatile BotSettings.BunnyHopMode bunnyHopMode = BotSettings.BunnyHopMode.ON;

        // ── Targeting ────────────────────────────────────────────────────
        // Per-team override of BotSettings.autoTarget + the three target categories.

        /** When true, bots auto-engage any tracked threat (players, bots, mobs). */
        public volatile boolean autoTarget = false;
        public volatile boolean targetPlayers = true;
        public volatile boolean targetBots    = false;
        public volatile boolean targetMobs    = false;

        // ── Difficulty ───────────────────────────────────────────────────
        // Per-team override of BotSettings.difficulty + the granular DifficultyParams.

        /** Difficulty preset for new bots spawned onto this team. */
        public volatile BotSettings.Difficulty difficulty = BotSettings.Difficulty.PERFECT;
        /** Granular difficulty params for this team. */
        public volatile tellarix.DifficultyParams difficultyParams = tellarix.DifficultyParams.forPreset(BotSettings.Difficulty.PERFECT);

        // ── Techniques ───────────────────────────────────────────────────
        public volatile boolean useCarting        = true;
        /** Per-team override for the {@link BotSettings#cartMode} family-preference. */
        public volatile BotSettings.CartMode cartMode = BotSettings.CartMode.SMART;
        public volatile boolean ignoreCreative    = true;
        public volatile boolean useEnderPearl     = false;
        public volatile boolean pearlChasing      = true;
        /**
         * When {@code true} (default) bots on this team leave on death.
         */
        public volatile boolean botLeaveOnDeath   = true;
        public volatile boolean useScaffolding    = false;
        public volatile boolean chorusEscape      = true;
        public volatile boolean fireEscape        = false;
        public volatile boolean shulkerSteal      = true;
        /**
         * When {@code true}, the bot regears from its Ender Chest. Defaults to
         * {@link BotSettings#enderChestRegear} so a fresh team inherits the
         * global default.
         */
        public volatile boolean enderChestRegear  = BotSettings.enderChestRegear;
        public volatile boolean webEscape         = true;
        public volatile boolean waterBucketClutch = true;
        public volatile boolean hitWeb            = false;
        public volatile boolean pickupLoot        = true;
        public volatile boolean useBows           = true;
        public volatile boolean useOrbitalStrike  = false;
        public volatile double  retreatHealthHearts = 4.0; // hearts threshold
        /**
         * When {@code true}, bots that have no live threat in range wander around.
         * Per-team override of {@link BotSettings#wanderWhenIdle}.
         */
        public volatile boolean wanderWhenIdle = false;
        public volatile boolean riptideAnywhere   = false;
        public volatile boolean useElytraMace     = true;
        public volatile boolean useElytraSpear    = true;
        /**
         * Per-team override for the global spear-dash flag. Only meaningful when the
         * bot is actually wielding a spear.
         */
        public volatile boolean useSpearDash      = true;
        /**
         * Per-team override for the global stun-slam flag.
         */
        public volatile boolean useStunSlam       = true;

        // ── Combat techniques ────────────────────────────────────────────

        /** Web + Elytra continuous-drain routine (per-team override of the global flag). */
        public volatile boolean useWebDrain   = true;
        /** Chance setting for the web-drain routine. */
        public volatile int webDrainChance    = 100;
        /** Chance setting for jump-reset hit compensation. */
        public volatile int jumpResetChance   = 50;
        /** Chance setting for the counter-stun routine. */
        public volatile int counterStunChance = 30;

        // ── Per-team random-gear override ────────────────────────────────
        /**
         * Random-gear drop pool for bots on this team.
         */
        public RandomGearConfig randomGearConfig = new RandomGearConfig();

        // ── Tactical toggles ─────────────────────────────────────────────
        /** Swap to shield in the last airborne ticks before mace impact. */
        public volatile boolean shieldOnMaceDive  = true;
        /** Skip the full axe-disable on Mace Swap; use a short offhand-shield raise instead. */
        public volatile boolean fastShieldCooldown = false;
        /** Pearl-stall near-void and throw a pearl on cart departure. */
        public volatile boolean usePearlCatch     = true;
        /** Keep the bot airborne with Elytra after a glide-bomb. */
        public volatile boolean elytraGlide       = true;

        // ── TechniqueConfig ──────────────────────────────────────────────
        /**
         * Per-team override of the per-technique enable/chance state, mirroring
         * {@link BotSettings#techniques}. Defaulted here so a team always has
         * a non-null config; {@link #getOrCreate} replaces it with a copy of the global one.
         */
        public volatile TechniqueConfig techniques = new TechniqueConfig();



        BotTeam(String name) { this.name = name; }

        public String getName() { return name; }
        public Set<String> getBotNames()    { return Collections.unmodifiableSet(botNames); }
        public Set<String> getPlayerNames() { return Collections.unmodifiableSet(playerNames); }
        public TargetMode getMode()         { return mode; }
        public Set<String> getTargetNames() { return Collections.unmodifiableSet(targetNames); }
    public Set<String> getTargetTeamNames() { return Collections.unmodifiableSet(targetTeamNames); }
        public Set<String> getAllies()      { return Collections.unmodifiableSet(allies); }
        public Map<String, String> getBotTargetAssignments() { return Collections.unmodifiableMap(botTargetAssignments); }
        public boolean isRevengeMode()      { return revengeMode; }

        /** Clears all per-bot target assignments. */
        void clearTargetAssignments() { botTargetAssignments.clear(); }

        /** Assigns {@code targetPlayer} to {@code botName}. */
        void setTargetAssignment(String botName, String targetPlayer) {
            if (botName == null || targetPlayer == null) return;
            botTargetAssignments.put(botName, targetPlayer);
        }
    }

    /**
     * Insertion order is kept so team listings and the first-match roster scans are stable.
     */
    private static final Map<String, BotTeam> TEAMS = new LinkedHashMap<>();

    /** Monotonic counter bumped on every roster write, invalidating the per-bot lookup caches. */
    private static volatile long rosterVersion = 0L;
    /**
     * Each entry records the roster version it was computed at; a version mismatch forces a fresh
     * scan.
     */
    private record TeamCacheEntry(long version, BotTeam team) {}
    private static final Map<String, TeamCacheEntry> teamForBotCache    = new HashMap<>();
    private static final Map<String, TeamCacheEntry> teamForMemberCache = new HashMap<>();
    private static final int MEMBER_CACHE_MAX = 512;

    /**
     * Only the bot cache is cleared here; the member cache keeps its entries and relies on the
     * version check to ignore stale ones, and on its size cap to bound growth.
     */
    private static void bumpRosterVersion() { rosterVersion++; teamForBotCache.clear(); }

    private TeamManager() {}

    public static synchronized BotTeam getOrCreate(String name) {
        // Runs inside the synchronized method, so the global settings snapshot is taken once per
        // new team.
        return TEAMS.computeIfAbsent(name, n -> {
            BotTeam t = new BotTeam(n);
            // Defaults for the new per-team behaviour settings start as a snapshot
            // of the matching globals so a freshly-created team behaves the same
            // as a freshly-spawned solo bot until the user actually edits a
            // setting.
            t.equipArmor          = BotSettings.equipArmor;
            t.usePotions          = BotSettings.usePotions;
            t.retreat             = BotSettings.retreat;
            t.useCobwebs          = BotSettings.useCobwebs;
            t.bunnyHopMode        = BotSettings.bunnyHopMode;
            t.autoTarget          = BotSettings.autoTarget;
            t.targetPlayers       = BotSettings.targetPlayers;
            t.targetBots          = BotSettings.targetBots;
            t.targetMobs          = BotSettings.targetMobs;
            t.difficulty          = BotSettings.difficulty;
            // Mutable settings objects are copied, so later edits to the globals or the team do
            // not leak into each other.
            t.difficultyParams    = BotSettings.difficultyParams.copy();
            t.useCarting          = BotSettings.useCarting;
            t.cartMode            = BotSettings.cartMode;
            t.techniques          = BotSettings.techniques.copy();
            t.ignoreCreative      = BotSettings.ignoreCreative;
            t.useEnderPearl       = BotSettings.useEnderPearl;
            t.pearlChasing        = BotSettings.pearlChasing;
            // Always starts true rather than copying a global.
            t.botLeaveOnDeath     = true;
            t.useScaffolding      = BotSettings.useScaffolding;
            t.chorusEscape        = BotSettings.chorusEscape;
            t.fireEscape          = BotSettings.fireEscape;
            t.shulkerSteal        = BotSettings.shulkerSteal;
            t.enderChestRegear    = BotSettings.enderChestRegear;
            t.webEscape           = BotSettings.webEscape;
            t.waterBucketClutch   = BotSettings.waterBucketClutch;
            t.hitWeb              = BotSettings.hitWeb;
            t.pickupLoot          = BotSettings.pickupLoot;
            t.useBows             = BotSettings.useBows;
            t.useOrbitalStrike    = BotSettings.useOrbitalStrike;
            t.retreatHealthHearts = BotSettings.retreatHealthHearts;
            t.wanderWhenIdle   = BotSettings.wanderWhenIdle;
            t.riptideAnywhere     = BotSettings.riptideAnywhere;
            t.useElytraMace       = BotSettings.useElytraMace;
            t.useElytraSpear      = BotSettings.useElytraSpear;
            t.useSpearDash        = BotSettings.useSpearDash;
            t.useStunSlam         = BotSettings.useStunSlam;
            t.useWebDrain         = BotSettings.useWebDrain;
            t.webDrainChance      = BotSettings.webDrainChance;
            t.jumpResetChance     = BotSettings.jumpResetChance;
            t.counterStunChance   = BotSettings.counterStunChance;
            t.randomGearConfig    = BotSettings.randomGearConfig.copy();
            t.shieldOnMaceDive    = BotSettings.shieldOnMaceDive;
            t.fastShieldCooldown  = BotSettings.fastShieldCooldown;
            t.usePearlCatch       = BotSettings.usePearlCatch;
            t.elytraGlide         = BotSettings.elytraGlide;
            t.revengeMode         = BotSettings.revengeMode;
            return t;
        });
    }

    public static synchronized BotTeam get(String name) {
        return TEAMS.get(name);
    }

    public static synchronized boolean exists(String name) {
        return TEAMS.containsKey(name);
    }

    /**
     * Deleting an unknown name still bumps the roster version.
     */
    public static synchronized void delete(String name) {
        TEAMS.remove(name);
        bumpRosterVersion();
        // Cleanup: remove this team from anyone's ally list
        for (BotTeam t : TEAMS.values()) {
            // Ally links to the deleted team are dropped on every team, case-insensitively; target
            // team entries are left for the prune step.
            t.allies.removeIf(s -> s.equalsIgnoreCase(name));
        }
    }

    public static synchronized List<BotTeam> allTeams() {
        return new ArrayList<>(TEAMS.values());
    }

    public static synchronized Set<String> teamNames() {
        return new LinkedHashSet<>(TEAMS.keySet());
    }

    /** Case-insensitive membership test for the roster sets. */
    private static boolean containsIgnoreCase(Collection<String> set, String query) {
        if (query == null) return false;
        for (String s : set) if (s != null && s.equalsIgnoreCase(query)) return true;
        return false;
    }

    /** Removes every entry equal (case-insensitively) to {@code value}. */
    private static void removeIgnoreCase(Set<String> set, String value) {
        if (value == null) return;
        set.removeIf(s -> s != null && s.equalsIgnoreCase(value));
    }

    public static synchronized boolean isMemberOfTeam(String teamName, String memberName) {
        BotTeam t = TEAMS.get(teamName);
        if (t == null || memberName == null) return false;
        return containsIgnoreCase(t.botNames, memberName) || containsIgnoreCase(t.playerNames, memberName);
    }

    public static synchronized void setTeamBots(String teamName, Collection<String> bots) {
        // Remove these bots from every other team first — a bot can only be on
        // one team at a time.
        for (BotTeam t : TEAMS.values()) {
            // Exact-case match on the team key: a differently cased name counts as another team
            // and is stripped of these bots.
            if (t.name.equals(teamName)) continue;
            for (String bot : bots) removeIgnoreCase(t.botNames, bot);
        }
        // Created after the eviction loop, so a brand-new team is never visited by that loop.
        BotTeam team = getOrCreate(teamName);
        team.botNames.clear();
        // Stored as given, with no trimming or case dedupe; addBotsToTeam does the dedupe before
        // calling here.
        team.botNames.addAll(bots);
        bumpRosterVersion();
        // Rebalancing runs only after the roster and version are updated, so the balancer sees the
        // new roster; it is skipped until a server has been registered.
        if (rebalanceServer != null) TeamTargetBalancer.rebalance(rebalanceServer, teamName);
    }

    /**
     * Appends {@code bots} (case-insensitive dedupe, practice bots skipped) to
     * {@code team}'s roster, removing them from every other team first so a bot can
     * only belong to one team at a time. Returns the number actually added.
     */
    public static synchronized int addBotsToTeam(String teamName, Collection<String> bots) {
        BotTeam team = getOrCreate(teamName);
        // Starts from the current roster so existing bots stay and keep their order; new bots
        // append after them.
        LinkedHashSet<String> merged = new LinkedHashSet<>(team.botNames);
        int before = merged.size();
        for (String b : bots) {
            // Practice bots never join a team through this path.
            if (tellarix.bot.BotManager.isPracticeBot(b)) continue;
            if (containsIgnoreCase(merged, b)) continue;
            merged.add(b);
        }
        // Delegates so the eviction from other teams, the version bump and the rebalance all
        // happen in one place.
        setTeamBots(teamName, merged);
        // Counts only names new to this team; a bot moved here from another team still counts as
        // added, e.g. roster of 2 plus 3 distinct new names gives 3.
        return merged.size() - before;
    }

    /**
     * Removes {@code bots} (case-insensitive) from {@code team}'s roster.
     * Returns the number actually removed.
     */
    public static synchronized int removeBotsFromTeam(String teamName, Collection<String> bots) {
        BotTeam t = TEAMS.get(teamName);
        if (t == null) return 0;
        int before = t.botNames.size();
        for (String b : bots) removeIgnoreCase(t.botNames, b);
        // The version is bumped even when nothing matched, which also drops every cached bot
        // lookup.
        bumpRosterVersion();
        if (rebalanceServer != null) TeamTargetBalancer.rebalance(rebalanceServer, teamName);
        return before - t.botNames.size();
    }

    /** Server reference used to re-run {@link TeamTargetBalancer} after roster changes. */
    private static net.minecraft.server.MinecraftServer rebalanceServer;
    public static synchronized void setRebalanceServer(net.minecraft.server.MinecraftServer server) {
        rebalanceServer = server;
    }

    /**
     * Remove {@code botName} from every team roster (case-insensitive).
     * Returns true if the bot was found on any team and the rosters were
     * mutated.
     */
    public static synchronized boolean removeBotFromAllTeams(String botName) {
        if (botName == null || botName.isBlank()) return false;
        // Captured before the removal loop because afterwards the bot is on no team and the lookup
        // would return null.
        BotTeam affected = getTeamForBot(botName);
        boolean changed = false;
        for (BotTeam t : TEAMS.values()) {
            int before = t.botNames.size();
            removeIgnoreCase(t.botNames, botName);
            if (t.botNames.size() != before) {
                changed = true;
            }
            // Also clear any rebalancer assignment keyed by the departing bot.
            t.botTargetAssignments.keySet().removeIf(k -> k != null && k.equalsIgnoreCase(botName));
        }
        // Only a real roster change bumps the version, so removing an unknown name leaves both
        // lookup caches valid.
        if (changed) bumpRosterVersion();

        // If this team is in SPECIFIC mode with 2+ targets, rebalance so
        // surviving bots redistribute their focus to cover all remaining targets.
        if (changed && affected != null && rebalanceServer != null
                && affected.getMode() == TargetMode.SPECIFIC
                && affected.getTargetNames().size() >= 2) {
            TeamTargetBalancer.rebalance(rebalanceServer, affected.getName());
        }
        return changed;
    }

    /**
     * Thread-safe lookup of the target assigned to {@code botName} by
     * {@link TeamTargetBalancer}. Returns {@code null} if no assignment exists
     * or the bot is not on a SPECIFIC-mode team.
     */
    public static synchronized String getAssignedTarget(String botName) {
        BotTeam team = getTeamForBot(botName);
        // Assignments are ignored outside SPECIFIC mode even if they are still stored.
        if (team == null || team.getMode() != TargetMode.SPECIFIC) return null;
        for (var e : team.botTargetAssignments.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(botName)) return e.getValue();
        }
        return null;
    }

    public static synchronized void addPlayerToTeam(String teamName, String playerName) {
        // Remove from whichever team they were on first.
        for (BotTeam t : TEAMS.values()) removeIgnoreCase(t.playerNames, playerName);
        BotTeam team = getOrCreate(teamName);
        // The name is added untrimmed here, unlike setTeamPlayers which strips input.
        team.playerNames.add(playerName);
        bumpRosterVersion();
    }

    public static synchronized void removePlayerFromTeam(String teamName, String playerName) {
        BotTeam team = TEAMS.get(teamName);
        if (team == null || playerName == null) return;
        removeIgnoreCase(team.playerNames, playerName);
        bumpRosterVersion();
    }

    /**
     * Replace the non-bot roster of {@code teamName} with {@code players}, evicting the
     * given names from every other team first.
     */
    public static synchronized void setTeamPlayers(String teamName, Collection<String> players) {
        BotTeam team = getOrCreate(teamName);
        Set<String> previous = new LinkedHashSet<>(team.playerNames);
        Set<String> normalized = new LinkedHashSet<>();
        if (players != null) {
            for (String p : players) {
                // Blank and null names are dropped; case-insensitive dedupe keeps the first
                // spelling seen, e.g. "Bob" and "bob" leave only "Bob".
                if (p == null || p.isBlank()) continue;
                String trimmed = p.strip();
                if (!containsIgnoreCase(normalized, trimmed)) normalized.add(trimmed);
            }
        }
        for (BotTeam t : TEAMS.values()) {
            // The target team is skipped here because its set is replaced wholesale below.
            if (t.name.equals(teamName)) continue;
            for (String p : normalized) removeIgnoreCase(t.playerNames, p);
        }
        // Any player previously in this team but no longer present must be removed explicitly,
        // since we replace the whole set.
        for (String old : previous) {
            if (!containsIgnoreCase(normalized, old)) removeIgnoreCase(team.playerNames, old);
        }
        // The whole set is replaced, so names from the previous roster that are not in the input
        // are gone afterwards.
        team.playerNames.clear();
        team.playerNames.addAll(normalized);
        bumpRosterVersion();
    }

    /**
     * Reverse lookup: which team owns this bot? Returns null if none.
     * Cached against {@link #rosterVersion} so callers can query this per
     * candidate without repeating the full team scan.
     */
    public static synchronized BotTeam getTeamForBot(String botName) {
        if (botName == null) return null;
        String key = botName.toLowerCase(java.util.Locale.ROOT);
        TeamCacheEntry cached = teamForBotCache.get(key);
        // A cached null is also honoured, so a bot with no team is not rescanned until the roster
        // version changes.
        if (cached != null && cached.version == rosterVersion) return cached.team;
        BotTeam found = null;
        for (BotTeam t : TEAMS.values()) if (containsIgnoreCase(t.botNames, botName)) { found = t; break; }
        teamForBotCache.put(key, new TeamCacheEntry(rosterVersion, found));
        return found;
    }

    /**
     * Reverse lookup across roster sets — returns the team containing either a bot
     * or a non-bot player by this name. Cached against {@link #rosterVersion}.
     */
    public static synchronized BotTeam getTeamForMember(String memberName) {
        if (memberName == null) return null;
        String key = memberName.toLowerCase(java.util.Locale.ROOT);
        TeamCacheEntry cached = teamForMemberCache.get(key);
        if (cached != null && cached.version == rosterVersion) return cached.team;
        BotTeam found = null;
        for (BotTeam t : TEAMS.values()) {
            if (containsIgnoreCase(t.botNames, memberName) || containsIgnoreCase(t.playerNames, memberName)) { found = t; break; }
        }
        // Wholesale clear once the map passes 512 entries keeps memory bounded without any
        // eviction order; entries are rebuilt on demand from the team scan.
        if (teamForMemberCache.size() > MEMBER_CACHE_MAX) teamForMemberCache.clear();
        teamForMemberCache.put(key, new TeamCacheEntry(rosterVersion, found));
        return found;
    }

    /**
     * Is {@code otherName} (a bot or a non-bot player) on the same team as -- or an
     * allied team with {@code botName}'s team? Bots without a team are never allied.
     * Central predicate for non-attack.
     */
    public static synchronized boolean isAlliedWithBot(String botName, String otherName) {
        // Only the attacker must be a bot; the other side may be a bot or a non-bot player.
        BotTeam mine = getTeamForBot(botName);
        if (mine == null) return false;
        BotTeam theirs = getTeamForMember(otherName);
        if (theirs == null) return false;
        // Team identity compares exact-case names, while the ally check below ignores case.
        if (theirs.getName().equals(mine.getName())) return true;
        // Uses only this team's ally list, so a one-way link set by loadAllies still spares their
        // members from us, but not us from them.
        return containsIgnoreCase(mine.allies, theirs.getName());
    }

    /** Symmetric ally add. Returns true if a new alliance link was created. */
    public static synchronized boolean addAlliance(String teamA, String teamB) {
        BotTeam a = TEAMS.get(teamA);
        BotTeam b = TEAMS.get(teamB);
        // A team is never allied with itself; same-team protection is already covered by the name
        // match in isAlliedWithBot.
        if (a == null || b == null || a == b) return false;
        boolean changed = false;
        // Each side is checked separately, so a one-way link is completed into a symmetric one and
        // still reports a change.
        if (!containsIgnoreCase(a.allies, b.getName())) { a.allies.add(b.getName()); changed = true; }
        if (!containsIgnoreCase(b.allies, a.getName())) { b.allies.add(a.getName()); changed = true; }
        return changed;
    }

    /** Symmetric ally remove. Returns true if a link existed and was removed. */
    public static synchronized boolean removeAlliance(String teamA, String teamB) {
        BotTeam a = TEAMS.get(teamA);
        BotTeam b = TEAMS.get(teamB);
        boolean changed = false;
        // Works even if one team no longer exists, so leftover one-way links can still be removed.
        if (a != null) changed |= a.allies.removeIf(s -> s.equalsIgnoreCase(teamB));
        if (b != null) changed |= b.allies.removeIf(s -> s.equalsIgnoreCase(teamA));
        return changed;
    }

    /** Wipe all alliances for a single team (and remove them from partners). */
    public static synchronized int clearAlliances(String teamName) {
        BotTeam t = TEAMS.get(teamName);
        if (t == null) return 0;
        int n = t.allies.size();
        // Iterates over a copy; the partner lookup uses the exact stored name, so an ally stored
        // with different case from its team key keeps its back-link.
        for (String allyName : new ArrayList<>(t.allies)) {
            BotTeam other = TEAMS.get(allyName);
            if (other != null) other.allies.removeIf(s -> s.equalsIgnoreCase(teamName));
        }
        t.allies.clear();
        // The count is this team's own list size, not the number of partner entries removed.
        return n;
    }

    /**
     * Replace a team's allies wholesale. Bypasses the symmetry requirement so a
     * one-way declaration is kept as given.
     */
    public static synchronized void loadAllies(String teamName, Collection<String> allyNames) {
        BotTeam t = TEAMS.get(teamName);
        if (t == null) return;
        t.allies.clear();
        // Names are only stripped, not checked against existing teams, so allies may point at
        // teams created later.
        for (String a : allyNames) {
            if (a == null || a.isBlank()) continue;
            t.allies.add(a.strip());
        }
    }

    public static synchronized void setMode(String teamName, TargetMode mode) {
        BotTeam t = TEAMS.get(teamName);
        // Only the mode changes; existing target lists and balancer assignments are left as they
        // are.
        if (t != null) t.mode = mode;
    }

    /**
     * Enable or disable revenge-only targeting for {@code teamName}. When enabled
     * bots only attack players who recently hurt a teammate.
     * When disabled, bots attack every player not on their own / an allied team
     * regardless of whether it has touched them.
     * Safe no-op if the team does not exist.
     */
    public static synchronized void setTeamRevengeMode(String teamName, boolean value) {
        BotTeam t = TEAMS.get(teamName);
        if (t != null) t.revengeMode = value;
    }

    public static synchronized void setTargets(String teamName, Collection<String> players) {
        BotTeam t = TEAMS.get(teamName);
        if (t == null) return;
        t.targetNames.clear();
        for (String p : players) {
            if (p == null || p.isBlank()) continue;
            t.targetNames.add(p.strip());
        }
        // Stamping targets implies SPECIFIC mode; an empty list falls back to NONE.
        t.mode = t.targetNames.isEmpty() ? TargetMode.NONE : TargetMode.SPECIFIC;

        // Re-balance per-bot assignments immediately so each bot has a focused target.
        if (rebalanceServer != null) TeamTargetBalancer.rebalance(rebalanceServer, teamName);
    }

    // ─── Target list helpers ─────────────────────────────────────────

    /**
     * Case-insensitive contains for a team's targets. Trims the query before matching
     * so stray whitespace doesn't fail to match the stored name.
     */
    public static boolean targetNamesContains(Collection<String> names, String query) {
        if (query == null || names == null) return false;
        String want = query.strip();
        for (String n : names) {
            if (n != null && n.equalsIgnoreCase(want)) return true;
        }
        return false;
    }

    /**
     * Toggle {@code name} in {@code targets} (case-insensitive). When the name is already
     * present the call removes it; otherwise it inserts the trimmed query.
     *
     * @return {@code true} if the name is now in the set, {@code false} if it was removed.
     */
    public static boolean toggleTargetName(Set<String> targets, String name) {
        // The match is on the trimmed name, and the stored spelling is removed, so a different
        // case still toggles the entry off.
        String existing = findTargetNameIgnoreCase(targets, name);
        if (existing != null) {
            targets.remove(existing);
            return false;
        }
        // A null name reaches strip() here and throws; the lookup above returns null for it
        // without matching.
        targets.add(name.strip());
        return true;
    }

    /** Returns the stored entry matching the trimmed query case-insensitively, or null. */
    private static String findTargetNameIgnoreCase(Set<String> names, String query) {
        if (query == null || names == null) return null;
        String want = query.strip();
        for (String n : names) {
            if (n != null && n.equalsIgnoreCase(want)) return n;
        }
        return null;
    }

    /**
     * Replaces the team's {@link BotTeam#targetTeamNames} with the given collection and
     * sets {@link TargetMode#SPECIFIC_TEAMS}. Empty input clears targeting and falls back
     * to {@link TargetMode#NONE}.
     */
    public static synchronized void setTargetTeams(String teamName, Collection<String> teamNames) {
        BotTeam t = TEAMS.get(teamName);
        if (t == null) return;
        t.targetTeamNames.clear();
        for (String otherTeam : teamNames) {
            // A team attacking itself would be a friendly-fire foot-gun; skip silently.
            if (!otherTeam.equals(teamName)) t.targetTeamNames.add(otherTeam);
        }
        // Existence of target teams is not checked here; pruneInvalidTargetTeamEntries removes
        // names that no longer map to a team.
        t.mode = t.targetTeamNames.isEmpty() ? TargetMode.NONE : TargetMode.SPECIFIC_TEAMS;
    }

    /**
     * Strip {@link BotTeam#targetNames} entries for players who are dead, spectating, or
     * now share a team with the attacker.
     *
     * <p>Returns true if at least one team entry was changed.</p>
     */
    public static synchronized boolean pruneStaleSpecificPlayerTargets(
            net.minecraft.server.MinecraftServer server) {
        boolean changed = false;
        for (BotTeam t : TEAMS.values()) {
            // Teams with no targets are skipped before the mode fallback, so a SPECIFIC team that
            // is already empty keeps that mode here.
            if (t.targetNames.isEmpty()) continue;
            java.util.Iterator<String> it = t.targetNames.iterator();
            while (it.hasNext()) {
                String targetName = it.next();
                if (shouldRemoveSpecificPlayerTarget(server, t, targetName)) {
                    // The iterator's own remove is used because removing from the set during the
                    // loop would throw a ConcurrentModificationException.
                    it.remove();
                    changed = true;
                }
            }
            // Last live target gone → fall back to NONE so the team isn't stuck in
            // SPECIFIC mode with an empty target list.
            if (t.mode == TargetMode.SPECIFIC && t.targetNames.isEmpty()) {
                // Assignments from the balancer are not cleared here; getAssignedTarget ignores
                // them once the mode is no longer SPECIFIC.
                t.mode = TargetMode.NONE;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * True if {@code targetName} is no longer a valid focus for {@code attackerTeam}:
     * dead, spectator, or currently on the attacker's own team. Prefers tracked bots via
     * {@link tellarix.bot.BotManager#resolveTrackedBotPlayer} before looking up non-bot players.
     */
    private static boolean shouldRemoveSpecificPlayerTarget(net.minecraft.server.MinecraftServer server,
                                                            BotTeam attackerTeam, String targetName) {
        // Check tracked bots first, then fall back to non-bot players.
        class_3222 player =
                tellarix.bot.BotManager.resolveTrackedBotPlayer(server, targetName);
        if (player == null) {
            player = tellarix.bot.BotManager.resolveNonBotPlayerByName(server, targetName);
        }
        // An unresolved name is always kept, whether or not it is a tracked bot, so offline
        // targets stay until they return.
        if (player == null) {
            // Unresolvable names (e.g. players not online) are kept.
            return false;
        }
        // Dead or spectating targets are dropped at once.
        if (!player.method_5805() || player.method_7325()) return true;
        // Player swapped onto our team since the target was set — drop the stale focus.
        String resolved = player.method_5477().getString();
        BotTeam targetMemberTeam = getTeamForMember(resolved);
        if (targetMemberTeam != null && targetMemberTeam.getName().equals(attackerTeam.getName())) {
            return true;
        }
        return false;
    }

    /**
     * Strip {@link BotTeam#targetTeamNames} entries that no longer resolve to an existing
     * team and entries that point back at the team itself.
     */
    public static synchronized boolean pruneInvalidTargetTeamEntries() {
        boolean changed = false;
        for (BotTeam t : TEAMS.values()) {
            if (t.targetTeamNames.isEmpty()) continue;
            int before = t.targetTeamNames.size();
            // Team keys are matched exactly, so a target spelled with different case than the team
            // key is dropped.
            t.targetTeamNames.removeIf(ot -> !TEAMS.containsKey(ot) || ot.equals(t.getName()));
            if (t.targetTeamNames.size() != before) changed = true;
            // Last live target team gone → fall back to NONE (matches setTargetTeams'
            // behaviour when the caller passes an empty collection).
            if (t.mode == TargetMode.SPECIFIC_TEAMS && t.targetTeamNames.isEmpty()) {
                t.mode = TargetMode.NONE;
                changed = true;
            }
        }
        return changed;
    }
}
