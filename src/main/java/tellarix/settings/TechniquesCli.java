/*
 * Maps typed command arguments onto fields of a TechniqueConfig through getter and setter lambdas
 * stored in a fixed table, so one row supplies the accessors, description and completion data for
 * a technique. A static initializer folds every key, alias and child key through norm into two
 * lookup maps, and every entry point resolves its argument through those maps rather than scanning
 * the table. apply, applyVariant, listAll and showOne fetch the config from the given
 * GameplaySettingsScope on each call and keep no state of their own between calls. A write is
 * validated first, then performed, then handed to scope.persist, then echoed as a before-to-after
 * message; a rejected value returns 0 before anything is written.
 */
package tellarix.settings;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.class_2168;
import net.minecraft.class_2172;
import net.minecraft.class_2561;

/**
 * Command logic for {@code /tellarix techniques} — the live settings matrix for {@link TechniqueConfig}.
 *
 * <p>One declarative table ({@link #DEFS}) drives everything: toggles, sub-settings and variant enums
 * (with tab-completion). Adding a technique is one table row. All mutations act on the config a
 * {@link GameplaySettingsScope} resolves, and changed settings are persisted immediately.
 *
 * <p>Value grammar: booleans are {@code on|off}; enums are their lowercase names ({@code optimal},
 * {@code auto}, …); sub-settings are addressed as {@code <parent>.<child>} (e.g. {@code windcharge-mace.crouchboost})
 * or by the child key alone.
 */
public final class TechniquesCli {

    /**
     * Every member is static, and the private constructor means the class is used only through its
     * static entry points.
     */
    private TechniquesCli() {
    }

    /** A sub-setting beyond the parent's main enabled flag. All are booleans unless {@code enumNames} is set. */
    private record Sub(String key, String[] enumNames,
                       Function<TechniqueConfig, String> get,
                       BiConsumer<TechniqueConfig, String> set,
                       String desc) {
    }

    /**
     * Picks which enum supplies a row's variant names. NONE means variantGet and variantSet are
     * null, so every reader checks the kind before calling them, as applyVariant, listAll and
     * showOne do.
     */
    private enum VarKind {NONE, STUN, ROCKET}

    /** A technique: its main enable switch, optional variant enum, and optional sub-settings. */
    private record Def(String key, String[] aliases, String category,
                       Function<TechniqueConfig, Boolean> get, BiConsumer<TechniqueConfig, Boolean> set,
                       VarKind variant,
                       Function<TechniqueConfig, String> variantGet, BiConsumer<TechniqueConfig, String> variantSet,
                       List<Sub> subs,
                       String desc, boolean dangerous) {
    }

    /** Boolean-only definition (no variant). */
    private static Def d(String key, String[] aliases, String cat,
                         Function<TechniqueConfig, Boolean> get, BiConsumer<TechniqueConfig, Boolean> set,
                         String desc) {
        // Fills the rest of a row with no variant, null variant accessors, an empty sub list and
        // dangerous=false, so rows built here never show a variant line, sub-settings or the
        // warning.
        return new Def(key, aliases, cat, get, set, VarKind.NONE, null, null, List.of(), desc, false);
    }

