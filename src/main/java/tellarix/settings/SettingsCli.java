/*
 * Keeps one table of gameplay settings, each with a key, aliases, a kind, a getter that renders
 * its value as text, a setter that parses text, and a description. Reads and writes always go
 * through a GameplaySettingsScope, so one roster serves every scope that implements it. The static
 * block indexes every key and alias under its normalized form, and each public entry point looks
 * up a setting through resolve. The command path runs in a fixed order: check the team, resolve
 * the key, call ensureTeam, set, re-read, persist, then call EffectiveSettings.invalidate. Parsers
 * reject bad text with IllegalArgumentException, and apply and click pass that message back to the
 * user.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2168;
import net.minecraft.class_2172;
import net.minecraft.class_2561;

import tellarix.BotSettings;
import tellarix.EffectiveSettings;
import tellarix.team.TeamManager;
import tellarix.util.NameTagColour;

/**
 * Shared settings handling for both {@code /tellarix settings} and {@code /tellarix teamsettings}.
 * The setting roster, value parsing and display formatting live here; the scope supplies
 * get/set against its own store.
 */
public final class SettingsCli {
    /**
     * Only static members are used, so the class is never instantiated.
     */
    private SettingsCli() {}

    /**
     * The kind picks the suggestions in suggestValues, the "valid:" text in showOne, and what a
     * click does: BOOL toggles, ENUM cycles, PERCENT and NUMBER step, and STRING is refused with a
     * pointer to the command.
     */
    private enum Kind { BOOL, ENUM, PERCENT, STRING, NUMBER }

    /**
     * The getter returns the display string that listings, the change message and click parsing
     * all read. The setter receives raw text that apply has already trimmed, and it throws
     * IllegalArgumentException on bad input. enumValues is null for the BOOL, PERCENT and NUMBER
     * entries. For ENUM entries it may hold several spellings of one value.
     */
    private record SettingDef(String key, String[] aliases, Kind kind,
                              Function<GameplaySettingsScope, String> getter,
                              BiConsumer<GameplaySettingsScope, String> setter,
                              String[] enumValues, String description) {}

