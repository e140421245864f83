/*
 * Holds one player's set of technique switches: on/off flags plus a chosen variant for several of
 * them. It can duplicate itself with copy() and save to or load from a Gson JsonObject with
 * writeTo and readFrom, using the field names as JSON keys. readFrom keeps a field's current value
 * when its key is missing or not a primitive, so loading into a freshly built instance lets the
 * field initializers fill any gaps. setBackstab and setStunSlam turn flags on while clearing the
 * opposing ones, but readFrom and direct field writes bypass them, so backstab and stun slam flags
 * can both be on after a load.
 */
package tellarix.settings;

import com.google.gson.JsonObject;

public final class TechniqueConfig {

    public enum PearlCatchVariant { SMART, STANDARD, HIGHER, INSTANT, ANGLE }

    /**
     * Saved by name() and parsed back with Enum.valueOf in readEnum, so renaming a constant here
     * makes previously saved values fall back to the field's current value on load.
     */
    public enum StunSlamVariant { OPTIMAL, EASY, LEGACY_1TICK }
    /**
     * Also persisted by constant name through readEnum, so declaration order does not matter, but
     * the exact spelling does.
     */
    public enum RocketMaceVariant {
        V1_CLIMB_DROP,
        V2_BOOST_TURN_HIT,
        V3_UNEQUIP_TURN_REEQUIP,
        V4_WINDBURST_LOOP
    }

    public enum HitPreference { VERTICAL, HORIZONTAL, AUTO }

    /**
     * These initializers are the values readFrom keeps for any absent key when it runs on a new
     * instance.
     */
    public boolean maceSwap                 = false;
    public boolean spearMaceSwap            = false;
    public boolean swordWbSwap              = false;
    public boolean breachSwap               = false;
    public boolean spearReachSwap           = false;
    public boolean windchargeMace           = true;
    public boolean wcCrouchBoost            = false;
    public boolean wcFullCooldownDiscipline  = true;
    public HitPreference wcHitPreference     = HitPreference.VERTICAL;
    public boolean hotbarShieldTracking     = false;
    public boolean elytraWcBoost            = false;
    public boolean spearDash                = true;
    public boolean dashChain                = true;
    public boolean spearMacing              = true;
    public boolean wcReset                  = true;
    public boolean wcSelfReset              = false;
    public boolean pearlCatch               = true;
    public PearlCatchVariant pearlCatchVariant = PearlCatchVariant.SMART;
    public boolean pearlCatchGlide          = true;
    public boolean pearlGrapple             = true;
    public boolean diveBomb                 = true;
    public boolean elytraStunSlam           = true;
    public boolean elytraPreserve           = false;
    public boolean groundBackstab           = false;
    public boolean elytraBackstab           = false;
    public boolean stunSlam                 = true;
    public StunSlamVariant stunSlamVariant   = StunSlamVariant.OPTIMAL;
    public boolean spearStunSlam            = false;
    public boolean shieldDrain              = false;

    /**
     * Sets both backstab flags to the same value. Turning them on clears all three stun slam
     * flags, so stunSlamEnabled() then returns false. Turning them off leaves stun slam flags as
     * they were.
     */
    public void setBackstab(boolean on) {
        groundBackstab = on;
        elytraBackstab = on;
        if (on) { stunSlam = false; spearStunSlam = false; elytraStunSlam = false; }
    }

    /**
     * Touches only the plain stunSlam flag. Turning it on clears both backstab flags but leaves
     * spearStunSlam and elytraStunSlam unchanged. Turning it off clears nothing else.
     */
    public void setStunSlam(boolean on) {
        stunSlam = on;
        if (on) { groundBackstab = false; elytraBackstab = false; }
    }

    /**
     * True if either backstab flag is set, so it stays true after setStunSlam(false) if a backstab
     * flag was already on.
     */
    public boolean backstabEnabled() { return groundBackstab || elytraBackstab; }
    /**
     * Any one of the three stun slam flags is enough to make this true.
     */
    public boolean stunSlamEnabled() { return stunSlam || spearStunSlam || elytraStunSlam; }
    /**
     * Though declared after the methods, these fields are still handled by copy, writeTo and
     * readFrom. Any new field has to be added to all three, or it will not be duplicated or
     * persisted.
     */
    public boolean detapSpearMace           = false;
    public boolean detapBreach              = false;
    public boolean spearDoublePop           = false;
    public boolean spearDoublePopOffhand    = false;
    public boolean wcCancel                 = false;
    public boolean rocketMace               = true;
    public RocketMaceVariant rocketMaceVariant = RocketMaceVariant.V1_CLIMB_DROP;