    /** The full matrix. Ordering is the listing order. */
    private static final List<Def> DEFS = List.of(
            // ── combat swap chains ─────────────────────────────────────────────
            d("mace-swap", new String[]{"maceswap", "attrswap"}, "core-swaps",
                    c -> c.maceSwap, (c, v) -> c.maceSwap = v,
                    "Build a sword's charge, deliver a mace hit on that cadence (stale-attribute swap)"),
            d("spear-mace-swap", new String[]{"spearmaceswap", "smswap"}, "core-swaps",
                    c -> c.spearMaceSwap, (c, v) -> c.spearMaceSwap = v,
                    "Spear held for reach, mace delivered — strongest while falling"),
            d("sword-windburst-swap", new String[]{"swordswap", "wbswap"}, "core-swaps",
                    c -> c.swordWbSwap, (c, v) -> c.swordWbSwap = v,
                    "Sword charge into a Wind Burst mace — a combo STARTER, launches the bot"),
            d("breach-swap", new String[]{"breachswap"}, "core-swaps",
                    c -> c.breachSwap, (c, v) -> c.breachSwap = v,
                    "Sword charge into a Breach mace vs heavy armour"),
            d("spear-reach-swap", new String[]{"reachswap", "spearreach"}, "core-swaps",
                    c -> c.spearReachSwap, (c, v) -> c.spearReachSwap = v,
                    "Engage from spear range (3.0-4.3) and deliver with the sword"),

            // ── wind charge + aerial ───────────────────────────────────────────
            new Def("windcharge-mace", new String[]{"wcmace", "windmace"}, "fundamentals",
                    c -> c.windchargeMace, (c, v) -> c.windchargeMace = v, VarKind.NONE, null, null,
                    List.of(
                            new Sub("crouchboost", new String[0],
                                    c -> onOff(c.wcCrouchBoost), (c, v) -> c.wcCrouchBoost = parseBool(v, c.wcCrouchBoost),
                                    "Crouch during the wind-charge launch for extra height"),
                            new Sub("fullcooldown", new String[0],
                                    c -> onOff(c.wcFullCooldownDiscipline),
                                    (c, v) -> c.wcFullCooldownDiscipline = parseBool(v, c.wcFullCooldownDiscipline),
                                    "Wait for the full mace cooldown before the smash (max damage)"),
                            new Sub("hitpreference", names(TechniqueConfig.HitPreference.class),
                                    c -> c.wcHitPreference.name().toLowerCase(Locale.ROOT),
                                    (c, v) -> c.wcHitPreference = TechniqueConfig.HitPreference.valueOf(v.toUpperCase(Locale.ROOT)),
                                    "vertical = more airtime, horizontal = more damage + knockback, auto = read the terrain")),
                    "Wind charge up, then mace on the way down", false),
            d("hotbar-shield-tracking", new String[]{"hotbarshield", "shieldtrack"}, "fundamentals",
                    c -> c.hotbarShieldTracking, (c, v) -> c.hotbarShieldTracking = v,
                    "Keep a shield in the hotbar (totem stays in the offhand) and block with it"),
            d("elytra-wc-boost", new String[]{"wcboost", "elytraboost"}, "fundamentals",
                    c -> c.elytraWcBoost, (c, v) -> c.elytraWcBoost = v,
                    "Wind charge behind the bot mid-glide for a rocketless speed boost"),

            // ── movement / dash / reposition ───────────────────────────────────
            d("spear-dash", new String[]{"speardash", "lungedash"}, "movement",
                    c -> c.spearDash, (c, v) -> c.spearDash = v,
                    "Lunge-swap dash — swap to the spear, attack, swap back"),
            d("dash-chain", new String[]{"dashchain"}, "movement",
                    c -> c.dashChain, (c, v) -> c.dashChain = v,
                    "Chain dashes airborne instead of one per approach"),
            d("spear-macing", new String[]{"spearmacing", "spearmace"}, "movement",
                    c -> c.spearMacing, (c, v) -> c.spearMacing = v,
                    "The whole spear-mace combo (master switch for the controller)"),
            new Def("wc-reset", new String[]{"wcreset", "windreset"}, "movement",
                    c -> c.wcReset, (c, v) -> c.wcReset = v, VarKind.NONE, null, null,
                    List.of(new Sub("selfreset", new String[0],
                            c -> onOff(c.wcSelfReset), (c, v) -> c.wcSelfReset = parseBool(v, c.wcSelfReset),
                            "Also self-reset with a wind charge when Wind Burst didn't launch (new)")),
                    "Mid-air wind-charge resets to reposition or re-height", false),

            // ── pearls + elytra ────────────────────────────────────────────────
            d("pearl-catch-glide", new String[]{"catchglide", "pcglide"}, "pearl",
                    c -> c.pearlCatchGlide, (c, v) -> c.pearlCatchGlide = v,
                    "Glide with the elytra after a pearl catch"),
            d("pearl-grapple", new String[]{"farpearl", "grapple"}, "pearl",
                    c -> c.pearlGrapple, (c, v) -> c.pearlGrapple = v,
                    "Far pearl onto an airborne or distant target, then mace for height"),
            d("dive-bomb", new String[]{"divebomb"}, "elytra",
                    c -> c.diveBomb, (c, v) -> c.diveBomb = v,
                    "Unequip the elytra mid-flight and mace on the way down"),
            d("elytra-stun-slam", new String[]{"elytrastun"}, "elytra",
                    c -> c.elytraStunSlam, (c, v) -> c.elytraStunSlam = v,
                    "Stun slam at dive-bomb speed (independent of the ground stun slam)"),
            d("elytra-preservation", new String[]{"preserve", "flightticking"}, "elytra",
                    c -> c.elytraPreserve, (c, v) -> c.elytraPreserve = v,
                    "Tick the elytra off and on each second so flight costs no durability"),

            // ── anti-shield utility ────────────────────────────────────────────
            d("ground-backstab", new String[]{"backstab"}, "anti-shield",
                    c -> c.groundBackstab, (c, v) -> c.setBackstab(v),
                    "Orbit behind a turtling target and hit past the shield arc. Turning this on turns stun slam off"),
            d("elytra-backstab", new String[]{"airbackstab"}, "anti-shield",
                    c -> c.elytraBackstab, (c, v) -> c.setBackstab(v),
                    "Bend the dive path to arrive behind a blocking target. Turning this on turns stun slam off"),
            new Def("stun-slam", new String[]{"stunslam"}, "anti-shield",
                    c -> c.stunSlam, (c, v) -> c.setStunSlam(v),
                    VarKind.STUN,
                    c -> c.stunSlamVariant.name().toLowerCase(Locale.ROOT),
                    (c, v) -> c.stunSlamVariant = TechniqueConfig.StunSlamVariant.valueOf(v.toUpperCase(Locale.ROOT)),
                    List.of(),
                    "Axe disables the shield, mace lands. Turning this on turns backstab off. "
                            + "optimal = 2 ticks | easy = spaced | legacy_1tick = pre-2.1.9 timing", false),
            d("spear-stun-slam", new String[]{"spearstun"}, "anti-shield",
                    c -> c.spearStunSlam, (c, v) -> c.spearStunSlam = v,
                    "Stun slam that finishes with the spear's falling hit instead of the mace"),
            new Def("shield-drain", new String[]{"shielddrain", "drain"}, "anti-shield",
                    c -> c.shieldDrain, (c, v) -> c.shieldDrain = v, VarKind.NONE, null, null, List.of(),
                    "Relentlessly chip a raised shield until it breaks", true),

            // ── finishers + cadence ────────────────────────────────────────────
            d("detap-spear-mace", new String[]{"detap", "detapspear"}, "finishers",
                    c -> c.detapSpearMace, (c, v) -> c.detapSpearMace = v,
                    "Jab-mode spear pops the totem, mace kills"),
            d("detap-breach", new String[]{"detapbreach"}, "finishers",
                    c -> c.detapBreach, (c, v) -> c.detapBreach = v,
                    "Breach mace pops a low target, dive finishes"),
            new Def("spear-double-pop", new String[]{"doublepop"}, "finishers",
                    c -> c.spearDoublePop, (c, v) -> c.spearDoublePop = v, VarKind.NONE, null, null,
                    List.of(new Sub("offhand", new String[0],
                            c -> onOff(c.spearDoublePopOffhand),
                            (c, v) -> c.spearDoublePopOffhand = parseBool(v, c.spearDoublePopOffhand),
                            "Park the spear in the offhand so the mace stays ready (experimental)")),
                    "Hold the spear while falling — momentum damage pops twice", false),
            d("wc-cancel", new String[]{"wccancel", "windcancel"}, "finishers",
                    c -> c.wcCancel, (c, v) -> c.wcCancel = v,
                    "Wind charge to cancel a whiffed smash and re-launch"),

            // ── rocketless bots ────────────────────────────────────────────────
            new Def("rocket-mace", new String[]{"rocketmace"}, "rocket-mace",
                    c -> c.rocketMace, (c, v) -> c.rocketMace = v,
                    VarKind.ROCKET,
                    c -> c.rocketMaceVariant.name().toLowerCase(Locale.ROOT),
                    (c, v) -> c.rocketMaceVariant = TechniqueConfig.RocketMaceVariant.valueOf(v.toUpperCase(Locale.ROOT)),
                    List.of(),
                    "Rocket-powered dives. OFF makes every bot rocketless. "
                            + "v1_climb_drop | v2_boost_turn_hit | v3_unequip_turn_reequip | v4_windburst_loop", false)
    );