    /**
     * List order is the order used by listAll, entries and settingKeys. The three target-category
     * setters call scope.reconcileAutoTarget() after their change. The attackrange getter appends
     * " (vanilla)" when the value is within 1e-6 of VANILLA_ATTACK_RANGE. The cartmode values list
     * both "pre_rail" and "prerail", and both "xbow_cart" and "xbowcart". Both members of each
     * pair normalize to the same key, so distinctValues keeps only the first spelling for cycling.
     */
    private static final List<SettingDef> SETTINGS = List.of(
            def("riptideanywhere", new String[]{"riptide_anywhere", "dryriptide", "riptide"}, Kind.BOOL,
                    s -> onOff(s.riptideAnywhere()),
                    (s, v) -> s.setRiptideAnywhere(parseBool(v, s.riptideAnywhere())),
                    null, "Riptide without rain/water (Trident Mace on dry ground)"),
            def("equiparmor", new String[]{"equip_armor", "armor"}, Kind.BOOL,
                    s -> onOff(s.equipArmor()),
                    (s, v) -> s.setEquipArmor(parseBool(v, s.equipArmor())),
                    null, "Auto-equip better armour from inventory"),
            def("revengemode", new String[]{"revenge", "revenge_mode"}, Kind.BOOL,
                    s -> onOff(s.revengeMode()),
                    (s, v) -> s.setRevengeMode(parseBool(v, s.revengeMode())),
                    null, "Retaliate when a player hits the bot"),
            def("bunnyhop", new String[]{"bunny_hop", "bhop"}, Kind.ENUM,
                    s -> s.bunnyHopMode().name().toLowerCase(Locale.ROOT),
                    (s, v) -> s.setBunnyHopMode(parseEnum(v, BotSettings.BunnyHopMode.class, "bunnyhop")),
                    enumNames(BotSettings.BunnyHopMode.class),
                    "Sprint-jump: off, on, smart"),
            def("retreat", new String[]{"retreattoheal", "heal"}, Kind.BOOL,
                    s -> onOff(s.retreat()),
                    (s, v) -> s.setRetreat(parseBool(v, s.retreat())),
                    null, "Flee combat to eat when HP is low"),
            def("retreattohealthreshold", new String[]{"healthreshold", "retreathearts", "healhearts"}, Kind.NUMBER,
                    s -> hearts(s.retreatHealthHearts()),
                    (s, v) -> s.setRetreatHealthHearts(parseHearts(v)),
                    null, "Hearts left at which the bot retreats to heal (0.5–10, default 4)"),
            def("targetplayers", new String[]{"target_players", "players"}, Kind.BOOL,
                    s -> onOff(s.targetPlayers()),
                    (s, v) -> { s.setTargetPlayers(parseBool(v, s.targetPlayers())); s.reconcileAutoTarget(); },
                    null, "Auto-target includes real players"),
            def("autotarget", new String[]{"auto_target"}, Kind.BOOL,
                    s -> onOff(s.autoTarget()),
                    (s, v) -> {
                        // The new value is worked out from the current one, so "toggle" turns
                        // auto-target on only when it is currently off.
                        boolean next = parseBool(v, s.autoTarget());
                        // Only turning auto-target on is checked. Turning it off, or setting it to
                        // a value it already has while false, always passes. Turning it on needs
                        // at least one of players, bots or mobs enabled.
                        if (next && !s.targetPlayers() && !s.targetBots() && !s.targetMobs()) {
                            // apply and click both catch this exception and show its message, and
                            // the stored value stays unchanged.
                            throw new IllegalArgumentException("Enable targetplayers, targetbots, or targetmobs first.");
                        }
                        // The value is written only after the check passes, so a refused "on"
                        // leaves the old state in place.
                        s.setAutoTarget(next);
                    },
                    null, "Hunt automatically when no team directive"),
            def("targetbots", new String[]{"target_bots", "bots"}, Kind.BOOL,
                    s -> onOff(s.targetBots()),
                    (s, v) -> { s.setTargetBots(parseBool(v, s.targetBots())); s.reconcileAutoTarget(); },
                    null, "Auto-target includes other VexBots"),
            def("targetmobs", new String[]{"target_mobs", "mobs"}, Kind.BOOL,
                    s -> onOff(s.targetMobs()),
                    (s, v) -> { s.setTargetMobs(parseBool(v, s.targetMobs())); s.reconcileAutoTarget(); },
                    null, "Auto-target includes hostile mobs"),
            def("usepotions", new String[]{"potions", "use_potions"}, Kind.BOOL,
                    s -> onOff(s.usePotions()),
                    (s, v) -> s.setUsePotions(parseBool(v, s.usePotions())),
                    null, "Pot up, re-pot, splash heal when low"),
            def("carting", new String[]{"usecarting", "use_carting", "tntcarting"}, Kind.BOOL,
                    s -> onOff(s.useCarting()),
                    (s, v) -> s.setUseCarting(parseBool(v, s.useCarting())),
                    null, "TNT minecart PvP when items are available"),
            def("stats", new String[]{"telemetry", "livestats"}, Kind.BOOL,
                    s -> onOff(s.statsEnabled()),
                    (s, v) -> s.setStatsEnabled(parseBool(v, s.statsEnabled())),
                    null, "Send anonymous aggregate counts (bots spawned, damage dealt, command usage) "
                            + "to the public stats page. Counts only — never names, UUIDs, IPs, coordinates "
                            + "or chat. Global, off by default"),
            def("attackrange", new String[]{"attack_range", "reach", "meleerange", "melee_range"}, Kind.NUMBER,
                    s -> String.format(Locale.ROOT, "%.2f", s.attackRange())
                            + (Math.abs(s.attackRange() - BotSettings.VANILLA_ATTACK_RANGE) < 1e-6 ? " (vanilla)" : ""),
                    (s, v) -> s.setAttackRange(parseAttackRange(v)),
                    null, "Melee reach in blocks (1.0–6.0, default 3.0 = vanilla; \"default\" resets it)"),
            def("bridgemode", new String[]{"bridge_mode", "bridge", "bridging"}, Kind.ENUM,
                    s -> s.bridgeMode().name().toLowerCase(Locale.ROOT),
                    (s, v) -> s.setBridgeMode(parseBridgeMode(v)),
                    new String[]{"ninja", "god", "moonwalk"},
                    "How bots bridge a gap: ninja (crouch backwards, safest), god (sprint forwards, fast), moonwalk (sideways)"),
            def("cartmode", new String[]{"cart_mode", "cart"}, Kind.ENUM,
                    s -> cartModeLabel(s.cartMode()),
                    (s, v) -> s.setCartMode(parseCartMode(v)),
                    new String[]{"smart", "precart", "pre_rail", "prerail", "instacart", "xbow_cart", "xbowcart"},
                    "Cart sequence: smart (picks per cart), precart, pre_rail, instacart, xbow_cart"),
            def("wander", new String[]{"wanderwhenidle", "wander_when_idle"}, Kind.BOOL,
                    s -> onOff(s.wanderWhenIdle()),
                    (s, v) -> s.setWanderWhenIdle(parseBool(v, s.wanderWhenIdle())),
                    null, "Wander within 10 blocks when idle"),
            def("ignorecreative", new String[]{"ignore_creative", "creative"}, Kind.BOOL,
                    s -> onOff(s.ignoreCreative()),
                    (s, v) -> s.setIgnoreCreative(parseBool(v, s.ignoreCreative())),
                    null, "Do not attack creative-mode players"),
            def("gamelogs", new String[]{"gamelog", "logs", "logging", "loglevel", "log_level"}, Kind.ENUM,
                    s -> s.gameLogs().name().toLowerCase(Locale.ROOT),
                    (s, v) -> s.setGameLogs(parseGameLogs(v, s.gameLogs())),
                    new String[]{"detailed", "brief", "simple"},
                    "How much TellaRix writes to the server log: detailed (the play-by-play "
                            + "— every step of a regear, a status line per bot every 5s), "
                            + "brief (one line per thing that actually happens — the default), "
                            + "simple (warnings and errors only). Warnings and errors always "
                            + "show, whatever this is set to (GLOBAL)"),
            def("botdontleave", new String[]{"dontleave", "keepbots", "persistbots", "botspersist"}, Kind.BOOL,
                    s -> onOff(s.botDontLeave()),
                    (s, v) -> s.setBotDontLeave(parseBool(v, s.botDontLeave())),
                    null, "Bots survive a world restart — gear, position and health are saved on exit "
                            + "and restored on the next start (GLOBAL, applies to every bot)"),
            def("enderpearl", new String[]{"useenderpearl", "use_ender_pearl", "pearl"}, Kind.BOOL,
                    s -> onOff(s.useEnderPearl()),
                    (s, v) -> s.setUseEnderPearl(parseBool(v, s.useEnderPearl())),
                    null, "Pearl away instead of retreating on foot when low HP"),
            def("pearlchasing", new String[]{"pearlchase", "chasepearl", "offensivepearl"}, Kind.BOOL,
                    s -> onOff(s.pearlChasing()),
                    (s, v) -> s.setPearlChasing(parseBool(v, s.pearlChasing())),
                    null, "Pearl toward the target to close distance (pearl chasing)"),
            def("botleaveondeath", new String[]{"leaveondeath", "leaveonkill", "removeondeath", "kickondeath"},
                    Kind.BOOL,
                    s -> onOff(s.botLeaveOnDeath()),
                    (s, v) -> s.setBotLeaveOnDeath(parseBool(v, s.botLeaveOnDeath())),
                    null, "Bot disconnects when killed (off = it respawns and keeps playing)"),
            def("kitpotiondosplash", new String[]{"kitpotionsplash", "splashkit", "kitsplash"}, Kind.BOOL,
                    s -> onOff(s.kitPotionDoSplash()),
                    (s, v) -> s.setKitPotionDoSplash(parseBool(v, s.kitPotionDoSplash())),
                    null, "Throw Kit Potions as splashes — everyone in range gets the kit "
                            + "(off = right-click restocks you)"),
            def("advancedspawn", new String[]{"kitspawn", "spawnwithkit", "advspawn"}, Kind.BOOL,
                    s -> onOff(s.advancedSpawn()),
                    (s, v) -> s.setAdvancedSpawn(parseBool(v, s.advancedSpawn())),
                    null, "Enable /tellarix spawn <name> <pos> <kit> and /tellarix teammass_spawn <team> <amount> <kit>"),
            def("silent", new String[]{"silentcommands", "quiet", "nomessages"}, Kind.BOOL,
                    s -> onOff(s.silentCommands()),
                    (s, v) -> s.setSilentCommands(parseBool(v, s.silentCommands())),
                    null, "Suppress TellaRix command confirmation messages (commands run with no chat feedback)"),
            def("orbitalstrike", new String[]{"orbital", "osc", "orbitalstrikecannon"}, Kind.BOOL,
                    s -> onOff(s.useOrbitalStrike()),
                    (s, v) -> s.setUseOrbitalStrike(parseBool(v, s.useOrbitalStrike())),
                    null, "§cVERY DESTRUCTIVE§r — bots FIRE an Orbital Strike Cannon rod if their kit has one "
                            + "(needs the datapack)"),
            def("buildup", new String[]{"scaffold", "scaffolding", "towerup"}, Kind.BOOL,
                    s -> onOff(s.useScaffolding()),
                    (s, v) -> s.setUseScaffolding(parseBool(v, s.useScaffolding())),
                    null, "Bots build to elevated targets that built/flew up (never to wind-charge launches)"),
            def("nametagcolour", new String[]{"nametagcolor", "namecolour", "namecolor", "tagcolour", "tagcolor"},
                    Kind.ENUM,
                    s -> s.nameTagColour(),
                    (s, v) -> s.setNameTagColour(NameTagColour.parse(v)),
                    NameTagColour.suggestions(),
                    "Colour of the floating nametag: a colour name (red, teal, crimson, lavender …) or none"),
            def("pearlcatchtype", new String[]{"pearlcatch_type", "pearltype", "catchtype"}, Kind.ENUM,
                    s -> s.pearlCatchType().name().toLowerCase(Locale.ROOT),
                    (s, v) -> s.setPearlCatchType(parsePearlCatchType(v)),
                    new String[]{"smart", "standard", "higher", "instant", "angle"},
                    "Which pearl catch the bot does. §esmart§r is the default and picking "
                            + "anything else is NOT RECOMMENDED — smart chooses per situation "
                            + "and will beat a fixed choice: right on top of you and grounded "
                            + "it uses standard, far out it uses angle and hands the descent to "
                            + "the spear dash, and the rest of the time it uses higher for the "
                            + "most height. The fixed ones: standard = straight up, pearl then "
                            + "charge. higher = charge its own feet first, then throw at the PEAK "
                            + "of that launch. instant = charge in the offhand, both throws back "
                            + "to back, for finishing someone low. angle = aim at them instead of "
                            + "straight up, landing out over them. Wall catches are automatic in "
                            + "all of them"),
            def("chorusescape", new String[]{"chorus", "chorusfruit", "chorusteleport"}, Kind.BOOL,
                    s -> onOff(s.chorusEscape()),
                    (s, v) -> s.setChorusEscape(parseBool(v, s.chorusEscape())),
                    null, "Bots trapped in a cobweb and boxed in eat a chorus fruit (if they have one) to teleport out"),
            def("fireescape", new String[]{"firebucket", "escapefire", "lavaescape", "waterdouse"}, Kind.BOOL,
                    s -> onOff(s.fireEscape()),
                    (s, v) -> s.setFireEscape(parseBool(v, s.fireEscape())),
                    null, "Burning bots with no Fire Resistance water-bucket their own feet to douse, then take the water back (default off)"),
            def("enderchestregear", new String[]{"enderregear", "ender_chest_regear", "echestregear"}, Kind.BOOL,
                    s -> onOff(s.enderChestRegear()),
                    (s, v) -> s.setEnderChestRegear(parseBool(v, s.enderChestRegear())),
                    null, "Regear out of the ENDER CHEST, the way it is done on an SMP: pearl away, "
                            + "put the chest down beside itself, take the shulker out, restock from it, "
                            + "put the shulker back and take the chest with it. It waits for room before "
                            + "opening anything and breaks off if the opponent closes in. Needs an ender "
                            + "chest in the bag and a useful shulker inside it. Default ON"),
            def("shulkersteal", new String[]{"stealshulker", "shulker_steal", "raidshulker"}, Kind.BOOL,
                    s -> onOff(s.shulkerSteal()),
                    (s, v) -> s.setShulkerSteal(parseBool(v, s.shulkerSteal())),
                    null, "Bots mine an opponent's placed shulker box mid-resupply and take the drop"),
            def("webescape", new String[]{"web_escape", "cobwebescape", "escapecobwebs"}, Kind.BOOL,
                    s -> onOff(s.webEscape()),
                    (s, v) -> s.setWebEscape(parseBool(v, s.webEscape())),
                    null, "Webbed bots escape: water bucket first, then ender pearl, then mining "
                            + "(head-only webs pearl out)"),
            def("waterbucketclutch", new String[]{"waterbucketcluch", "water_bucket_clutch", "mlgclutch", "waterclutch"}, Kind.BOOL,
                    s -> onOff(s.waterBucketClutch()),
                    (s, v) -> s.setWaterBucketClutch(parseBool(v, s.waterBucketClutch())),
                    null, "Falling bots do a water-bucket MLG clutch to negate fall damage (difficulty 'clutch' sets the success rate)"),
            def("usebows", new String[]{"bows", "usebow", "bowing"}, Kind.BOOL,
                    s -> onOff(s.useBows()),
                    (s, v) -> s.setUseBows(parseBool(v, s.useBows())),
                    null, "Bot may bow/crossbow a FAR target instead of chasing (cart PvP flame-bow unaffected)"),
            def("pickuploot", new String[]{"pickup_loot", "lootpickup", "takeloot", "pickup"}, Kind.BOOL,
                    s -> onOff(s.pickupLoot()),
                    (s, v) -> s.setPickupLoot(parseBool(v, s.pickupLoot())),
                    null, "Bots pick items up off the ground: FFA loot runs, kill-drop hoovering, "
                            + "walking to a better dropped armour piece, and plain walk-over pickup. "
                            + "Turn it OFF and a bot takes nothing off the floor — it will not eat "
                            + "the items you dropped. Default ON"),
            def("hitweb", new String[]{"hit_web", "knockbackweb", "webhit"}, Kind.BOOL,
                    s -> onOff(s.hitWeb()),
                    (s, v) -> s.setHitWeb(parseBool(v, s.hitWeb())),
                    null, "When webbing, 50% chance to KNOCKBACK-hit the opponent then place the web where they'll land (instead of a normal web)"),
            def("fastshield", new String[]{"fastshieldcooldown", "fast_shield_cooldown", "shieldcd"}, Kind.BOOL,
                    s -> onOff(s.fastShieldCooldown()),
                    (s, v) -> s.setFastShieldCooldown(parseBool(v, s.fastShieldCooldown())),
                    null, "Shield disable cooldown 2.5s instead of 5s"),
            def("speardash", new String[]{"use_spear_dash", "spear"}, Kind.BOOL,
                    s -> onOff(s.useSpearDash()),
                    (s, v) -> s.setUseSpearDash(parseBool(v, s.useSpearDash())),
                    null, "Horizontal spear dash at wind-charge apex"),
            def("backstab", new String[]{"backstabbing", "back_stab"}, Kind.BOOL,
                    s -> onOff(s.useBackstab()),
                    (s, v) -> s.setUseBackstab(parseBool(v, s.useBackstab())),
                    null, "Beat a raised shield by getting BEHIND it instead of stunning it: "
                            + "spear-dash past the target, turn 180° and mace their back. "
                            + "The easier answer to a shield. Turning this ON turns stunslam OFF "
                            + "— they are alternatives, and a bot cannot commit to both"),
            def("stunslam", new String[]{"stun_slam", "stun"}, Kind.BOOL,
                    s -> onOff(s.useStunSlam()),
                    (s, v) -> s.setUseStunSlam(parseBool(v, s.useStunSlam())),
                    null, "Axe-disable a raised shield, then smash through it. "
                            + "Turning this ON turns backstab OFF — they are alternatives"),
            def("stunslamchance", new String[]{"stun_slam_chance", "stunslampercent", "stun_slam_percent"}, Kind.PERCENT,
                    s -> s.stunSlamChance() + "%",
                    (s, v) -> s.setStunSlamChance(parsePercent(v)),
                    null, "Stun slam attempt chance (0–100%) when stun slam is enabled"),
            def("webdrain", new String[]{"web_drain", "drain"}, Kind.BOOL,
                    s -> onOff(s.useWebDrain()),
                    (s, v) -> s.setUseWebDrain(parseBool(v, s.useWebDrain())),
                    null, "Scoop a webbed target's escape water with an empty bucket"),
            def("webdrainchance", new String[]{"web_drain_chance", "webdrainpercent", "web_drain_percent"}, Kind.PERCENT,
                    s -> s.webDrainChance() + "%",
                    (s, v) -> s.setWebDrainChance(parsePercent(v)),
                    null, "Web drain chance (0–100%) per opportunity when web drain is enabled"),
            def("jumpresetchance", new String[]{"jump_reset_chance", "jumpreset", "jump_reset"}, Kind.PERCENT,
                    s -> s.jumpResetChance() + "%",
                    (s, v) -> s.setJumpResetChance(parsePercent(v)),
                    null, "Jump-reset chance (0–100%): jump before the opponent's hit to cut knockback taken"),
            def("counterstunchance", new String[]{"counter_stun_chance", "counterstun", "counter_stun"}, Kind.PERCENT,
                    s -> s.counterStunChance() + "%",
                    (s, v) -> s.setCounterStunChance(parsePercent(v)),
                    null, "Counter-stun chance (0–100%): fly out (jump + S) of a hard incoming hit"),
            def("shieldmacedive", new String[]{"shield_on_mace_dive", "shieldmace", "macedive"}, Kind.BOOL,
                    s -> onOff(s.shieldOnMaceDive()),
                    (s, v) -> s.setShieldOnMaceDive(parseBool(v, s.shieldOnMaceDive())),
                    null, "Raise shield against incoming fall attacks"),
            def("pearlcatch", new String[]{"use_pearl_catch", "pearl_catch"}, Kind.BOOL,
                    s -> onOff(s.usePearlCatch()),
                    (s, v) -> s.setUsePearlCatch(parseBool(v, s.usePearlCatch())),
                    null, "Wind charge + pearl stack for bigger mace falls"),
            def("elytraglide", new String[]{"elytra_glide", "glide"}, Kind.BOOL,
                    s -> onOff(s.elytraGlide()),
                    (s, v) -> s.setElytraGlide(parseBool(v, s.elytraGlide())),
                    null, "Pearl-catch glides the elytra onto far targets before smashing"),
            def("usecobwebs", new String[]{"cobwebs", "use_cobwebs"}, Kind.BOOL,
                    s -> onOff(s.useCobwebs()),
                    (s, v) -> s.setUseCobwebs(parseBool(v, s.useCobwebs())),
                    null, "Place cobwebs to slow targets"),
            def("elytramace", new String[]{"useelytramace", "use_elytra_mace", "elytra"}, Kind.BOOL,
                    s -> onOff(s.useElytraMace()),
                    (s, v) -> s.setUseElytraMace(parseBool(v, s.useElytraMace())),
                    null, "Elytra + wind charge mace dive combo"),
            def("elytraspear", new String[]{"useelytraspear", "use_elytra_spear", "spearfly"}, Kind.BOOL,
                    s -> onOff(s.useElytraSpear()),
                    (s, v) -> s.setUseElytraSpear(parseBool(v, s.useElytraSpear())),
                    null, "Elytra + rocket spear charge-attack fly-through")
    );

