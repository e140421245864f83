/*
 * Holds one set of difficulty numbers for bot behaviour and turns them into tick counts and random
 * delays. forPreset fills a fresh instance from a fixed table per Difficulty; BotSettings keeps
 * such instances as the global live value and as per-bot overrides, and its getAccuracy and
 * getClutchAccuracy read accuracy and clutchAccuracy from the live one. The helper methods convert
 * stored seconds and milliseconds at 20 ticks per second, or 50 ms per tick. copy, writeTo and
 * readFrom each handle the same sixteen fields, from missChance through elytraMaceLevel.
 */
package tellarix;

import com.google.gson.JsonObject;

import java.util.Random;

/**
 * The live per-parameter difficulty state.
 *
 * <p>{@code accuracy} / {@code clutchAccuracy} are probability scalars read as the hit / clutch
 * chance (1.0 = always). {@code reactionMin/MaxTicks} is rolled uniformly into a reaction delay.
 * {@code stunSlamChance} is a percent chance. {@link #forPreset} builds the baseline for a preset,
 * {@link #copy} makes an independent snapshot, and {@link #readFrom}/{@link #writeTo} handle JSON.
 */
public final class DifficultyParams {

  /** Probability (0..1) an ordinary swing misses. 0 = never misses. */
  public double missChance;

  // Hit chance: 1 = every hit lands, lower = misses more often.
  public double accuracy;
  public double clutchAccuracy; // low-HP clutch chance
  /**
   * Inclusive bounds for rollReactionTicks; if max is below min, the roll simply returns min.
   */
  public int reactionMinTicks;
  public int reactionMaxTicks;
  /** Shield-reaction window in ms. */
  public int shieldReactionMs;
  /**
   * Half-width of the symmetric jitter added to shieldReactionMs; 0 or less disables jitter.
   */
  public int shieldReactionJitterMs;

  /**
   * Preset values fall from 0.70 at EASY to 0.1 at PERFECT.
   */
  public double shieldDisableCharge;

  public double strafeAngle; // base strafe angle (deg)
  public double critThreshold; // crit-jump threshold
  public int anchorIntervalTicks; // ticks between anchor cycles
  public int stunSlamChance; // percent chance for a stun slam
  public double potIntervalSeconds;
  public double webDrainDelaySeconds;
  public double webEscapeDelaySeconds;
  // Preset-only tuning: not copied or serialized.
  public int reachFlips = 0;
  /**
   * The initialisers of these five equal the PERFECT preset, so an instance made by copy or new
   * carries PERFECT values for them, whatever it was copied from.
   */
  public int cartSkipChance = 0;
  public int cartCooldownTicks = 3;
  public int crystalCooldownTicks = 0;
  public int anchorCooldownTicks = 5;
  /** Elytra-mace level (1-5); 5 = PERFECT. */
  public int elytraMaceLevel = 5;

  /** Ticks between pots. */
  public int potIntervalTicks() {
    // Seconds times 20, rounded, with a floor of 1 so pots are never re-tried within the same
    // tick: PERFECT 0.05 s gives 1, EASY 1.00 s gives 20, and 0 or a negative value also gives 1.
    return Math.max(1, (int) Math.round(potIntervalSeconds * 20));
  }

  /** Web-drain delay in ticks. */
  public int webDrainDelayTicks() {
    // Rounded like potIntervalTicks but floored at 0, so a zero delay is allowed: HARD 0.60 s
    // gives 12 ticks, and a negative value gives 0.
    return Math.max(0, (int) Math.round(webDrainDelaySeconds * 20));
  }

  /** Web-escape delay in ticks. */
  public int webEscapeDelayTicks() {
    // Same conversion as webDrainDelayTicks: EXPERT 0.30 s gives 6 ticks.
    return Math.max(0, (int) Math.round(webEscapeDelaySeconds * 20));
  }