    // ── Lookup indexes ──────────────────────────────────────────────────────

    private static final Map<String, Def> BY_KEY = new LinkedHashMap<>();
    /**
     * Each value is a two-element array holding the owning Def at index 0 and the Sub at index 1,
     * and readers cast the slots back. Every sub-setting is stored twice, under its dotted path
     * and under its bare child key.
     */
    private static final Map<String, Object[]> BY_SUB = new LinkedHashMap<>();

    static {
        // Runs after DEFS is built, because DEFS is declared above this block and static
        // initializers run in textual order. Map.put replaces on a clash, so if two normalized
        // names from different rows coincide, the later row wins; a key and its own alias that
        // normalize alike (mace-swap and maceswap both become maceswap) just store the same Def
        // twice.
        for (Def def : DEFS) {
            BY_KEY.put(norm(def.key()), def);
            for (String a : def.aliases()) BY_KEY.put(norm(a), def);
            for (Sub sub : def.subs()) {
                // norm removes the dot, so windcharge-mace.crouchboost is stored as
                // windchargemacecrouchboost, and typing WindCharge_Mace.Crouch-Boost finds the
                // same entry.
                BY_SUB.put(norm(def.key() + "." + sub.key()), new Object[]{def, sub});
                // The bare child key lets a user type crouchboost alone. If two parents ever
                // shared a child key, it would resolve to whichever one registered last.
                BY_SUB.put(norm(sub.key()), new Object[]{def, sub});
            }
        }
    }