    /**
     * Maps each normalized key and alias to its definition. If two definitions share a normalized
     * name, the later put replaces the earlier one without any warning.
     */
    private static final Map<String, SettingDef> BY_KEY = new LinkedHashMap<>();

    static {
        // This block appears after SETTINGS in the source, so static initialization has already
        // filled the list when the loop runs.
        for (SettingDef def : SETTINGS) {
            // The primary key goes in normalized, so "attackrange", "attack_range" and
            // "Attack-Range" all find it.
            BY_KEY.put(normalize(def.key), def);
            for (String alias : def.aliases) {
                // An alias that normalizes to its own key, such as "pearl_catch" for pearlcatch,
                // just puts the same definition again.
                BY_KEY.put(normalize(alias), def);
            }
        }
    }

    /** Every recognised setting key, for command tab-completion. */
    public static List<String> settingKeys() {
        // Returns primary keys only, in roster order. Aliases still resolve but are never offered
        // here.
        return SETTINGS.stream().map(SettingDef::key).toList();
    }

    /**
     * Suggests only primary keys through class_2172.method_9265, using the list from settingKeys.
     */
    public static CompletableFuture<Suggestions> suggestSettings(class_2168 source, SuggestionsBuilder builder) {
        return class_2172.method_9265(settingKeys(), builder);
    }

