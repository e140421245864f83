package tellarix;

import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import tellarix.bot.loadout.RandomGearConfig;
import tellarix.settings.TechniqueConfig;

/**
 * Global, runtime-tunable bot settings.
 *
 * <p>Most mutable fields are volatile so changes are visible to every bot thread.
 */
public final class BotSettings {
  /**
   * Static holder only; every setting is read and written through the class.
   */
  private BotSettings() {}

  /** Equip armour. */
  public static volatile boolean equipArmor = true;

  /** Use potions. */
  public static volatile boolean usePotions = true;

  /** Attack back when damaged. */
  public static volatile boolean revengeMode = true;

  /** Retreat when health is low. */
  public static volatile boolean retreat = false;

  public static volatile boolean useCobwebs = true;

  /**
   * OFF, ON and SMART are the only values; callers switch on them.
   */
  public enum BunnyHopMode {
    OFF,
    ON,
    SMART
  }

  /**
   * Volatile so a change from any thread is seen by every bot thread on its next read.
   */
  public static volatile BunnyHopMode bunnyHopMode = BunnyHopMode.ON;

  /** Auto-acquire a target of the enabled types. */
  public static volatile boolean autoTarget = false;

  public static volatile boolean targetPlayers = true;
  public static volatile boolean targetBots = false;
  public static volatile boolean targetMobs = false;

  /**
   * Declared from weakest to strongest; DifficultyParams.forPreset gives each constant its own
   * baseline.
   */
  public enum Difficulty {
    EASY,
    MEDIUM,
    HARD,
    EXPERT,
    PERFECT
  }

  /** The global preset. */
  public static volatile Difficulty difficulty = Difficulty.PERFECT;

  /** Live difficulty parameters; start at the PERFECT preset. */
  public static volatile DifficultyParams difficultyParams =
      DifficultyParams.forPreset(Difficulty.PERFECT);

  /** Per-bot difficulty overrides keyed by bot name. Mirrors {@link #playStyles}. */
  public static final Map<String, DifficultyParams> botDifficulties =
      new ConcurrentHashMap<>();

  /** Per-bot override for the given name, or null when that bot has none. */
  public static DifficultyParams botDifficultyFor(String botName) {
    // A null name is answered with null rather than handed to the map, since ConcurrentHashMap.get
    // rejects null keys.
    return botName == null ? null : botDifficulties.get(botName);
  }

  /** FFA mode: give bots random difficulties. */
  public static volatile boolean ffaRandomDifficulties = false;

  /** Hit probability from the live DifficultyParams. 1.0 = perfect. */
  public static float getAccuracy() {
    return (float) difficultyParams.accuracy;
  }

  /** True if an attack lands, rolled against {@link #getAccuracy()}. */
  public static boolean roll() {
    // Math.random() is in [0, 1), so accuracy 1.0 always hits and 0.0 never does; 0.7 hits about
    // 70% of the time.
    return Math.random() < getAccuracy();
  }

  /** Probability a bot executes a low-HP clutch. PERFECT = 1.0 always clutches. Consumed via
   * {@link #rollClutch()}. */
  public static float getClutchAccuracy() {
    return (float) difficultyParams.clutchAccuracy;
  }

  /** True if a clutch attempt is executed, rolled against {@link #getClutchAccuracy()}. */
  public static boolean rollClutch() {
    // Same rule as roll(): clutchAccuracy 1.0 always clutches and 0.0 never does.
    return Math.random() < getClutchAccuracy();
  }

  public enum BridgeMode {
    NINJA,
    GOD,
    MOONWALK
  }

  public enum GameLogs {
    DETAILED,
    BRIEF,
    SIMPLE
  }

  public enum CartMode {
    PRE_CART,
    PRE_RAIL,
    INSTA_CART,
    XBOW_CART,
    SMART
  }

  /** Master switch for carting. */
  public static volatile boolean useCarting = true;

  /**
   * Default for attackRange and the value to restore it to.
   */
  public static final double VANILLA_ATTACK_RANGE = 3.0;
  public static volatile double attackRange = VANILLA_ATTACK_RANGE;

  public static volatile boolean statsEnabled = false;

  public static volatile BridgeMode bridgeMode = BridgeMode.NINJA;
  public static volatile GameLogs gameLogs = GameLogs.BRIEF;
  public static volatile CartMode cartMode = CartMode.SMART;
  public static volatile boolean ignoreCreative = true;
  public static volatile boolean openDoors = true;

  public static volatile boolean wanderWhenIdle = false;

  public static volatile boolean useEnderPearl = false;

  public static volatile boolean botDontLeave = false;