    /**
     * Lowercases with the root locale and drops hyphens, underscores and dots, so case and
     * separators never matter: Spear-Mace_Swap becomes spearmaceswap, matching both the key
     * spear-mace-swap and its alias spearmaceswap.
     */
    private static String norm(String s) {
        return s.toLowerCase(Locale.ROOT).replace("-", "").replace("_", "").replace(".", "");
    }

    // ── Value parsing ───────────────────────────────────────────────────────

    private static String onOff(boolean b) {
        // Gives boolean sub-settings the same on/off text that parseBool accepts back, so a
        // displayed value can be typed in again unchanged.
        return b ? "on" : "off";
    }

    /**
     * Accepts four spellings per state in any case, for example ON, yes or 1 for true; the cur
     * argument does not affect the result. Any other text throws IllegalArgumentException, and the
     * callers catch it and return 0.
     */
    private static boolean parseBool(String v, boolean cur) {
        return switch (v.toLowerCase(Locale.ROOT)) {
            case "on", "true", "yes", "1" -> true;
            case "off", "false", "no", "0" -> false;
            default -> throw new IllegalArgumentException("Use on or off (got '" + v + "')");
        };
    }

    /**
     * Builds completion and validation lists from the enum constants in declaration order,
     * lowercased, so they match what the variant and hitpreference getters print. The setters
     * reverse this with toUpperCase and valueOf.
     */
    private static <E extends Enum<E>> String[] names(Class<E> t) {
        return Arrays.stream(t.getEnumConstants()).map(e -> e.name().toLowerCase(Locale.ROOT)).toArray(String[]::new);
    }