    public static CompletableFuture<Suggestions> suggestValues(class_2168 source, SuggestionsBuilder builder,
                                                               String settingRaw) {
        // settingRaw is the setting argument typed so far. It goes through the same normalized
        // lookup as apply, so an alias also gets value suggestions.
        SettingDef def = resolve(settingRaw);
        if (def == null) {
            // An unknown or null setting gives an empty suggestion result instead of an error.
            return builder.buildFuture();
        }
        if (def.kind == Kind.BOOL) {
            // Offers only a few boolean words, though parseBool also accepts yes, no, enable,
            // disable, 1 and 0.
            return class_2172.method_9253(new String[]{"on", "off", "toggle", "true", "false"}, builder);
        }
        if (def.kind == Kind.PERCENT) {
            // Quarter steps only. parsePercent accepts any integer and clamps it to 0–100.
            return class_2172.method_9253(new String[]{"0", "25", "50", "75", "100"}, builder);
        }
        if (def.kind == Kind.NUMBER) {
            // One fixed list serves every NUMBER setting, both attackrange and the hearts
            // threshold.
            return class_2172.method_9253(new String[]{"2", "3", "4", "5", "6", "8"}, builder);
        }
        if (def.kind == Kind.STRING) {
            // Any STRING-kind setting gets the team names from TeamManager as candidates.
            return class_2172.method_9265(TeamManager.teamNames(), builder);
        }
        // Only ENUM is left here. Every spelling in enumValues is suggested, including duplicate
        // forms such as both "pre_rail" and "prerail".
        return class_2172.method_9253(def.enumValues, builder);
    }