  /** The baseline values for a preset. */
  public static DifficultyParams forPreset(BotSettings.Difficulty d) {
    // A new instance per call, so callers can tune the result without touching any other preset's
    // values.
    DifficultyParams p = new DifficultyParams();
    // A null preset makes the enum switch throw NullPointerException.
    switch (d) {
      case EASY:
        p.missChance = 0.35;
        p.accuracy = 0.15;
        p.clutchAccuracy = 0.10;
        p.reactionMinTicks = 6;
        p.reactionMaxTicks = 14;
        p.shieldReactionMs = 700;
        p.shieldReactionJitterMs = 150;
        p.shieldDisableCharge = 0.70;
        p.strafeAngle = 50;
        p.critThreshold = -0.15;
        p.anchorIntervalTicks = 20;
        p.stunSlamChance = 20;
        p.potIntervalSeconds = 1.00;
        p.webDrainDelaySeconds = 1.50;
        p.webEscapeDelaySeconds = 1.50;
        p.elytraMaceLevel = 1;
        p.reachFlips = 10;
        p.cartSkipChance = 80;
        p.cartCooldownTicks = 15;
        p.crystalCooldownTicks = 9;
        p.anchorCooldownTicks = 14;
        break;
      case MEDIUM:
        p.missChance = 0.25;
        p.accuracy = 0.45;
        p.clutchAccuracy = 0.35;
        p.reactionMinTicks = 3;
        p.reactionMaxTicks = 7;
        p.shieldReactionMs = 400;
        p.shieldReactionJitterMs = 100;
        p.shieldDisableCharge = 0.60;
        p.strafeAngle = 38;
        p.critThreshold = -0.08;
        p.anchorIntervalTicks = 14;
        p.stunSlamChance = 45;
        p.potIntervalSeconds = 0.70;
        p.webDrainDelaySeconds = 1.00;
        p.webEscapeDelaySeconds = 1.00;
        p.elytraMaceLevel = 2;
        p.reachFlips = 10;
        p.cartSkipChance = 60;
        p.cartCooldownTicks = 12;
        p.crystalCooldownTicks = 6;
        p.anchorCooldownTicks = 11;
        break;
      case HARD:
        p.missChance = 0.10;
        p.accuracy = 0.70;
        p.clutchAccuracy = 0.60;
        p.reactionMinTicks = 1;
        p.reactionMaxTicks = 3;
        p.shieldReactionMs = 200;
        p.shieldReactionJitterMs = 50;
        p.shieldDisableCharge = 0.55;
        p.strafeAngle = 28;
        p.critThreshold = -0.03;
        p.anchorIntervalTicks = 8;
        p.stunSlamChance = 70;
        p.potIntervalSeconds = 0.40;
        p.webDrainDelaySeconds = 0.60;
        p.webEscapeDelaySeconds = 0.60;
        p.elytraMaceLevel = 3;
        p.reachFlips = 8;
        p.cartSkipChance = 40;
        p.cartCooldownTicks = 9;
        p.crystalCooldownTicks = 4;
        p.anchorCooldownTicks = 8;
        break;
      case EXPERT:
        p.missChance = 0.05;
        p.accuracy = 0.90;
        p.clutchAccuracy = 0.85;
        p.reactionMinTicks = 1;
        p.reactionMaxTicks = 1;
        p.shieldReactionMs = 100;
        p.shieldReactionJitterMs = 50;
        p.shieldDisableCharge = 0.40;
        p.strafeAngle = 22;
        p.critThreshold = -0.01;
        p.anchorIntervalTicks = 4;
        p.stunSlamChance = 90;
        p.potIntervalSeconds = 0.20;
        p.webDrainDelaySeconds = 0.30;
        p.webEscapeDelaySeconds = 0.30;
        p.elytraMaceLevel = 4;
        p.reachFlips = 6;
        p.cartSkipChance = 20;
        p.cartCooldownTicks = 6;
        p.crystalCooldownTicks = 2;
        p.anchorCooldownTicks = 6;
        break;
      case PERFECT:
      // Any constant not listed above falls through to the PERFECT values.
      default: // PERFECT
        p.missChance = 0.0;
        p.accuracy = 1.0;
        p.clutchAccuracy = 1.0;
        p.reactionMinTicks = 0;
        p.reactionMaxTicks = 0;
        p.shieldReactionMs = 50;
        p.shieldReactionJitterMs = 0;
        p.shieldDisableCharge = 0.1;
        p.strafeAngle = 18;
        p.critThreshold = 0.0;
        p.anchorIntervalTicks = 2;
        p.stunSlamChance = 100;
        p.potIntervalSeconds = 0.05;
        p.webDrainDelaySeconds = 0.10;
        p.webEscapeDelaySeconds = 0.10;
        p.elytraMaceLevel = 5;
        p.reachFlips = 0;
        p.cartSkipChance = 0;
        p.cartCooldownTicks = 3;
        p.crystalCooldownTicks = 0;
        p.anchorCooldownTicks = 5;
        break;
    }
    return p;
  }

  public DifficultyParams copy() {
    // Only the sixteen shared fields are copied; the five preset-only fields take their
    // initialisers instead.
    DifficultyParams p = new DifficultyParams();
    p.missChance = missChance;
    p.accuracy = accuracy;
    p.clutchAccuracy = clutchAccuracy;
    p.reactionMinTicks = reactionMinTicks;
    p.reactionMaxTicks = reactionMaxTicks;
    p.shieldReactionMs = shieldReactionMs;
    p.shieldReactionJitterMs = shieldReactionJitterMs;
    p.shieldDisableCharge = shieldDisableCharge;
    p.strafeAngle = strafeAngle;
    p.critThreshold = critThreshold;
    p.anchorIntervalTicks = anchorIntervalTicks;
    p.stunSlamChance = stunSlamChance;
    p.potIntervalSeconds = potIntervalSeconds;
    p.webDrainDelaySeconds = webDrainDelaySeconds;
    p.webEscapeDelaySeconds = webEscapeDelaySeconds;
    p.elytraMaceLevel = elytraMaceLevel;
    return p;
  }