    /**
     * This is an exhaustive switch over VarKind with no default, so a new kind will not compile
     * until it names its enum here.
     */
    private static String[] variantNames(VarKind k) {
        return switch (k) {
            case NONE -> new String[0];
            case STUN -> names(TechniqueConfig.StunSlamVariant.class);
            case ROCKET -> names(TechniqueConfig.RocketMaceVariant.class);
        };
    }

    // ── Suggestions ─────────────────────────────────────────────────────────

    public static CompletableFuture<Suggestions> suggestKeys(SuggestionsBuilder b) {
        // Offers only canonical keys and dotted sub paths, in table order. Aliases and bare child
        // keys still resolve in apply but are not suggested, so the list shows one entry per
        // setting.
        List<String> out = new ArrayList<>();
        for (Def d : DEFS) {
            out.add(d.key());
            for (Sub s : d.subs()) out.add(d.key() + "." + s.key());
        }
        return class_2172.method_9265(out, b);
    }

    /** Value suggestions for {@code <technique> <TAB>}: the target's enum names, or on/off. */
    public static CompletableFuture<Suggestions> suggestState(String technique, SuggestionsBuilder b) {
        // Both the bare child key and the dotted path reach the Sub here, since BY_SUB holds both
        // spellings.
        Object[] sub = BY_SUB.get(norm(technique));
        // Only enum sub-settings offer their own names. Boolean subs, top-level techniques and
        // unknown input all fall through to on/off, so hitpreference offers its HitPreference
        // names while crouchboost offers on and off.
        if (sub != null && ((Sub) sub[1]).enumNames().length > 0) {
            return class_2172.method_9253(((Sub) sub[1]).enumNames(), b);
        }
        return class_2172.method_9253(new String[]{"on", "off"}, b);
    }

    /** Value suggestions for {@code <technique> variant <TAB>}. */
    public static CompletableFuture<Suggestions> suggestVariants(String technique, SuggestionsBuilder b) {
        Def d = BY_KEY.get(norm(technique));
        // Unknown techniques and rows without a variant return an empty result directly instead of
        // passing anything to the builder.
        if (d == null || d.variant() == VarKind.NONE) return Suggestions.empty();
        return class_2172.method_9253(variantNames(d.variant()), b);
    }

    // ── Actions ─────────────────────────────────────────────────────────────