  public static volatile boolean pearlChasing = true;

  public static volatile boolean botLeaveOnDeath = true;

  public static volatile boolean chorusEscape = true;
  public static volatile boolean fireEscape = false;

  public static volatile boolean enderChestRegear = true;

  /** Pool of bot names; empty = none. */
  public static volatile String namePool = "";

  public static volatile boolean shulkerSteal = true;

  /** Advanced-technique toggles. */
  public static volatile TechniqueConfig techniques = new TechniqueConfig();
  public static volatile boolean webEscape = true;
  public static volatile boolean waterBucketClutch = true;
  public static volatile boolean useBows = true;
  public static volatile boolean hitWeb = false;
  // Pick up dropped items.
  public static volatile boolean pickupLoot = true;

  // Spawn area: axis-aligned box given by two corners, scoped to a dimension (null = unset).
  public static volatile String spawnAreaDim = null;
  /**
   * Only meaningful while spawnAreaDim is non-null; the two corners are not required to be
   * ordered.
   */
  public static volatile double spawnAreaX1, spawnAreaY1, spawnAreaZ1;
  public static volatile double spawnAreaX2, spawnAreaY2, spawnAreaZ2;

  public static volatile boolean useOrbitalStrike = false;

  public enum PlayStyle {
    DEFAULT,
    SAFE,
    AGGRESSIVE,
    ADAPTIVE,
    DEFENSIVE,
    BALANCED
  }

  /** Resolved play style per ADAPTIVE bot. */
  private static final Map<String, PlayStyle> adaptiveResolved =
      new ConcurrentHashMap<>();

  /** The resolved play style for this bot. DEFAULT if the bot is unknown. */
  public static PlayStyle adaptiveResolvedFor(String botName) {
    // ConcurrentHashMap rejects null keys, so a null name returns DEFAULT before any lookup.
    if (botName == null) return PlayStyle.DEFAULT;
    return adaptiveResolved.getOrDefault(botName, PlayStyle.DEFAULT);
  }

  public static void setAdaptiveResolved(String botName, PlayStyle style) {
    // ADAPTIVE is never stored as a resolved style, so a lookup always yields a concrete style or
    // DEFAULT.
    if (botName == null || style == null || style == PlayStyle.ADAPTIVE) return;
    // put returns the previous value, so setting the style a bot already has does not invalidate
    // anything.
    PlayStyle prev = adaptiveResolved.put(botName, style);
    // only a real change invalidates the effective settings
    if (prev != style) EffectiveSettings.invalidate();
  }

  // Play-style weights (relative, need not sum to 100).
  public static final Map<PlayStyle, Integer> playStyleChances =
      new ConcurrentHashMap<>(
          Map.of(
              PlayStyle.DEFAULT, 25,
              PlayStyle.SAFE, 15,
              PlayStyle.DEFENSIVE, 15,
              PlayStyle.BALANCED, 20,
              PlayStyle.AGGRESSIVE, 25,
              PlayStyle.ADAPTIVE, 0));

  /** Weighted roll over playStyleChances. Returns null if every chance is zero/negative. */
  public static PlayStyle rollPlayStyle(Random rng) {
    int total = 0;
    // Negative weights count as zero, so one bad entry cannot lower the total or skew the roll.
    for (int w : playStyleChances.values()) total += Math.max(0, w);
    // With every weight zero or negative, nextInt(0) would throw, so the method returns null
    // instead.
    if (total <= 0) return null;
    // Example with the defaults: the total is 100, so roll is in 0..99.
    int roll = rng.nextInt(total);
    // Walks in enum declaration order, not map order, so equal inputs always pick the same style.
    // With the defaults, a roll of 30 passes DEFAULT (25), leaves 5, and is under SAFE's 15, so
    // SAFE is returned.
    for (PlayStyle st : PlayStyle.values()) {
      int w = Math.max(0, playStyleChances.getOrDefault(st, 0));
      // Zero-weight styles such as the default ADAPTIVE are skipped and can never be chosen.
      if (w == 0) continue;
      if (roll < w) return st;
      roll -= w;
    }
    // Reached only if the weights sum to less than the total taken above, for example after a
    // concurrent change to the map.
    return PlayStyle.DEFAULT;
  }

  /** Per-bot play style. */
  public static final Map<String, PlayStyle> playStyles =
      new ConcurrentHashMap<>();

  /** Lower-cased index over {@link #playStyles} for case-insensitive lookups. Kept in sync by
   * {@link #setPlayStyle} and rebuilt by {@link #reindexPlayStyles}. */
  private static final Map<String, PlayStyle> playStylesNorm =
      new ConcurrentHashMap<>();

