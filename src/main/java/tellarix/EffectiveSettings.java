/*
 * Resolves each bot's combat and behaviour settings by layering a bot-level difficulty override,
 * then the bot's team values, then the global BotSettings defaults, with play style adjusting
 * retreat behaviour. Instances are cached per bot name in a shared static map that is emptied
 * whenever the server tick value or the invalidation epoch changes, so repeated lookups within one
 * tick and epoch reuse the same resolved object. Callers obtain an instance through of(botName)
 * and then read getters or call the roll methods, which compare a ThreadLocalRandom draw against
 * an accuracy fraction or a 0–100 percent chance.
 */
package tellarix;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.server.MinecraftServer;

import tellarix.settings.TechniqueConfig;
import tellarix.team.TeamManager;

public final class EffectiveSettings {

    /**
     * Null when the bot has no team; every team-backed getter then falls back to the matching
     * global BotSettings field.
     */
    private final TeamManager.BotTeam team;
    private final BotSettings.PlayStyle playStyle;
    private final DifficultyParams botDifficulty; // null when the bot has no custom config

    /**
     * Keyed by bot name; the entries are valid only for the tick and epoch recorded in the two
     * stamps below.
     */
    private static final ConcurrentHashMap<String, EffectiveSettings> CACHE = new ConcurrentHashMap<>();
    private static volatile int cachedTick = -1;
    /**
     * Starting at -1 while EPOCH starts at 0 means the first of() call with a server always clears
     * and stamps the cache.
     */
    private static volatile long cachedEpoch = -1L;

    /**
     * Only raised by invalidate(); of() compares it against cachedEpoch to detect stale entries.
     */
    private static final AtomicLong EPOCH = new AtomicLong();

    /**
     * Mark the cached resolved settings stale, without clearing the map. Raising the epoch forces
     * the next {@link #of} call to rebuild the cache.
     */
    public static void invalidate() {
        EPOCH.incrementAndGet();
    }

    public static EffectiveSettings of(String botName) {
        // A null name gets a fresh instance that is never stored in the cache.
        if (botName == null) return new EffectiveSettings(null);
        MinecraftServer server = TellaRix.SERVER;
        // With no server there is no tick to stamp the cache, so every call builds a new uncached
        // instance.
        if (server == null) return new EffectiveSettings(botName);
        int tick = server.method_3780();
        long epoch = EPOCH.get();
        // A change in either stamp empties the whole map before the lookup. For example, after
        // invalidate() raises the epoch from 4 to 5, the next call clears the map even within the
        // same tick. The two stamps are written as separate volatile fields, not as one atomic
        // update.
        if (tick != cachedTick || epoch != cachedEpoch) { CACHE.clear(); cachedTick = tick; cachedEpoch = epoch; }
        // Each bot's settings are built at most once per stamp pair unless another thread clears
        // the map in between.
        return CACHE.computeIfAbsent(botName, EffectiveSettings::new);
    }

    /**
     * Takes a snapshot: the team, the bot difficulty override and the play style are read once, so
     * later changes only show up in a newly built instance. ADAPTIVE is replaced here by whatever
     * style adaptiveResolvedFor reports at build time.
     */
    public EffectiveSettings(String botName) {
        this.team = TeamManager.getTeamForBot(botName);
        this.botDifficulty = BotSettings.botDifficultyFor(botName);
        BotSettings.PlayStyle raw = BotSettings.playStyleFor(botName);
        this.playStyle = raw == BotSettings.PlayStyle.ADAPTIVE ? BotSettings.adaptiveResolvedFor(botName) : raw;
    }

    /** The bot's play style, with ADAPTIVE resolved to its current style. */
    public BotSettings.PlayStyle playStyle() { return playStyle; }

    /**
     * Like the getters that follow, a present team replaces the global value outright; a team
     * field is never merged with the global one.
     */
    public boolean equipArmor() {
        return team != null ? team.equipArmor : BotSettings.equipArmor;
    }

    public boolean usePotions() {
        return team != null ? team.usePotions : BotSettings.usePotions;
    }

    /** Play style first, then team override, then the default.
     *  SAFE and DEFENSIVE both retreat; AGGRESSIVE never does. Other styles
     *  defer to team/default. */
    public boolean retreat() {
        // Play style is checked before the team or global flag, so SAFE and DEFENSIVE bots retreat
        // even when their team turns retreat off.
        switch (playStyle) {
            case SAFE:
            case DEFENSIVE:
                return true;
            case AGGRESSIVE:
                return false;
            default:
                return team != null ? team.retreat : BotSettings.retreat;
        }
    }

    public boolean useCobwebs() {
        return team != null ? team.useCobwebs : BotSettings.useCobwebs;
    }

    public BotSettings.BunnyHopMode bunnyHopMode() {
        return team != null ? team.bunnyHopMode : BotSettings.bunnyHopMode;
    }