    /** Apply {@code <target> <value>}. Target is a technique key/alias or a dotted sub-setting. */
    public static int apply(class_2168 src, GameplaySettingsScope scope, String technique, String value) {
        // The scope decides which TechniqueConfig is edited. It is read once, and that same object
        // serves the before-read, the write and the after-read below.
        TechniqueConfig cfg = scope.techniqueConfig();

        // Sub-settings are tried first, so a name present in both maps is treated as a sub-setting
        // here, whereas showOne checks techniques first.
        Object[] subHit = BY_SUB.get(norm(technique));
        if (subHit != null) {
            Def def = (Def) subHit[0];
            Sub sub = (Sub) subHit[1];
            // Captured as text through the Sub getter so the echo reads the same for booleans and
            // enums, for example off → on.
            String before = sub.get().apply(cfg);
            try {
                if (sub.enumNames().length > 0) {
                    // Lowercase input is compared with the lowercased enum names, and the setter
                    // later uppercases the same raw value for valueOf, so input in any case
                    // passes. Rejecting here reports the list of options instead of valueOf's
                    // message.
                    String want = value.toLowerCase(Locale.ROOT);
                    if (Arrays.stream(sub.enumNames()).noneMatch(n -> n.equals(want))) {
                        src.method_9213(class_2561.method_43470("§cInvalid value '" + value + "' for "
                                + def.key() + "." + sub.key() + "§c. Options: §e"
                                + String.join(", ", sub.enumNames())));
                        return 0;
                    }
                }
                // For boolean subs the setter calls parseBool before assigning, so a rejected
                // value throws into the catch below and leaves the field as it was.
                sub.set().accept(cfg, value);
            } catch (IllegalArgumentException e) {
                src.method_9213(class_2561.method_43470("§c" + e.getMessage()));
                return 0;
            }
            // This is read back through the getter rather than echoing the input, so the message
            // shows the stored form: yes is reported as on.
            String after = sub.get().apply(cfg);
            // Persist runs only on the success path, because each early return above happens
            // before anything is written.
            scope.persist(src.method_9211());
            src.method_9226(() -> class_2561.method_43470("§7[techniques] §e" + def.key() + "."
                    + sub.key() + "§7: §f" + before + " §7→ §a" + after + scopeSuffix(scope)), false);
            return 1;
        }

        // Reached only when the name is not a sub-setting. BY_KEY covers canonical keys and
        // aliases, both normalized.
        Def def = BY_KEY.get(norm(technique));
        if (def == null) {
            src.method_9213(class_2561.method_43470("§cUnknown technique '" + technique
                    + "'. §7Try §e/tellarix techniques list"));
            return 0;
        }
        // Top-level switches take booleans only, so a variant name given here fails in parseBool;
        // variants go through applyVariant instead.
        boolean before = def.get().apply(cfg);
        boolean now;
        try {
            now = parseBool(value, before);
        } catch (IllegalArgumentException e) {
            src.method_9213(class_2561.method_43470("§c" + e.getMessage()));
            return 0;
        }
        // Some rows route through config methods such as setStunSlam and setBackstab instead of a
        // field write. Unlike the sub path, the message uses the parsed value now rather than
        // reading the field back.
        def.set().accept(cfg, now);
        scope.persist(src.method_9211());
        src.method_9226(() -> class_2561.method_43470("§7[techniques] §e" + def.key() + "§7: "
                + (before ? "§aon" : "§coff") + " §7→ " + (now ? "§aon" : "§coff") + scopeSuffix(scope)), false);
        // The warning follows the state message whenever the new state is on, even if the row was
        // already on. Only shield-drain is built with dangerous=true.
        if (now && def.dangerous()) {
            src.method_9226(() -> class_2561.method_43470("§c⚠ shield-drain never stops chipping a raised shield. "
                    + "Legal cadence, but relentless — off by default for a reason."), false);
        }
        return 1;
    }

    /** Apply {@code <technique> variant <name>}. */
    public static int applyVariant(class_2168 src, GameplaySettingsScope scope, String technique, String value) {
        // Variants are looked up only in BY_KEY, so a sub-setting path is reported as an unknown
        // technique here.
        Def def = BY_KEY.get(norm(technique));
        if (def == null) {
            src.method_9213(class_2561.method_43470("§cUnknown technique '" + technique + "'."));
            return 0;
        }
        // Rows from d() and other NONE-kind rows have null variant accessors, so this check must
        // come before variantGet is called.
        if (def.variant() == VarKind.NONE) {
            src.method_9213(class_2561.method_43470("§c" + def.key() + " has no variants."));
            return 0;
        }
        TechniqueConfig cfg = scope.techniqueConfig();
        String before = def.variantGet().apply(cfg);
        try {
            // There is no pre-check here. The setter's valueOf throws IllegalArgumentException for
            // any name that is not a constant, before the field changes, and the catch turns that
            // into the list of options.
            def.variantSet().accept(cfg, value);
        } catch (IllegalArgumentException e) {
            src.method_9213(class_2561.method_43470("§cInvalid variant '" + value + "' for "
                    + def.key() + "§c. Options: §e" + String.join(", ", variantNames(def.variant()))));
            return 0;
        }
        // Reading back gives the lowercase constant name, so a variant typed in upper case is
        // echoed in the table's lowercase form.
        String after = def.variantGet().apply(cfg);
        scope.persist(src.method_9211());
        src.method_9226(() -> class_2561.method_43470("§7[techniques] §e" + def.key() + "§7 variant: §f"
                + before + " §7→ §a" + after + scopeSuffix(scope)), false);
        return 1;
    }