  /** Case-insensitive lookup of a bot's style: exact key first, then the lower-cased index. */
  public static PlayStyle playStyleFor(String botName) {
    // ConcurrentHashMap rejects null keys, so a null name returns DEFAULT before either map is
    // read.
    if (botName == null) return PlayStyle.DEFAULT;
    // An exact-case key wins over the lower-cased index.
    PlayStyle direct = playStyles.get(botName);
    if (direct != null) return direct;
    return playStylesNorm.getOrDefault(
        botName.toLowerCase(Locale.ROOT), PlayStyle.DEFAULT);
  }

  /** Set a bot's style (null or DEFAULT clears the entry). Case-insensitive on bot name. */
  public static void setPlayStyle(String botName, PlayStyle style) {
    if (botName == null || botName.isBlank()) return;
    // Removes every case variant, so "Bob" and "bob" can never both hold a style.
    playStyles.keySet().removeIf(k -> k.equalsIgnoreCase(botName)); // drop any differently-cased twin
    playStylesNorm.remove(botName.toLowerCase(Locale.ROOT));
    // Clearing happens before this check, so passing null or DEFAULT leaves the bot with no entry
    // at all.
    if (style == null || style == PlayStyle.DEFAULT) return;
    playStyles.put(botName, style);
    // Both maps are written together so the index stays in step with playStyles.
    playStylesNorm.put(botName.toLowerCase(Locale.ROOT), style);
  }

  /**
   * Rebuild the lower-cased index from {@link #playStyles}, e.g. after bulk-loading the map.
   */
  public static void reindexPlayStyles() {
    // Cleared first so that names no longer in playStyles drop out of the index. If two keys
    // differ only by case, the one iterated last wins.
    playStylesNorm.clear();
    for (Map.Entry<String, PlayStyle> e : playStyles.entrySet()) {
      playStylesNorm.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
    }
  }

  /** Health in hearts below which a bot retreats. */
  public static volatile double retreatHealthHearts = 4.0;

  // Allow the bot to scaffold up to follow a target.
  public static volatile boolean useScaffolding = false;

  public static volatile boolean kitPotionDoSplash = false;

  public static volatile boolean advancedSpawn = false;

  /** Mute bot-command chat. */
  public static volatile boolean silentCommands = false;

  /** NullPortal bots join a team. */
  public static volatile boolean nullPortalJoinTeam = true;

  /** Name-tag colour. "none" = off. */
  public static volatile String nameTagColour = "none";

  /** Team NullPortal bots join. */
  public static volatile String nullPortalTeam = "null";

  public static volatile boolean nullPortalBreakAfterSpawn = false;

  public static volatile boolean nullPortalSkin = true;

  public static volatile double nullPortalSpecialChance = 15;

  /** Kit for bots that roll commander. Blank = off. */
  public static volatile String nullPortalCommanderKit = "";

  /** Kit for bots that roll special. Blank = off. */
  public static volatile String nullPortalSpecialKit = "";

  public static volatile boolean riptideAnywhere = false;

  /** Use the elytra-mace move. */
  public static volatile boolean useElytraMace = true;

  /** Use the elytra-spear move. */
  public static volatile boolean useElytraSpear = true;

  /** Use the spear dash. */
  public static volatile boolean useSpearDash = true;

  /** Use the stun slam. */
  public static volatile boolean useStunSlam = true;

  public static volatile double nullPortalJamatopChance = 0.9;
  public static volatile double nullPortalCommanderChance = 4.0;

  public static volatile boolean useWebDrain = true;

  /** Percent chance for a web drain. */
  public static volatile int webDrainChance = 100;

  /** Percent chance for a jump reset. */
  public static volatile int jumpResetChance = 50;

  /** Percent chance for a counter stun. */
  public static volatile int counterStunChance = 30;

  // Random gear and chest-loot configs.
  public static RandomGearConfig randomGearConfig = new RandomGearConfig();
  /**
   * These two fields are not volatile, unlike the others here.
   */
  public static RandomGearConfig randomChestLootConfig = new RandomGearConfig();

  /** Raise the shield against mace dives. */
  public static volatile boolean shieldOnMaceDive = true;

  /** Shorter shield cooldown. */
  public static volatile boolean fastShieldCooldown = false;

  /** Catch inbound ender pearls. */
  public static volatile boolean usePearlCatch = true;

  /** Allow elytra gliding. */
  public static volatile boolean elytraGlide = true;

  /** Freeze all bots in place. */
  public static volatile boolean movementFrozen = false;
}