    public boolean autoTarget() {
        return team != null ? team.autoTarget : BotSettings.autoTarget;
    }

    public boolean targetPlayers() {
        return team != null ? team.targetPlayers : BotSettings.targetPlayers;
    }

    public boolean targetBots() {
        return team != null ? team.targetBots : BotSettings.targetBots;
    }

    public boolean targetMobs() {
        return team != null ? team.targetMobs : BotSettings.targetMobs;
    }

    public BotSettings.Difficulty difficulty() {
        return team != null ? team.difficulty : BotSettings.difficulty;
    }

    /**
     * Feeds getAccuracy, getClutchAccuracy and stunSlamChance, so a bot override affects all
     * three.
     */
    public DifficultyParams difficultyParams() {
        if (botDifficulty != null) return botDifficulty;            // bot override wins
        return team != null ? team.difficultyParams : BotSettings.difficultyParams;  // else team > global
    }

    public boolean revengeMode() {
        return team != null ? team.revengeMode : BotSettings.revengeMode;
    }

    public boolean useCarting() {
        return team != null ? team.useCarting : BotSettings.useCarting;
    }

    public BotSettings.BridgeMode bridgeMode() {
        return team != null ? team.bridgeMode : BotSettings.bridgeMode;
    }

    public double attackRange() {
        return team != null ? team.attackRange : BotSettings.attackRange;
    }

    public BotSettings.CartMode cartMode() {
        return team != null ? team.cartMode : BotSettings.cartMode;
    }

    public boolean ignoreCreative() {
        return team != null ? team.ignoreCreative : BotSettings.ignoreCreative;
    }

    public boolean useEnderPearl() {
        return team != null ? team.useEnderPearl : BotSettings.useEnderPearl;
    }

    public boolean pearlChasing() {
        return team != null ? team.pearlChasing : BotSettings.pearlChasing;
    }

    public boolean botLeaveOnDeath() {
        return team != null ? team.botLeaveOnDeath : BotSettings.botLeaveOnDeath;
    }

    public boolean useScaffolding() {
        return team != null ? team.useScaffolding : BotSettings.useScaffolding;
    }

    public boolean chorusEscape() {
        return team != null ? team.chorusEscape : BotSettings.chorusEscape;
    }

    public boolean fireEscape() {
        return team != null ? team.fireEscape : BotSettings.fireEscape;
    }

    public boolean shulkerSteal() {
        return team != null ? team.shulkerSteal : BotSettings.shulkerSteal;
    }

    public boolean enderChestRegear() {
        return team != null ? team.enderChestRegear : BotSettings.enderChestRegear;
    }

    public boolean webEscape() {
        return team != null ? team.webEscape : BotSettings.webEscape;
    }

    public boolean waterBucketClutch() {
        return team != null ? team.waterBucketClutch : BotSettings.waterBucketClutch;
    }

    public boolean hitWeb() {
        return team != null ? team.hitWeb : BotSettings.hitWeb;
    }

    public boolean pickupLoot() {
        return team != null ? team.pickupLoot : BotSettings.pickupLoot;
    }

    public boolean useBows() {
        return team != null ? team.useBows : BotSettings.useBows;
    }

    public boolean useOrbitalStrike() {
        return team != null ? team.useOrbitalStrike : BotSettings.useOrbitalStrike;
    }

    /**
     * Play style shifts the team or global threshold. With base 4: SAFE gives 7, DEFENSIVE gives
     * 5.5, AGGRESSIVE gives 2. The result is clamped, so SAFE with base 8 gives 10 rather than 11,
     * and AGGRESSIVE with base 1.5 gives 1 rather than 0.75.
     */
    public double retreatHealthHearts() {
        double base = team != null ? team.retreatHealthHearts : BotSettings.retreatHealthHearts;
        switch (playStyle) {
            case SAFE: return Math.min(10, base + 3);
            case DEFENSIVE: return Math.min(10, base + 1.5);
            case AGGRESSIVE: return Math.max(1, base * 0.5);
            default: return base;
        }
    }

    public boolean wanderWhenIdle() {
        return team != null ? team.wanderWhenIdle : BotSettings.wanderWhenIdle;
    }

    public boolean riptideAnywhere() {
        return team != null ? team.riptideAnywhere : BotSettings.riptideAnywhere;
    }

    public boolean useElytraMace() {
        return team != null ? team.useElytraMace : BotSettings.useElytraMace;
    }

    public boolean useElytraSpear() {
        return team != null ? team.useElytraSpear : BotSettings.useElytraSpear;
    }

    /**
     * Technique toggles come from the techniques() block, which is taken whole from either the
     * team or the global settings.
     */
    public boolean useSpearDash() {
        return techniques().spearDash;
    }