    /**
     * Every field is a primitive or an enum constant, so copying each assignment gives an instance
     * whose later changes do not affect this one. A field left out here would keep its initializer
     * value in the copy.
     */
    public TechniqueConfig copy() {
        TechniqueConfig c = new TechniqueConfig();
        c.maceSwap = maceSwap; c.spearMaceSwap = spearMaceSwap; c.swordWbSwap = swordWbSwap;
        c.breachSwap = breachSwap; c.spearReachSwap = spearReachSwap; c.windchargeMace = windchargeMace;
        c.wcCrouchBoost = wcCrouchBoost; c.wcFullCooldownDiscipline = wcFullCooldownDiscipline;
        c.wcHitPreference = wcHitPreference;
        c.hotbarShieldTracking = hotbarShieldTracking;
        c.elytraWcBoost = elytraWcBoost;
        c.spearDash = spearDash; c.dashChain = dashChain; c.spearMacing = spearMacing;
        c.wcReset = wcReset; c.wcSelfReset = wcSelfReset;
        c.pearlCatch = pearlCatch; c.pearlCatchVariant = pearlCatchVariant; c.pearlCatchGlide = pearlCatchGlide;
        c.pearlGrapple = pearlGrapple; c.diveBomb = diveBomb; c.elytraStunSlam = elytraStunSlam;
        c.elytraPreserve = elytraPreserve;
        c.groundBackstab = groundBackstab;
        c.elytraBackstab = elytraBackstab;
        c.stunSlam = stunSlam;  c.stunSlamVariant = stunSlamVariant; c.spearStunSlam = spearStunSlam;
        c.shieldDrain = shieldDrain;
        c.detapSpearMace = detapSpearMace;
        c.detapBreach = detapBreach;
        c.spearDoublePop = spearDoublePop; c.spearDoublePopOffhand = spearDoublePopOffhand;
        c.wcCancel = wcCancel;
        c.rocketMace = rocketMace;
        c.rocketMaceVariant = rocketMaceVariant;
        return c;
    }

    /**
     * Adds properties to the caller's object, replacing entries with the same keys and leaving
     * other keys alone. Booleans become JSON booleans and enums become their constant names, which
     * is the form readFrom expects.
     */
    public void writeTo(JsonObject o) {
        o.addProperty("maceSwap", maceSwap); o.addProperty("spearMaceSwap", spearMaceSwap);
        o.addProperty("swordWbSwap", swordWbSwap); o.addProperty("breachSwap", breachSwap);
        o.addProperty("spearReachSwap", spearReachSwap); o.addProperty("windchargeMace", windchargeMace);
        o.addProperty("wcCrouchBoost", wcCrouchBoost); o.addProperty("wcFullCooldownDiscipline", wcFullCooldownDiscipline);
        o.addProperty("wcHitPreference", wcHitPreference.name());
        o.addProperty("hotbarShieldTracking", hotbarShieldTracking);
        o.addProperty("elytraWcBoost", elytraWcBoost);
        o.addProperty("spearDash", spearDash); o.addProperty("dashChain", dashChain); o.addProperty("spearMacing", spearMacing);
        o.addProperty("wcReset", wcReset); o.addProperty("wcSelfReset", wcSelfReset);
        o.addProperty("pearlCatch", pearlCatch); o.addProperty("pearlCatchVariant", pearlCatchVariant.name()); o.addProperty("pearlCatchGlide", pearlCatchGlide);
        o.addProperty("pearlGrapple", pearlGrapple); o.addProperty("diveBomb", diveBomb); o.addProperty("elytraStunSlam", elytraStunSlam);
        o.addProperty("elytraPreserve", elytraPreserve);
        o.addProperty("groundBackstab", groundBackstab);
        o.addProperty("elytraBackstab", elytraBackstab);
        o.addProperty("stunSlam", stunSlam); o.addProperty("stunSlamVariant", stunSlamVariant.name()); o.addProperty("spearStunSlam", spearStunSlam);
        o.addProperty("shieldDrain", shieldDrain);
        o.addProperty("detapSpearMace", detapSpearMace);
        o.addProperty("detapBreach", detapBreach);
        o.addProperty("spearDoublePop", spearDoublePop); o.addProperty("spearDoublePopOffhand", spearDoublePopOffhand);
        o.addProperty("wcCancel", wcCancel);
        o.addProperty("rocketMace", rocketMace);
        o.addProperty("rocketMaceVariant", rocketMaceVariant.name());
    }