  /** Random reaction delay in ticks rolled uniformly from [min, max]. PERFECT (0,0) = 0 = instant. */
  public int rollReactionTicks(Random rng) {
    // Clamping at 0 turns an inverted range into a fixed delay equal to reactionMinTicks.
    int span = Math.max(0, reactionMaxTicks - reactionMinTicks);
    // nextInt(span + 1) covers 0..span inclusive: MEDIUM 3..7 gives span 4, nextInt(5) yields
    // 0..4, so the delay is 3..7 ticks. span 0 skips the rng call entirely.
    return reactionMinTicks + (span == 0 ? 0 : rng.nextInt(span + 1));
  }

  /** Shield-reaction delay in ticks: ms ± uniform jitter, rounded to ticks (min 1 tick). */
  public int rollShieldReactionTicks(Random rng) {
    // nextInt(2j + 1) - j gives a uniform offset in -j..+j: HARD j = 50 yields -50..50 ms.
    int jitter =
        shieldReactionJitterMs <= 0
            ? 0
            : (rng.nextInt(shieldReactionJitterMs * 2 + 1) - shieldReactionJitterMs);
    // Dividing by 50 converts ms to ticks with rounding: HARD 200 ms ± 50 gives 150..250 ms, i.e.
    // 3..5 ticks; PERFECT 50 ms gives 1. The floor of 1 keeps a large negative jitter from
    // producing zero or negative ticks.
    return Math.max(1, Math.round((shieldReactionMs + jitter) / 50f));
  }

  /**
   * Key names match those in readFrom, so writing then reading restores all sixteen fields; the
   * preset-only fields are not written.
   */
  public void writeTo(JsonObject o) {
    o.addProperty("missChance", missChance);
    o.addProperty("accuracy", accuracy);
    o.addProperty("clutchAccuracy", clutchAccuracy);
    o.addProperty("reactionMinTicks", reactionMinTicks);
    o.addProperty("reactionMaxTicks", reactionMaxTicks);
    o.addProperty("shieldReactionMs", shieldReactionMs);
    o.addProperty("shieldReactionJitterMs", shieldReactionJitterMs);
    o.addProperty("shieldDisableCharge", shieldDisableCharge);
    o.addProperty("strafeAngle", strafeAngle);
    o.addProperty("critThreshold", critThreshold);
    o.addProperty("anchorIntervalTicks", anchorIntervalTicks);
    o.addProperty("stunSlamChance", stunSlamChance);
    o.addProperty("potIntervalSeconds", potIntervalSeconds);
    o.addProperty("webDrainDelaySeconds", webDrainDelaySeconds);
    o.addProperty("webEscapeDelaySeconds", webEscapeDelaySeconds);
    o.addProperty("elytraMaceLevel", elytraMaceLevel);
  }

  /** Read known keys onto this instance; fields for missing keys keep their current values. */
  public void readFrom(JsonObject o) {
    // A null object leaves every field unchanged.
    if (o == null) return;
    // A key whose value Gson cannot convert makes the getter throw partway through; fields read
    // before it keep their new values.
    if (o.has("missChance")) missChance = o.get("missChance").getAsDouble();
    if (o.has("accuracy")) accuracy = o.get("accuracy").getAsDouble();
    if (o.has("clutchAccuracy")) clutchAccuracy = o.get("clutchAccuracy").getAsDouble();
    if (o.has("reactionMinTicks")) reactionMinTicks = o.get("reactionMinTicks").getAsInt();
    if (o.has("reactionMaxTicks")) reactionMaxTicks = o.get("reactionMaxTicks").getAsInt();
    if (o.has("shieldReactionMs")) shieldReactionMs = o.get("shieldReactionMs").getAsInt();
    if (o.has("shieldReactionJitterMs")) shieldReactionJitterMs = o.get("shieldReactionJitterMs").getAsInt();
    if (o.has("shieldDisableCharge")) shieldDisableCharge = o.get("shieldDisableCharge").getAsDouble();
    if (o.has("strafeAngle")) strafeAngle = o.get("strafeAngle").getAsDouble();
    if (o.has("critThreshold")) critThreshold = o.get("critThreshold").getAsDouble();
    if (o.has("anchorIntervalTicks")) anchorIntervalTicks = o.get("anchorIntervalTicks").getAsInt();
    if (o.has("stunSlamChance")) stunSlamChance = o.get("stunSlamChance").getAsInt();
    if (o.has("potIntervalSeconds")) potIntervalSeconds = o.get("potIntervalSeconds").getAsDouble();
    if (o.has("webDrainDelaySeconds")) webDrainDelaySeconds = o.get("webDrainDelaySeconds").getAsDouble();
    if (o.has("webEscapeDelaySeconds")) webEscapeDelaySeconds = o.get("webEscapeDelaySeconds").getAsDouble();
    if (o.has("elytraMaceLevel")) elytraMaceLevel = o.get("elytraMaceLevel").getAsInt();
  }
}