    public static int listAll(class_2168 source, GameplaySettingsScope scope) {
        // Stops before reading anything if the scope names a team that does not exist. The 0
        // return signals failure to the caller.
        if (!scope.teamExists()) {
            source.method_9213(class_2561.method_43470("[TellaRix] No team named '§e" + scope.teamName() + "§r'."));
            return 0;
        }
        // The header uses the scope's own label, so one listing serves every scope.
        source.method_9226(() -> class_2561.method_43470("[TellaRix] Settings (" + scope.scopeLabel() + "):"), false);
        for (SettingDef def : SETTINGS) {
            // Read before building the lambda so the captured value is final. Unlike entries,
            // which uses safeGet, an exception from a getter here is not caught.
            String current = def.getter.apply(scope);
            source.method_9226(() -> class_2561.method_43470(
                    "  §e" + def.key + "§r = §f" + current + " §8— " + def.description), false);
        }
        // The hint names the command form that fits the scope, with a team argument only for team
        // scope.
        source.method_9226(() -> class_2561.method_43470(
                "§8Use §e/tellarix " + (scope.isTeamScope() ? "teamsettings <team> " : "settings ")
                        + "<setting> <value>§8 to change."), false);
        // Returns the number of settings listed as the success count, never 0 once the team check
        // passes.
        return SETTINGS.size();
    }

    public static int showOne(class_2168 source, GameplaySettingsScope scope, String settingRaw) {
        // Same team guard as listAll, so showing a setting on a missing team reports the team
        // first, before any key error.
        if (!scope.teamExists()) {
            source.method_9213(class_2561.method_43470("[TellaRix] No team named '§e" + scope.teamName() + "§r'."));
            return 0;
        }
        SettingDef def = resolve(settingRaw);
        // Unknown keys get an error that points to the list command. apply gives the identical
        // message.
        if (def == null) {
            source.method_9213(class_2561.method_43470("[TellaRix] Unknown setting '§e" + settingRaw
                    + "§r'. Run §e/tellarix settings list§r for all keys."));
            return 0;
        }
        String current = def.getter.apply(scope);
        // The ladder order matters. attackrange is tested before the generic NUMBER case because
        // it is also NUMBER and has a different range. Any other NUMBER setting is described as
        // hearts. For ENUM the raw enumValues are joined, so duplicate spellings are shown too.
        String options = def.kind == Kind.BOOL ? "on, off, toggle"
                : def.kind == Kind.PERCENT ? "0–100 (percent)"
                : def.key.equals("attackrange") ? "1.0–6.0 (blocks)"
                : def.kind == Kind.NUMBER ? "0.5–10 (hearts)"
                : def.kind == Kind.STRING ? "any team name"
                : String.join(", ", def.enumValues);
        // The first line shows key and current value, and the second line shows description and
        // accepted input.
        source.method_9226(() -> class_2561.method_43470(
                "[TellaRix] " + scope.scopeLabel() + " §e" + def.key + "§r = §f" + current), false);
        source.method_9226(() -> class_2561.method_43470("§8" + def.description + " — valid: " + options), false);
        // Returns 1 on success, matching apply's success value.
        return 1;
    }