    /**
     * Assigns fields directly instead of going through setBackstab or setStunSlam, so a saved
     * object with both stunSlam and groundBackstab true loads with both true.
     */
    public void readFrom(JsonObject o) {
        maceSwap = readBoolean(o, "maceSwap", maceSwap);
        spearMaceSwap = readBoolean(o, "spearMaceSwap", spearMaceSwap);
        swordWbSwap = readBoolean(o, "swordWbSwap", swordWbSwap);
        breachSwap = readBoolean(o, "breachSwap", breachSwap);
        spearReachSwap = readBoolean(o, "spearReachSwap", spearReachSwap);
        windchargeMace = readBoolean(o, "windchargeMace", windchargeMace);
        wcCrouchBoost = readBoolean(o, "wcCrouchBoost", wcCrouchBoost);
        wcFullCooldownDiscipline = readBoolean(o, "wcFullCooldownDiscipline", wcFullCooldownDiscipline);
        wcHitPreference = readEnum(o, "wcHitPreference", HitPreference.class, wcHitPreference);
        hotbarShieldTracking = readBoolean(o, "hotbarShieldTracking", hotbarShieldTracking);
        elytraWcBoost = readBoolean(o, "elytraWcBoost", elytraWcBoost);
        spearDash = readBoolean(o, "spearDash", spearDash);
        dashChain = readBoolean(o, "dashChain", dashChain);
        spearMacing = readBoolean(o, "spearMacing", spearMacing);
        wcReset = readBoolean(o, "wcReset", wcReset);
        wcSelfReset = readBoolean(o, "wcSelfReset", wcSelfReset);
        pearlCatch = readBoolean(o, "pearlCatch", pearlCatch);
        // Parsed by hand rather than through readEnum, so the alternate spelling listed below can
        // also be accepted.
        if (o.has("pearlCatchVariant")) {
            String s = o.get("pearlCatchVariant").getAsString();
            // "WINDCHARGE" is read as HIGHER; unknown values fall back to SMART
            pearlCatchVariant = switch (s) {
                case "STANDARD" -> PearlCatchVariant.STANDARD;
                case "HIGHER", "WINDCHARGE" -> PearlCatchVariant.HIGHER;
                case "INSTANT" -> PearlCatchVariant.INSTANT;
                case "ANGLE" -> PearlCatchVariant.ANGLE;
                // Unlike readEnum, an unrecognised string does not keep the current value: a
                // current ANGLE combined with a stored "FOO" becomes SMART. A missing key still
                // leaves the field unchanged.
                default -> PearlCatchVariant.SMART;
            };
        }
        pearlCatchGlide = readBoolean(o, "pearlCatchGlide", pearlCatchGlide);
        pearlGrapple = readBoolean(o, "pearlGrapple", pearlGrapple);
        diveBomb = readBoolean(o, "diveBomb", diveBomb);
        elytraStunSlam = readBoolean(o, "elytraStunSlam", elytraStunSlam);
        elytraPreserve = readBoolean(o, "elytraPreserve", elytraPreserve);
        groundBackstab = readBoolean(o, "groundBackstab", groundBackstab);
        elytraBackstab = readBoolean(o, "elytraBackstab", elytraBackstab);
        stunSlam = readBoolean(o, "stunSlam", stunSlam);
        stunSlamVariant = readEnum(o, "stunSlamVariant", StunSlamVariant.class, stunSlamVariant);
        spearStunSlam = readBoolean(o, "spearStunSlam", spearStunSlam);
        shieldDrain = readBoolean(o, "shieldDrain", shieldDrain);
        detapSpearMace = readBoolean(o, "detapSpearMace", detapSpearMace);
        detapBreach = readBoolean(o, "detapBreach", detapBreach);
        spearDoublePop = readBoolean(o, "spearDoublePop", spearDoublePop);
        spearDoublePopOffhand = readBoolean(o, "spearDoublePopOffhand", spearDoublePopOffhand);
        wcCancel = readBoolean(o, "wcCancel", wcCancel);
        rocketMace = readBoolean(o, "rocketMace", rocketMace);
        rocketMaceVariant = readEnum(o, "rocketMaceVariant", RocketMaceVariant.class, rocketMaceVariant);
    }

    /**
     * A JSON null or an object or array value fails the primitive check and returns the fallback.
     * A primitive goes through Gson's getAsBoolean, which parses strings with
     * Boolean.parseBoolean. For example, "TRUE" gives true, while "yes" or the number 1 gives
     * false rather than the fallback.
     */
    private static boolean readBoolean(JsonObject o, String key, boolean fallback) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsBoolean() : fallback;
    }

    /**
     * Matching is exact and case-sensitive. For example, "OPTIMAL" gives StunSlamVariant.OPTIMAL,
     * while "optimal" or the number 2 makes valueOf throw IllegalArgumentException, which is
     * caught and turned into the fallback.
     */
    private static <E extends Enum<E>> E readEnum(JsonObject o, String key, Class<E> clazz, E fallback) {
        if (!o.has(key) || !o.get(key).isJsonPrimitive()) return fallback;
        try { return Enum.valueOf(clazz, o.get(key).getAsString()); } catch (IllegalArgumentException e) { return fallback; }
    }
}