    public boolean useStunSlam() {
        return techniques().stunSlam;
    }

    public boolean useWebDrain() {
        return team != null ? team.useWebDrain : BotSettings.useWebDrain;
    }

    public int webDrainChance() {
        return team != null ? team.webDrainChance : BotSettings.webDrainChance;
    }

    public int jumpResetChance() {
        return team != null ? team.jumpResetChance : BotSettings.jumpResetChance;
    }

    public int counterStunChance() {
        return team != null ? team.counterStunChance : BotSettings.counterStunChance;
    }

    /**
     * Unlike the other chances, this one comes from the difficulty params, so a bot-level override
     * applies to it.
     */
    public int stunSlamChance() {
        return difficultyParams().stunSlamChance;
    }

    public boolean shieldOnMaceDive() {
        return team != null ? team.shieldOnMaceDive : BotSettings.shieldOnMaceDive;
    }

    public boolean fastShieldCooldown() {
        return team != null ? team.fastShieldCooldown : BotSettings.fastShieldCooldown;
    }

    public boolean usePearlCatch() {
        return techniques().pearlCatch;
    }

    public TechniqueConfig.PearlCatchVariant pearlCatchType() {
        return techniques().pearlCatchVariant;
    }

    public boolean elytraGlide() {
        return techniques().pearlCatchGlide;
    }

    /** The effective techniques block — team override, or global default. */
    public TechniqueConfig techniques() {
        // The entire TechniqueConfig is chosen as one unit; individual techniques are never mixed
        // between the team and global blocks.
        return team != null ? team.techniques : BotSettings.techniques;
    }

    /** Combat hit accuracy for the bot, 0.0–1.0 (bot override > team > global). */
    public float getAccuracy() {
        return (float) difficultyParams().accuracy;
    }

    /** Roll the accuracy check: true = "hit" on a normal tracked swing. */
    public boolean roll() {
        // nextDouble() returns a value in [0, 1), so an accuracy of 0.75 hits about 75% of the
        // time, 0 never hits and 1.0 always hits.
        return ThreadLocalRandom.current().nextDouble() < getAccuracy();
    }

    /** Clutch accuracy for precision techniques (mace / spear dash / elytra-mace). */
    public float getClutchAccuracy() {
        return (float) difficultyParams().clutchAccuracy;
    }

    /** Roll the clutch-accuracy check for mace/spear dash/elytra-mace. */
    public boolean rollClutch() {
        // Uses the same draw-versus-fraction rule as roll(), but against the separate clutch
        // accuracy.
        return ThreadLocalRandom.current().nextDouble() < getClutchAccuracy();
    }

    /** Roll the elytra web-drain chance (0–100). False always when web-drain is off. */
    public boolean rollWebDrain() {
        // The toggle is checked first, so the chance setting is ignored while web-drain is off.
        if (!useWebDrain()) return false;
        int c = webDrainChance();
        // Values at or outside the 0–100 bounds are decided without a random draw. For example, a
        // chance of 30 succeeds when the draw times 100 is below 30, which happens about 30% of
        // the time.
        if (c <= 0) return false;
        if (c >= 100) return true;
        return ThreadLocalRandom.current().nextDouble() * 100.0 < c;
    }

    /** Roll the jump-reset chance (0–100). */
    public boolean rollJumpReset() {
        // Unlike the web-drain and stun-slam rolls, there is no toggle here; a chance of 0 is the
        // only way to disable this roll.
        int c = jumpResetChance();
        if (c <= 0) return false;
        if (c >= 100) return true;
        return ThreadLocalRandom.current().nextDouble() * 100.0 < c;
    }

    /** Roll the counter-stun chance (0–100). */
    public boolean rollCounterStun() {
        // Follows the same 0–100 rule as rollJumpReset, with no on/off flag.
        int c = counterStunChance();
        if (c <= 0) return false;
        if (c >= 100) return true;
        return ThreadLocalRandom.current().nextDouble() * 100.0 < c;
    }

    /** Roll the stun-slam chance ALONE — the caller checks the prerequisites separately. */
    public boolean rollStunSlamChanceOnly() {
        // The useStunSlam() check is skipped, so this can return true even when the stun-slam
        // technique is disabled.
        int c = stunSlamChance();
        if (c <= 0) return false;
        if (c >= 100) return true;
        return ThreadLocalRandom.current().nextDouble() * 100.0 < c;
    }

    /** Roll the stun-slam chance (0–100). False always when stun-slam is off. */
    public boolean rollStunSlam() {
        // The technique toggle comes from techniques() while the chance comes from
        // difficultyParams(), so these two values can originate from different layers.
        if (!useStunSlam()) return false;
        int c = stunSlamChance();
        if (c <= 0) return false;
        if (c >= 100) return true;
        return ThreadLocalRandom.current().nextDouble() * 100.0 < c;
    }
}