    public static int apply(class_2168 source, GameplaySettingsScope scope, String settingRaw, String valueRaw) {
        // The team check comes first, so a missing team is reported even when the key is also
        // wrong.
        if (!scope.teamExists()) {
            source.method_9213(class_2561.method_43470("[TellaRix] No team named '§e" + scope.teamName() + "§r'."));
            return 0;
        }
        SettingDef def = resolve(settingRaw);
        // The key is checked before ensureTeam, so an unknown key never reaches the scope's
        // ensureTeam call.
        if (def == null) {
            source.method_9213(class_2561.method_43470("[TellaRix] Unknown setting '§e" + settingRaw
                    + "§r'. Run §e/tellarix settings list§r for all keys."));
            return 0;
        }
        // A null or blank value means "show me" rather than "set", which routes to showOne and
        // returns its result.
        if (valueRaw == null || valueRaw.isBlank()) {
            return showOne(source, scope, settingRaw);
        }
        // Called only after both checks pass and a value is present, just before the first read
        // and write.
        scope.ensureTeam();
        // Captured as display text so the message can show the change, for example "off → on".
        String before = def.getter.apply(scope);
        try {
            // Setters only ever see trimmed text, so the parsers' own trims are a second
            // safeguard.
            def.setter.accept(scope, valueRaw.trim());
        } catch (IllegalArgumentException e) {
            source.method_9213(class_2561.method_43470("[TellaRix] " + e.getMessage()));
            return 0;
        }
        // Read back from the scope instead of echoing the input, so clamped values show what was
        // stored. For example, "150%" shows "100%" and "12" hearts shows "10".
        String after = def.getter.apply(scope);
        // Persisting happens only after a successful set. EffectiveSettings.invalidate follows, so
        // anything cached in EffectiveSettings is dropped once the change is saved.
        scope.persist(source.method_9211());
        EffectiveSettings.invalidate();
        source.method_9226(() -> class_2561.method_43470(
                "[TellaRix] " + scope.scopeLabel() + " §e" + def.key + "§r: §f" + before + " §7→ §f" + after), false);
        // botdontleave and botleaveondeath are easily confused; each one points to the other.
        if (def.key.equals("botdontleave")) {
            // Extra notes go out after the main change line, whatever value was set.
            source.method_9226(() -> class_2561.method_43470("§7[TellaRix] botdontleave is a §fGLOBAL§7 setting "
                    + "— it applies to every bot in the world, not just this team."), false);
            // The second note points to the botleaveondeath command.
            source.method_9226(() -> class_2561.method_43470("§7[TellaRix] This is about §fLEAVING THE "
                    + "WORLD§7 — bots come back when you rejoin. If you wanted bots to stay "
                    + "after they §fDIE§7, that is §e/tellarix settings botleaveondeath false§7."), false);
        }
        // The reverse pointer, shown whichever value botleaveondeath was given.
        if (def.key.equals("botleaveondeath")) {
            source.method_9226(() -> class_2561.method_43470("§7[TellaRix] This is about §fDYING§7. If you wanted "
                    + "bots to survive closing and reopening the world, that is §e/tellarix settings "
                    + "botdontleave on§7."), false);
        }
        // Compares the rendered value, so the warning appears whenever the result is on, including
        // via "toggle" or "yes". It also appears when orbitalstrike was already on.
        if (def.key.equals("orbitalstrike") && "on".equals(after)) {
            source.method_9226(() -> class_2561.method_43470("§c⚠ Orbital Strike is ON — this can be VERY destructive. "
                    + "Bots will fire Orbital Strike Cannon rods from their kit (rains thousands of TNT). "
                    + "Only use it where you're happy to nuke the terrain."), false);
        }
        // Returns 1 on any successful set, even when the value did not actually change.
        return 1;
    }

    /** One setting with its kind, description, selectable values and current value. */
    public record Entry(String key, String kind, String description, List<String> values, String value) {}

    /**
     * Every setting with its current value under {@code scope}, in display order.
     * Same roster as {@link #listAll}, read live.
     */
    public static List<Entry> entries(GameplaySettingsScope scope) {
        // kind is exported as the enum constant name, for example "PERCENT". values comes from
        // distinctValues, so it is empty for non-enum kinds and holds one spelling per option for
        // enums.
        var out = new ArrayList<Entry>(SETTINGS.size());
        for (SettingDef d : SETTINGS) {
            // safeGet is used so that one failing getter shows "?" instead of aborting the whole
            // list.
            out.add(new Entry(d.key, d.kind.name(), d.description, distinctValues(d), safeGet(d, scope)));
        }
        return out;
    }

    /** One setting's live value, by key or alias; null if the key is unknown. */
    public static String currentValue(GameplaySettingsScope scope, String key) {
        // Resolves aliases and mixed case or punctuation the same way the command does. An unknown
        // or null key returns null, not "?".
        SettingDef d = resolve(key);
        return d == null ? null : safeGet(d, scope);
    }

    /** The setting's current value, or "?" if reading it fails. */
    private static String safeGet(SettingDef d, GameplaySettingsScope scope) {
        // Catches any Exception, not only IllegalArgumentException, because this read only feeds a
        // display.
        try {
            return d.getter.apply(scope);
        } catch (Exception e) {
            return "?";
        }
    }

    /**
     * Change a setting the way a click should: bools toggle, enums cycle and numbers and
     * percentages step (forward or back, by the bigger step when {@code big}). Routed
     * through the same setters the command path uses.
     *
     * @return null on success, or the reason nothing changed
     */
    public static String click(GameplaySettingsScope scope, String key, boolean forward, boolean big) {
        // Unlike the command path, there is no team-existence check here. An unknown key is
        // reported before ensureTeam is reached.
        SettingDef d = resolve(key);
        if (d == null) {
            return "Unknown setting '" + key + "'.";
        }
        // Runs before every kind's change, including the STRING refusal in the default branch.
        scope.ensureTeam();
        try {
            switch (d.kind) {
                case BOOL -> {
                    // Passes the literal "toggle" to the setter, so parseBool inverts the current
                    // value. For autotarget the rule that a category must be enabled still
                    // applies.
                    d.setter.accept(scope, "toggle");
                    return null;
                }
                case ENUM -> {
                    // Uses deduplicated spellings so cartmode cycles through five options, not
                    // seven.
                    List<String> vals = distinctValues(d);
                    if (vals.isEmpty()) {
                        return "That setting has no values to cycle.";
                    }
                    // The current display string is normalized before matching. cartModeLabel's
                    // "pre_rail" becomes "prerail", which matches the kept "pre_rail" entry after
                    // normalizing. A "?" from safeGet matches nothing.
                    String cur = normalize(safeGet(d, scope));
                    // An unmatched current value cycles from the first entry.
                    int idx = 0;
                    for (int i = 0; i < vals.size(); i++) {
                        if (normalize(vals.get(i)).equals(cur)) {
                            idx = i;
                            break;
                        }
                    }
                    // Going back adds size-1 instead of subtracting 1, which keeps the index
                    // non-negative before the modulo. With 3 values and idx 0: forward gives
                    // (0+1)%3 = 1, back gives (0+2)%3 = 2.
                    idx = (idx + (forward ? 1 : vals.size() - 1)) % vals.size();
                    d.setter.accept(scope, vals.get(idx));
                    return null;
                }
                case PERCENT -> {
                    // Parses the number out of the display, so "75%" gives 75. The cast drops any
                    // fraction. A "?" from safeGet gives 0.
                    int cur = (int) leadingNumber(safeGet(d, scope));
                    int step = big ? 25 : 5;
                    // Clamped here before the setter sees it. With a step of 5, 98 becomes 100
                    // instead of 103, and 3 going back becomes 0.
                    int next = Math.max(0, Math.min(100, cur + (forward ? step : -step)));
                    d.setter.accept(scope, String.valueOf(next));
                    return null;
                }
                case NUMBER -> {
                    double cur = leadingNumber(safeGet(d, scope));
                    // attackrange moves by 0.25 or 0.5 blocks. The hearts threshold moves by 0.5
                    // or 1.0.
                    double step = d.key.equals("attackrange") ? (big ? 0.5 : 0.25) : (big ? 1.0 : 0.5);
                    // No clamp here, so the setter enforces the bounds. Hearts from 10 forward
                    // give "10.50", which parseHearts clamps to 10. attackrange from 6.00 forward
                    // gives "6.25", which parseAttackRange rejects, and the catch below returns
                    // that message.
                    double next = cur + (forward ? step : -step);
                    // Locale.ROOT forces a dot decimal separator, so Double.parseDouble in the
                    // setters can read the text. For example, 4 + 0.5 becomes "4.50".
                    d.setter.accept(scope, String.format(Locale.ROOT, "%.2f", next));
                    return null;
                }
                // STRING kind has no steps or cycle, so the user is told to use the command
                // instead.
                default -> { return "Set this one with §e/tellarix settings " + d.key + " <value>§r."; }
            }
        } catch (IllegalArgumentException e) {
            // Setter rejections become the returned reason, and null means the change went
            // through.
            return e.getMessage();
        }
    }