    /** {@code /tellarix techniques list} — the matrix, grouped by category. */
    public static int listAll(class_2168 src, GameplaySettingsScope scope) {
        TechniqueConfig cfg = scope.techniqueConfig();
        // The whole listing is built into one string and sent once, so the header, category
        // headings and rows arrive as a single message.
        StringBuilder sb = new StringBuilder("§6── TellaRix techniques" + scopeSuffix(scope) + " §6──");
        // Starts empty so the first row always opens a heading. After that, a heading is written
        // whenever a row's category differs from the previous row's, so a category split across
        // non-adjacent rows would get two headings.
        String cat = "";
        for (Def d : DEFS) {
            if (!d.category().equals(cat)) {
                cat = d.category();
                sb.append("\n§6— ").append(cat).append(" —");
            }
            // Colour and tag follow the main switch only. Sub-settings are listed beneath whether
            // or not the parent is on.
            boolean on = d.get().apply(cfg);
            sb.append("\n").append(on ? "§a" : "§7").append(d.key()).append(" §8[")
                    .append(on ? "§aON" : "§cOFF").append("§8]");
            // Only rows with a variant kind call variantGet, which is null for the rest.
            if (d.variant() != VarKind.NONE) {
                sb.append(" §7variant=§e").append(d.variantGet().apply(cfg));
            }
            for (Sub s : d.subs()) {
                sb.append("\n  §8├ §7").append(s.key()).append(" §8[§f")
                        .append(s.get().apply(cfg)).append("§8]");
            }
        }
        sb.append("\n§8/tellarix techniques <name> on|off  ·  <name> variant <v>  ·  info <name>");
        // The text is fixed into a String before the lambda, so the supplied message is that
        // snapshot.
        String out = sb.toString();
        src.method_9226(() -> class_2561.method_43470(out), false);
        return 1;
    }

    /** Switch, variants, sub-settings and the help text for one technique (a sub-setting resolves to its parent). */
    public static int showOne(class_2168 src, GameplaySettingsScope scope, String technique) {
        // This reverses apply's order: keys and aliases are tried first, and only then a
        // sub-setting name, which shows its parent's full entry. For example, info crouchboost
        // shows windcharge-mace.
        Def def = BY_KEY.get(norm(technique));
        if (def == null) {
            Object[] subHit = BY_SUB.get(norm(technique));
            if (subHit != null) def = (Def) subHit[0];
        }
        if (def == null) {
            src.method_9213(class_2561.method_43470("§cUnknown technique '" + technique + "'."));
            return 0;
        }
        TechniqueConfig cfg = scope.techniqueConfig();
        StringBuilder sb = new StringBuilder("§6" + def.key() + " §8(" + def.category() + ")");
        sb.append("\n§7").append(def.desc());
        sb.append("\n§7state: ").append(def.get().apply(cfg) ? "§aON" : "§cOFF");
        if (def.variant() != VarKind.NONE) {
            String cur = def.variantGet().apply(cfg);
            sb.append("\n§7variants: ");
            for (String n : variantNames(def.variant())) {
                // The current variant is highlighted and the others dimmed. The equals check works
                // because variantGet and variantNames both produce lowercase constant names.
                sb.append(n.equals(cur) ? "§a" + n + "§7 " : "§8" + n + "§7 ");
            }
        }
        for (Sub s : def.subs()) {
            sb.append("\n§7  ").append(s.key()).append(" = §f").append(s.get().apply(cfg))
                    .append(" §8— ").append(s.desc());
            // Enum sub-settings append their allowed names so the inputs apply accepts are
            // visible, while boolean subs show just their value.
            if (s.enumNames().length > 0) {
                sb.append(" §8(").append(String.join(", ", s.enumNames())).append(")");
            }
        }
        // This line depends only on the dangerous flag, not on the current state.
        if (def.dangerous()) sb.append("\n§c⚠ off by default — relentless, reads as inhuman pressure");
        String out = sb.toString();
        src.method_9226(() -> class_2561.method_43470(out), false);
        return 1;
    }

    /**
     * A null team name adds nothing; otherwise the team name is appended to headers and change
     * messages, such as " (team red)" after the text.
     */
    private static String scopeSuffix(GameplaySettingsScope scope) {
        String t = scope.teamName();
        return t == null ? "" : " §8(team " + t + ")";
    }
}