    /**
     * The setting's values with duplicates removed: spellings that normalize to the same
     * key keep only the first one.
     */
    private static List<String> distinctValues(SettingDef d) {
        // Non-enum settings carry null enumValues, so they get an immutable empty list.
        if (d.enumValues == null) {
            return List.of();
        }
        LinkedHashMap<String, String> seen = new LinkedHashMap<>();
        for (String v : d.enumValues) {
            // The key is the normalized spelling, so "prerail" after "pre_rail" is dropped and the
            // first spelling listed wins.
            seen.putIfAbsent(normalize(v), v);
        }
        // Returns an unmodifiable copy in first-seen order, which is the order click cycles
        // through.
        return List.copyOf(seen.values());
    }

    /** The first number in a display string ("2.50", "75%", "4 hearts" -> 2.5, 75, 4), or 0. */
    private static double leadingNumber(String display) {
        // Matches an optional minus sign, digits and an optional fraction, and takes the first
        // match only. "2.50 (vanilla)" gives 2.5. A display with no digits, such as "?", gives
        // 0.0.
        Matcher m = Pattern.compile("-?\\d+(?:\\.\\d+)?").matcher(display);
        return m.find() ? Double.parseDouble(m.group()) : 0.0;
    }

    private static SettingDef resolve(String raw) {
        // A null key resolves to nothing, which callers treat the same as an unknown key.
        if (raw == null) {
            return null;
        }
        // Lookup uses the same normalization as the index built in the static block.
        return BY_KEY.get(normalize(raw));
    }

    private static String normalize(String raw) {
        // Lower-cases and strips hyphens and underscores only. Spaces and other characters stay,
        // so "attack range" does not resolve.
        return raw.toLowerCase(Locale.ROOT).replace("-", "").replace("_", "");
    }

    private static String onOff(boolean v) {
        // The "on" and "off" words produced here are what apply's orbital-strike check compares
        // against.
        return v ? "on" : "off";
    }

    private static boolean parseBool(String raw, boolean current) {
        // Input is normalized first, so "ON", "En-abled" and "dis_abled" are accepted.
        return switch (normalize(raw)) {
            case "on", "true", "yes", "enable", "enabled", "1" -> true;
            case "off", "false", "no", "disable", "disabled", "0" -> false;
            // "toggle" depends on the current value each setter passes in, so it always inverts
            // the stored state.
            case "toggle" -> !current;
            // The message names only on, off and toggle, although the other words above are
            // accepted too.
            default -> throw new IllegalArgumentException("Invalid boolean '§e" + raw + "§r'. Use: on, off, toggle.");
        };
    }

    private static String hearts(double v) {
        // Whole numbers drop the decimal, so 4.0 shows "4" and 4.5 shows "4.5".
        return v == Math.rint(v) ? String.valueOf((int) v) : String.valueOf(v);
    }

    private static double parseHearts(String raw) {
        String n = raw.trim();
        // A trailing "hearts" in any case is cut off before parsing, so "4 hearts" gives 4. A
        // singular "heart" is not stripped and fails to parse.
        if (n.toLowerCase(Locale.ROOT).endsWith("hearts")) {
            n = n.substring(0, n.length() - 6).trim();
        } else if (n.toLowerCase(Locale.ROOT).endsWith("hp")) {
            // A trailing "hp" means half-hearts. "8hp" gives 4.0, and "30 hp" gives 15, clamped to
            // 10. If the part before "hp" is not a number, the code falls through and tries to
            // parse the whole string, which then fails.
            try { return Math.clamp(Double.parseDouble(n.substring(0, n.length() - 2).trim()) / 2.0, 0.5, 10.0); }
            catch (NumberFormatException ignored) {}
        }
        try {
            // Out-of-range numbers are clamped, not rejected. "0" stores 0.5 and "12" stores 10.
            return Math.clamp(Double.parseDouble(n), 0.5, 10.0);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid hearts value '§e" + raw + "§r'. Use a number from 0.5 to 10.");
        }
    }

    /**
     * Unlike parseHearts, this parser accepts whole integers only.
     */
    private static int parsePercent(String raw) {
        String n = raw.trim();
        // One trailing "%" is dropped, so "50%" and "50 %" both give 50.
        if (n.endsWith("%")) {
            n = n.substring(0, n.length() - 1).trim();
        }
        try {
            // Clamped into range: "150" stores 100 and "-5" stores 0. A decimal such as "50.5"
            // fails Integer.parseInt and is rejected.
            return Math.clamp(Integer.parseInt(n), 0, 100);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid percent '§e" + raw + "§r'. Use an integer from 0 to 100.");
        }
    }

    private static <E extends Enum<E>> E parseEnum(String raw, Class<E> type, String label) {
        // Both the input and each constant name are normalized, so "SMART", "sm_art" and "smart"
        // all match the SMART constant.
        String n = normalize(raw);
        for (E constant : type.getEnumConstants()) {
            if (normalize(constant.name()).equals(n)) {
                return constant;
            }
        }
        // The valid list comes from the enum itself, in declaration order and lower-cased.
        String valid = String.join(", ", enumNames(type));
        throw new IllegalArgumentException("Invalid " + label + " '§e" + raw + "§r'. Use: " + valid + ".");
    }

    private static TechniqueConfig.PearlCatchVariant parsePearlCatchType(String raw) {
        // Each variant accepts a few synonyms after normalizing. For example, "wind-charge"
        // becomes "windcharge", which maps to HIGHER.
        return switch (normalize(raw)) {
            case "smart", "auto", "best" -> TechniqueConfig.PearlCatchVariant.SMART;
            case "standard", "still", "normal" -> TechniqueConfig.PearlCatchVariant.STANDARD;
            case "higher", "windcharge", "wc", "jump", "high" ->
                    TechniqueConfig.PearlCatchVariant.HIGHER;
            case "instant", "quick", "fast", "offhand" ->
                    TechniqueConfig.PearlCatchVariant.INSTANT;
            case "angle", "angled", "diagonal" -> TechniqueConfig.PearlCatchVariant.ANGLE;
            default -> throw new IllegalArgumentException(
                    "Invalid pearlcatchtype '§e" + raw + "§r'. Use: smart, standard, higher, instant, angle.");
        };
    }

    /** Melee reach in blocks, or {@code default}/{@code vanilla}/{@code reset} -> vanilla 3.0. */
    private static double parseAttackRange(String raw) {
        // Only trimmed and lower-cased, not normalized, so hyphenated or underscored reset words
        // are not accepted.
        String v = raw.trim().toLowerCase(Locale.ROOT);
        if (v.equals("default") || v.equals("vanilla") || v.equals("reset")) {
            // All three reset words store the exact vanilla constant, which the getter then labels
            // "(vanilla)".
            return BotSettings.VANILLA_ATTACK_RANGE;
        }
        final double d;
        try {
            d = Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(
                    "attackrange must be a number of blocks (1.0–6.0), or 'default' for vanilla 3.0.");
        }
        // Both ends are inclusive, so 1.0 and 6.0 are accepted. Out-of-range values are rejected
        // rather than clamped, unlike hearts and percent.
        if (d < 1.0 || d > 6.0) {
            throw new IllegalArgumentException("attackrange must be between 1.0 and 6.0 blocks (vanilla is 3.0).");
        }
        return d;
    }

    /**
     * Server-log verbosity, accepting the level names and a few synonyms (including on/off).
     * A null or unrecognised value keeps {@code fallback}.
     */
    private static BotSettings.GameLogs parseGameLogs(String v, BotSettings.GameLogs fallback) {
        // Only a null value takes the fallback without looking at the text.
        if (v == null) return fallback;
        // Only lower-cased, not normalized. An unknown word returns fallback without any error, so
        // apply reports a change where before and after are the same.
        return switch (v.toLowerCase(Locale.ROOT)) {
            case "detailed", "detail", "verbose", "all", "full" -> BotSettings.GameLogs.DETAILED;
            case "brief", "normal", "default", "short" -> BotSettings.GameLogs.BRIEF;
            // "off" and "none" choose SIMPLE, the least verbose level listed.
            case "simple", "quiet", "minimal", "off", "none" -> BotSettings.GameLogs.SIMPLE;
            default -> fallback;
        };
    }

    private static BotSettings.BridgeMode parseBridgeMode(String raw) {
        // Normalized first, so "god-bridge" and "GOD_BRIDGE" both reach "godbridge" and map to
        // GOD.
        return switch (normalize(raw)) {
            case "ninja", "crouch", "safe", "backwards" -> BotSettings.BridgeMode.NINJA;
            case "god", "godbridge", "gobridge", "fast" -> BotSettings.BridgeMode.GOD;
            case "moonwalk", "moon", "sideways" -> BotSettings.BridgeMode.MOONWALK;
            default -> throw new IllegalArgumentException(
                    "Invalid bridgemode '§e" + raw + "§r'. Use: ninja, god, moonwalk.");
        };
    }

    /** Parse a cart mode; underscores and dashes are ignored, so pre_rail and prerail both match. */
    private static BotSettings.CartMode parseCartMode(String raw) {
        // Every case label is already normalized. "pre_rail", "pre-rail" and "PreRail" all become
        // "prerail" before the match.
        return switch (normalize(raw)) {
            case "smart" -> BotSettings.CartMode.SMART;
            case "precart" -> BotSettings.CartMode.PRE_CART;
            case "prerail" -> BotSettings.CartMode.PRE_RAIL;
            case "instacart" -> BotSettings.CartMode.INSTA_CART;
            case "xbowcart" -> BotSettings.CartMode.XBOW_CART;
            // The message lists one spelling per mode, matching what cartModeLabel displays.
            default -> throw new IllegalArgumentException(
                    "Invalid cartmode '§e" + raw + "§r'. Use: smart, precart, pre_rail, instacart, xbow_cart.");
        };
    }

    /** The display name of a cart mode, as listed in the cartmode values. */
    private static String cartModeLabel(BotSettings.CartMode mode) {
        // The switch expression has no default, so it compiles only while it names every CartMode
        // constant. These labels are the spellings that click matches against the cartmode values.
        return switch (mode) {
            case PRE_CART -> "precart";
            case PRE_RAIL -> "pre_rail";
            case INSTA_CART -> "instacart";
            case XBOW_CART -> "xbow_cart";
            case SMART -> "smart";
        };
    }

    private static <E extends Enum<E>> String[] enumNames(Class<E> type) {
        // Names come out lower-cased in declaration order. They serve as bunnyhop's values list
        // and as the text of parseEnum's error message.
        return Arrays.stream(type.getEnumConstants())
                .map(e -> e.name().toLowerCase(Locale.ROOT))
                .toArray(String[]::new);
    }

    /**
     * A positional factory that keeps each roster entry in SETTINGS short. Arguments go straight
     * into SettingDef in the same order.
     */
    private static SettingDef def(String key, String[] aliases, Kind kind,
                                  Function<GameplaySettingsScope, String> getter,
                                  BiConsumer<GameplaySettingsScope, String> setter,
                                  String[] enumValues, String description) {
        // There is no validation here. Alias collisions are only settled by the put order when
        // BY_KEY is filled.
        return new SettingDef(key, aliases, kind, getter, setter, enumValues, description);
    }
}
