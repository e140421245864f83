/*
 * Saves and restores the bot settings and team setup as one pretty-printed JSON object: a "global"
 * block built from the static fields of BotSettings, and a "teams" block keyed by team name. save
 * builds both blocks and overwrites the file. load reads them back into the same fields and into
 * TeamManager teams, then binds the server and rebalances team targets. Each key save writes is
 * read back under the same string, and most missing keys leave the current in-memory value alone,
 * so an older file loads with current values for newer settings. The global block must load before
 * the teams, because loadGlobal sets the migration flag that the team loader reads.
 */
package tellarix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tellarix.team.TeamManager;
import tellarix.team.TeamTargetBalancer;

/**
 * Persists /tellarix settings and team configuration to a JSON file.
 * <p>
 * File name: {@code tellarix_settings.json}
 */
public final class SettingsPersistence {

    /**
     * Set by {@link #loadGlobal} while handling an old file that never had
     * the {@code enderChestRegearDefaultedOn} flag; the team loader reads this right after
     * the global block to know whether to treat ender-chest-regear as freshly defaulted on.
     */
    private static boolean migratingEnderRegear = false;

    /**
     * Named logger for save and load failures and the load success message; the ender-chest
     * migration notice goes through TellaRix.LOGGER instead.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("TellaRix-Settings");
    /**
     * Pretty printing keeps the file readable for hand edits. The same instance also turns the
     * team name collections into JSON arrays in saveTeams.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Every member is static, so the class is never instantiated.
     */
    private SettingsPersistence() {}

    /**
     * The file name is resolved against the Path that the server's method_3831 returns, so save
     * and load always use the same location for a given server.
     */
    private static Path settingsFile(MinecraftServer server) {
        return server.method_3831().resolve("tellarix_settings.json");
    }

    // ─── SAVE ────────────────────────────────────────────────────────────────────

    /** Saves all current settings and teams to the settings file. */
    public static void save(MinecraftServer server) {
        // The root holds only "global" and "teams". load checks each with has(), so a file missing
        // either block still loads the other.
        JsonObject root = new JsonObject();

        // ── Global settings ───────────────────────────────────────────────────────
        root.add("global", saveGlobal());

        // ── Teams ─────────────────────────────────────────────────────────────────
        root.add("teams", saveTeams());

        // Files.writeString creates or truncates the file and writes the whole document. An
        // IOException is logged and swallowed, so callers never see a save failure.
        try {
            Files.writeString(settingsFile(server), GSON.toJson(root));
        } catch (IOException e) {
            LOGGER.error("[TellaRix] Failed to save settings", e);
        }
    }

    /**
     * Reads only the static BotSettings fields. Every key written here must match the string that
     * loadGlobal reads, including its exact casing.
     */
    private static JsonObject saveGlobal() {
        JsonObject g = new JsonObject();
        g.addProperty("equipArmor",    BotSettings.equipArmor);
        g.addProperty("usePotions",    BotSettings.usePotions);
        g.addProperty("revengeMode",   BotSettings.revengeMode);
        g.addProperty("retreat",       BotSettings.retreat);
        g.addProperty("useCobwebs",    BotSettings.useCobwebs);
        g.addProperty("bunnyHopMode",  BotSettings.bunnyHopMode.name());
        g.addProperty("autoTarget",    BotSettings.autoTarget);
        g.addProperty("targetPlayers", BotSettings.targetPlayers);
        g.addProperty("targetBots",    BotSettings.targetBots);
        g.addProperty("targetMobs",    BotSettings.targetMobs);
        // Enums are stored by name(), and loadGlobal maps them back through enumVal. Renaming an
        // enum constant makes older files fall back to the current value.
        g.addProperty("difficulty",    BotSettings.difficulty.name());
        { JsonObject gDiffParams = new JsonObject(); BotSettings.difficultyParams.writeTo(gDiffParams); g.add("difficultyParams", gDiffParams); }
        { JsonObject gTech = new JsonObject(); BotSettings.techniques.writeTo(gTech); g.add("techniques", gTech); }
        { JsonObject gRgc    = new JsonObject(); BotSettings.randomGearConfig.writeTo(gRgc);        g.add("randomGearConfig",    gRgc); }
        { JsonObject gRcl    = new JsonObject(); BotSettings.randomChestLootConfig.writeTo(gRcl);   g.add("randomChestLootConfig", gRcl); }
        // The nested blocks above are filled by each config object's own writeTo, and read back
        // with its matching readFrom.
        g.addProperty("useCarting",    BotSettings.useCarting);
        g.addProperty("bridgeMode",    BotSettings.bridgeMode.name());
        g.addProperty("attackRange",   BotSettings.attackRange);
        g.addProperty("statsEnabled",  BotSettings.statsEnabled);
        // Weighted playstyle chances.
        {
            JsonObject psChances = new JsonObject();
            // Keys are PlayStyle names and values are the weights. On load, negative weights
            // become 0 and styles missing from the block keep their current weight.
            BotSettings.playStyleChances.forEach((k, v) -> psChances.addProperty(k.name(), v));
            g.add("playStyleChances", psChances);
        }
        g.addProperty("cartMode",         BotSettings.cartMode.name());
        g.addProperty("wanderWhenIdle",   BotSettings.wanderWhenIdle);
        g.addProperty("ignoreCreative",   BotSettings.ignoreCreative);
        g.addProperty("useEnderPearl",    BotSettings.useEnderPearl);
        g.addProperty("botDontLeave",     BotSettings.botDontLeave);
        g.addProperty("pearlChasing",     BotSettings.pearlChasing);
        g.addProperty("botLeaveOnDeath",  BotSettings.botLeaveOnDeath);
        g.addProperty("useScaffolding",   BotSettings.useScaffolding);
        g.addProperty("chorusEscape",     BotSettings.chorusEscape);
        g.addProperty("fireEscape",       BotSettings.fireEscape);
        g.addProperty("shulkerSteal",     BotSettings.shulkerSteal);
        g.addProperty("gameLogs",         BotSettings.gameLogs.name());
        g.addProperty("namePool",         BotSettings.namePool);
        g.addProperty("nullPortalJamatopChance",   BotSettings.nullPortalJamatopChance);
        g.addProperty("nullPortalCommanderChance", BotSettings.nullPortalCommanderChance);
        g.addProperty("nullPortalSpecialChance",   BotSettings.nullPortalSpecialChance);
        g.addProperty("nullPortalCommanderKit",    BotSettings.nullPortalCommanderKit);
        g.addProperty("nullPortalSpecialKit",      BotSettings.nullPortalSpecialKit);
        // Written once new enough to know about the default-to-on migration, so a
        // deliberate `/tellarix settings enderchestregear false` is never overwritten back to true.
        g.addProperty("enderchestregear",  BotSettings.enderChestRegear);
        // Always written as true, so a file saved once by this code is never migrated again.
        // Example: an old file has "enderchestregear": false and no flag. The next load turns
        // regear on, the next save writes the flag, and from then on a deliberate false survives
        // reloads.
        g.addProperty("enderChestRegearDefaultedOn", true);
        g.addProperty("webEscape",         BotSettings.webEscape);
        g.addProperty("waterBucketClutch", BotSettings.waterBucketClutch);
        g.addProperty("hitWeb",            BotSettings.hitWeb);
        g.addProperty("pickupLoot",        BotSettings.pickupLoot);
        // The seven spawn-area keys are written only when a dimension is set. loadGlobal treats a
        // missing "spawnAreaDim" as no area and clears the field to null.
        if (BotSettings.spawnAreaDim != null) {
            g.addProperty("spawnAreaDim", BotSettings.spawnAreaDim);
            g.addProperty("spawnAreaX1",  BotSettings.spawnAreaX1);
            g.addProperty("spawnAreaY1",  BotSettings.spawnAreaY1);
            g.addProperty("spawnAreaZ1",  BotSettings.spawnAreaZ1);
            g.addProperty("spawnAreaX2",  BotSettings.spawnAreaX2);
            g.addProperty("spawnAreaY2",  BotSettings.spawnAreaY2);
            g.addProperty("spawnAreaZ2",  BotSettings.spawnAreaZ2);
        }
        g.addProperty("useBows",         BotSettings.useBows);
        g.addProperty("useOrbitalStrike", BotSettings.useOrbitalStrike);
        // Custom Play Styles
        JsonObject styles = new JsonObject();
        // Custom play styles are stored as bot name to style name. Unknown style names are dropped
        // when the file is loaded back.
        for (Map.Entry<String, BotSettings.PlayStyle> e : BotSettings.playStyles.entrySet())
            styles.addProperty(e.getKey(), e.getValue().name());
        g.add("playStyles", styles);
        // Per-bot Difficulty Overrides (name -> full param blob)
        JsonObject botDiff = new JsonObject();
        // Each per-bot override is written as its full parameter blob. On load, each blob is
        // overlaid on a copy of the global params, so keys missing from the blob take the global
        // values.
        BotSettings.botDifficulties.forEach((name, params) -> {
            JsonObject one = new JsonObject();
            params.writeTo(one);
            botDiff.add(name, one);
        });
        g.add("botDifficulties", botDiff);
        g.addProperty("retreatHealthHearts",    BotSettings.retreatHealthHearts);
        g.addProperty("kitPotionDoSplash",    BotSettings.kitPotionDoSplash);
        g.addProperty("advancedSpawn",        BotSettings.advancedSpawn);
        g.addProperty("silentCommands",       BotSettings.silentCommands);
        g.addProperty("ffaRandomDifficulties", BotSettings.ffaRandomDifficulties);
        g.addProperty("nullPortalJoinTeam",   BotSettings.nullPortalJoinTeam);
        g.addProperty("nameTagColour",        BotSettings.nameTagColour);
        g.addProperty("nullPortalTeam",       BotSettings.nullPortalTeam);
        g.addProperty("nullPortalBreakAfterSpawn", BotSettings.nullPortalBreakAfterSpawn);
        g.addProperty("nullPortalSkin",          BotSettings.nullPortalSkin);
        g.addProperty("riptideAnywhere",      BotSettings.riptideAnywhere);
        // ── Mace / Spear / Sword upgrades ───────────────────────────────────────
        g.addProperty("useElytraMace",           BotSettings.useElytraMace);
        g.addProperty("useElytraSpear",          BotSettings.useElytraSpear);
        g.addProperty("fastShieldCooldown", BotSettings.fastShieldCooldown);
        g.addProperty("useSpearDash",   BotSettings.useSpearDash);
        g.addProperty("useStunSlam",    BotSettings.useStunSlam);
        g.addProperty("useWebDrain",    BotSettings.useWebDrain);
        g.addProperty("webDrainChance", BotSettings.webDrainChance);
        g.addProperty("jumpResetChance",  BotSettings.jumpResetChance);
        g.addProperty("counterStunChance", BotSettings.counterStunChance);
        g.addProperty("shieldOnMaceDive", BotSettings.shieldOnMaceDive);
        g.addProperty("usePearlCatch",           BotSettings.usePearlCatch);
        g.addProperty("elytraGlide",          BotSettings.elytraGlide);
        return g;
    }

    /**
     * Builds one object per team, keyed by team name. Because JsonObject.add replaces an existing
     * key, each name appears at most once in the file.
     */
    private static JsonObject saveTeams() {
        JsonObject teams = new JsonObject();
        for (TeamManager.BotTeam t : TeamManager.allTeams()) {
            JsonObject tj = new JsonObject();
            // Name collections become JSON arrays, which loadTeamsInner reads back with
            // getAsJsonArray.
            tj.add("bots",      GSON.toJsonTree(t.getBotNames()));
            tj.add("players",   GSON.toJsonTree(t.getPlayerNames()));
            // Targets and target teams are saved whatever the mode is, but loadTeamsInner restores
            // them only when the mode matches and the list is non-empty.
            tj.addProperty("mode",             t.getMode().name());
            tj.add("targets",      GSON.toJsonTree(t.getTargetNames()));
            tj.add("targetTeams",  GSON.toJsonTree(t.getTargetTeamNames()));
            tj.add("allies",       GSON.toJsonTree(t.getAllies()));
            tj.addProperty("revengeMode",      t.revengeMode);
            tj.addProperty("nameTagColour",    t.nameTagColour);
            tj.addProperty("teamSkin",         t.teamSkin);
            tj.addProperty("namePool", t.namePool);
            tj.addProperty("equipArmor",       t.equipArmor);
            tj.addProperty("usePotions",       t.usePotions);
            tj.addProperty("retreat",          t.retreat);
            tj.addProperty("useCobwebs",       t.useCobwebs);
            tj.addProperty("bunnyHopMode",     t.bunnyHopMode.name());
            tj.addProperty("autoTarget",       t.autoTarget);
            tj.addProperty("targetPlayers",    t.targetPlayers);
            tj.addProperty("targetBots",       t.targetBots);
            tj.addProperty("targetMobs",       t.targetMobs);
            tj.addProperty("difficulty",       t.difficulty.name());
            { JsonObject tDiffParams = new JsonObject(); t.difficultyParams.writeTo(tDiffParams); tj.add("difficultyParams", tDiffParams); }
            { JsonObject tTech = new JsonObject(); t.techniques.writeTo(tTech); tj.add("techniques", tTech); }
            { JsonObject tRgc = new JsonObject(); t.randomGearConfig.writeTo(tRgc); tj.add("randomGearConfig", tRgc); }
            tj.addProperty("useCarting",       t.useCarting);
            tj.addProperty("bridgeMode",       t.bridgeMode.name());
            tj.addProperty("attackRange",      t.attackRange);
            tj.addProperty("cartMode",         t.cartMode.name());
            tj.addProperty("ignoreCreative",   t.ignoreCreative);
            tj.addProperty("useEnderPearl",    t.useEnderPearl);
            tj.addProperty("pearlChasing",     t.pearlChasing);
            tj.addProperty("botLeaveOnDeath",  t.botLeaveOnDeath);
            tj.addProperty("useScaffolding",   t.useScaffolding);
            tj.addProperty("chorusEscape",     t.chorusEscape);
            tj.addProperty("fireEscape",       t.fireEscape);
            tj.addProperty("shulkerSteal",     t.shulkerSteal);
            // The team key is camel-cased "enderChestRegear", while the global one is
            // "enderchestregear". Each loader reads its own spelling, so the two must not be
            // swapped.
            tj.addProperty("enderChestRegear", t.enderChestRegear);
            tj.addProperty("webEscape",         t.webEscape);
            tj.addProperty("waterBucketClutch", t.waterBucketClutch);
            tj.addProperty("hitWeb",            t.hitWeb);
            tj.addProperty("pickupLoot",        t.pickupLoot);
            tj.addProperty("useBows",          t.useBows);
            tj.addProperty("useOrbitalStrike", t.useOrbitalStrike);
            tj.addProperty("retreatHealthHearts", t.retreatHealthHearts);
            tj.addProperty("wanderWhenIdle", t.wanderWhenIdle);
            tj.addProperty("riptideAnywhere", t.riptideAnywhere);
            // ── Mace / Spear / Sword upgrades ───────────────────────────────────
            tj.addProperty("useElytraMace",           t.useElytraMace);
            tj.addProperty("useElytraSpear",          t.useElytraSpear);
            tj.addProperty("fastShieldCooldown", t.fastShieldCooldown);
            tj.addProperty("useSpearDash",   t.useSpearDash);
            tj.addProperty("useStunSlam",    t.useStunSlam);
            tj.addProperty("useWebDrain",    t.useWebDrain);
            tj.addProperty("webDrainChance", t.webDrainChance);
            tj.addProperty("jumpResetChance",  t.jumpResetChance);
            tj.addProperty("counterStunChance", t.counterStunChance);
            tj.addProperty("shieldOnMaceDive", t.shieldOnMaceDive);
            tj.addProperty("usePearlCatch",           t.usePearlCatch);
            tj.addProperty("elytraGlide",          t.elytraGlide);
            // The team name is the JSON key and not a field inside tj. loadTeamsInner rebuilds the
            // team from that key.
            teams.add(t.getName(), tj);
        }
        return teams;
    }

    // ─── LOAD ────────────────────────────────────────────────────────────────────

    /** Loads settings and teams from the settings file, if it exists. */
    public static void load(MinecraftServer server) {
        // A missing file is not an error: load returns early, no rebalancing runs, and every
        // setting keeps its in-memory value.
        Path file = settingsFile(server);
        if (!Files.exists(file)) return;

        // Settings are assigned field by field as they are read, so any exception caught below
        // leaves earlier fields updated and later ones at their previous values.
        try {
            String json = Files.readString(file);
            // A file that is not JSON (e.g. cut short) throws JsonParseException and one whose root is
            // not a JSON object throws IllegalStateException; the catch below logs both. Settings
            // applied before the failure stay applied.
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();

            // The global block is read first because it sets migratingEnderRegear, which the team
            // loader reads. If a file has no "global" block, the flag keeps whatever value it
            // already had.
            if (root.has("global"))  loadGlobal(root.getAsJsonObject("global"));
            if (root.has("teams"))   loadTeams(root.getAsJsonObject("teams"));

            // Bind the server for rebalancing, then rebalance the loaded team targets.
            TeamManager.setRebalanceServer(server);
            // Reached only when parsing and both loaders finished without a caught exception. The
            // server is bound before rebalanceAll is called.
            TeamTargetBalancer.rebalanceAll(server);

            LOGGER.info("[TellaRix] Settings loaded from {}", file);
        } catch (IOException | IllegalStateException | JsonParseException e) {
            LOGGER.error("[TellaRix] Failed to load settings from {}", file, e);
        }
    }

    /**
     * Overwrites the static BotSettings fields from the global block. Most keys fall back to the
     * field's current value. The exceptions are spawnAreaDim, which becomes null when absent, and
     * botDifficulties and playStyles, which are cleared and rebuilt.
     */
    private static void loadGlobal(JsonObject g) {
        // bool() returns the fallback only when the key is absent. A key that is present is always
        // converted, so the file's value wins.
        BotSettings.equipArmor    = bool(g, "equipArmor",    BotSettings.equipArmor);
        BotSettings.usePotions    = bool(g, "usePotions",    BotSettings.usePotions);
        BotSettings.revengeMode   = bool(g, "revengeMode",   BotSettings.revengeMode);
        BotSettings.retreat       = bool(g, "retreat",        BotSettings.retreat);
        BotSettings.useCobwebs    = bool(g, "useCobwebs",    BotSettings.useCobwebs);
        BotSettings.bunnyHopMode  = enumVal(g, "bunnyHopMode", BotSettings.BunnyHopMode.class, BotSettings.bunnyHopMode);
        BotSettings.autoTarget    = bool(g, "autoTarget",    BotSettings.autoTarget);
        BotSettings.targetPlayers = bool(g, "targetPlayers", BotSettings.targetPlayers);
        BotSettings.targetBots    = bool(g, "targetBots",    BotSettings.targetBots);
        BotSettings.targetMobs    = bool(g, "targetMobs",    BotSettings.targetMobs);

        // The difficulty must be resolved before the params, because forPreset builds a fresh
        // object from it. This replaces the old params object instead of editing it.
        BotSettings.difficulty = enumVal(g, "difficulty", BotSettings.Difficulty.class, BotSettings.difficulty);
        // Re-apply preset defaults, then overlay any numeric overrides the file carries
        // (files without difficultyParams simply keep the preset values).
        BotSettings.difficultyParams = DifficultyParams.forPreset(BotSettings.difficulty);
        // readFrom only overlays the keys the block carries. Example: a "hard" file with one
        // changed value gets the hard preset with that single value replaced.
        if (g.has("difficultyParams") && g.get("difficultyParams").isJsonObject())
            BotSettings.difficultyParams.readFrom(g.getAsJsonObject("difficultyParams"));
        // Seed techniques from the legacy top-level keys; a "techniques" block, when present,
        // overrides them.
        BotSettings.techniques.spearDash       = bool(g, "useSpearDash",   BotSettings.techniques.spearDash);
        BotSettings.techniques.stunSlam        = bool(g, "useStunSlam",    BotSettings.techniques.stunSlam);
        BotSettings.techniques.pearlCatch      = bool(g, "usePearlCatch",           BotSettings.techniques.pearlCatch);
        BotSettings.techniques.pearlCatchGlide = bool(g, "elytraGlide",          BotSettings.techniques.pearlCatchGlide);
        // Applied after the legacy keys, so when the block and a legacy key disagree, the block
        // wins.
        if (g.has("techniques") && g.get("techniques").isJsonObject())
            BotSettings.techniques.readFrom(g.getAsJsonObject("techniques"));
        if (g.has("randomGearConfig") && g.get("randomGearConfig").isJsonObject())
            BotSettings.randomGearConfig.readFrom(g.getAsJsonObject("randomGearConfig"));
        if (g.has("randomChestLootConfig") && g.get("randomChestLootConfig").isJsonObject())
            BotSettings.randomChestLootConfig.readFrom(g.getAsJsonObject("randomChestLootConfig"));
        // Applied after the difficultyParams block, so a top-level "stunSlamChance" overrides the
        // value from that block. It is clamped to 0–100 by percent().
        if (g.has("stunSlamChance"))
            BotSettings.difficultyParams.stunSlamChance = percent(g, "stunSlamChance", BotSettings.difficultyParams.stunSlamChance);

        BotSettings.useCarting      = bool(g, "useCarting",    BotSettings.useCarting);
        BotSettings.bridgeMode      = enumVal(g, "bridgeMode",    BotSettings.BridgeMode.class,    BotSettings.bridgeMode);
        // Only overwritten when the key exists. There is no range check, and the value is read as
        // a double.
        if (g.has("attackRange")) BotSettings.attackRange = g.get("attackRange").getAsDouble();
        BotSettings.statsEnabled    = bool(g, "statsEnabled",    BotSettings.statsEnabled);
        // Weighted playstyle chances; negative weights are raised to 0.
        if (g.has("playStyleChances") && g.get("playStyleChances").isJsonObject()) {
            JsonObject psc = g.getAsJsonObject("playStyleChances");
            // The loop runs over the enum constants, not over the file's keys, so unknown style
            // names in the block are ignored.
            for (BotSettings.PlayStyle st : BotSettings.PlayStyle.values())
                if (psc.has(st.name())) BotSettings.playStyleChances.put(st, Math.max(0, psc.get(st.name()).getAsInt()));
        }
        BotSettings.cartMode        = enumVal(g, "cartMode",         BotSettings.CartMode.class, BotSettings.cartMode);
        BotSettings.wanderWhenIdle  = bool(g, "wanderWhenIdle",  BotSettings.wanderWhenIdle);
        BotSettings.ignoreCreative  = bool(g, "ignoreCreative",  BotSettings.ignoreCreative);
        BotSettings.useEnderPearl   = bool(g, "useEnderPearl",   BotSettings.useEnderPearl);
        BotSettings.botDontLeave    = bool(g, "botDontLeave",    BotSettings.botDontLeave);
        BotSettings.pearlChasing    = bool(g, "pearlChasing",    BotSettings.pearlChasing);
        BotSettings.botLeaveOnDeath = bool(g, "botLeaveOnDeath", BotSettings.botLeaveOnDeath);
        BotSettings.useScaffolding   = bool(g, "useScaffolding",  BotSettings.useScaffolding);
        BotSettings.chorusEscape     = bool(g, "chorusEscape",    BotSettings.chorusEscape);
        BotSettings.fireEscape      = bool(g, "fireEscape",     BotSettings.fireEscape);
        BotSettings.shulkerSteal    = bool(g, "shulkerSteal",   BotSettings.shulkerSteal);
        BotSettings.gameLogs        = enumVal(g, "gameLogs",     BotSettings.GameLogs.class, BotSettings.gameLogs);
        // The name pool is only set when the key exists. A blank string is accepted here, unlike
        // nameTagColour and nullPortalTeam below.
        if (g.has("namePool")) BotSettings.namePool = g.get("namePool").getAsString();
        BotSettings.nullPortalJamatopChance   = dbl(g, "nullPortalJamatopChance",   BotSettings.nullPortalJamatopChance);
        BotSettings.nullPortalCommanderChance = dbl(g, "nullPortalCommanderChance", BotSettings.nullPortalCommanderChance);
        BotSettings.nullPortalSpecialChance   = dbl(g, "nullPortalSpecialChance",   BotSettings.nullPortalSpecialChance);
        if (g.has("nullPortalCommanderKit")) BotSettings.nullPortalCommanderKit = g.get("nullPortalCommanderKit").getAsString();
        if (g.has("nullPortalSpecialKit"))   BotSettings.nullPortalSpecialKit   = g.get("nullPortalSpecialKit").getAsString();
        // This value is read first and may be overridden just below by the migration.
        BotSettings.enderChestRegear = bool(g, "enderchestregear", BotSettings.enderChestRegear);
        // One-time default-to-on migration: files without the
        // "enderChestRegearDefaultedOn" flag are opted in regardless of what
        // "enderchestregear" says; files that do carry the flag respect a deliberate false.
        migratingEnderRegear = !g.has("enderChestRegearDefaultedOn");
        // Example: an old file with "enderchestregear": false and no flag gives enderChestRegear =
        // true, plus this log line. The flag stays set for the team loader that runs right after.
        if (migratingEnderRegear) {
            BotSettings.enderChestRegear = true;
            TellaRix.LOGGER.info("[TellaRix] enderchestregear is now on by default — "
                + "turning it on for this world (and its teams). Turn it off with /tellarix settings enderchestregear false.");
        }
        BotSettings.webEscape         = bool(g, "webEscape",         BotSettings.webEscape);
        BotSettings.waterBucketClutch = bool(g, "waterBucketClutch", BotSettings.waterBucketClutch);
        BotSettings.hitWeb            = bool(g, "hitWeb",            BotSettings.hitWeb);
        BotSettings.pickupLoot        = bool(g, "pickupLoot",        BotSettings.pickupLoot);
        // Unlike the other settings, an absent dimension clears the area instead of keeping the
        // current one, so a file saved without an area also loads without one.
        BotSettings.spawnAreaDim = g.has("spawnAreaDim") ? g.get("spawnAreaDim").getAsString() : null;
        if (BotSettings.spawnAreaDim != null) {
            // Coordinates fall back to 0, not to the current values. Example: if "spawnAreaY2" is
            // missing or malformed, the area's second corner gets Y = 0.
            BotSettings.spawnAreaX1 = dbl(g, "spawnAreaX1", 0); BotSettings.spawnAreaY1 = dbl(g, "spawnAreaY1", 0); BotSettings.spawnAreaZ1 = dbl(g, "spawnAreaZ1", 0);
            BotSettings.spawnAreaX2 = dbl(g, "spawnAreaX2", 0); BotSettings.spawnAreaY2 = dbl(g, "spawnAreaY2", 0); BotSettings.spawnAreaZ2 = dbl(g, "spawnAreaZ2", 0);
        }
        BotSettings.useBows         = bool(g, "useBows",         BotSettings.useBows);
        BotSettings.useOrbitalStrike = bool(g, "useOrbitalStrike", BotSettings.useOrbitalStrike);
        // Per-bot Difficulty Overrides, each seeded from the global params and
        // overlaid with whatever the file carries.
        BotSettings.botDifficulties.clear();
        // Runs after the global difficultyParams are final, because each per-bot entry starts as a
        // copy of them. Entries that are not objects are skipped.
        if (g.has("botDifficulties") && g.get("botDifficulties").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : g.getAsJsonObject("botDifficulties").entrySet()) {
                if (!e.getValue().isJsonObject()) continue;
                // copy() gives each bot its own params object, so readFrom on one bot does not
                // change the global params or other bots.
                DifficultyParams p = BotSettings.difficultyParams.copy();
                p.readFrom(e.getValue().getAsJsonObject());
                BotSettings.botDifficulties.put(e.getKey(), p);
            }
        }
        // Custom Play Styles; unknown style names are skipped.
        BotSettings.playStyles.clear();
        if (g.has("playStyles") && g.get("playStyles").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : g.getAsJsonObject("playStyles").entrySet()) {
                try { BotSettings.playStyles.put(e.getKey(), BotSettings.PlayStyle.valueOf(e.getValue().getAsString())); }
                catch (RuntimeException ignored) {}
            }
        }
        // Called after the playStyles map has been fully rebuilt, including when the map is left
        // empty.
        BotSettings.reindexPlayStyles();
        BotSettings.retreatHealthHearts     = dbl(g, "retreatHealthHearts",     BotSettings.retreatHealthHearts);
        BotSettings.kitPotionDoSplash     = bool(g, "kitPotionDoSplash",     BotSettings.kitPotionDoSplash);
        BotSettings.advancedSpawn         = bool(g, "advancedSpawn",         BotSettings.advancedSpawn);
        BotSettings.silentCommands        = bool(g, "silentCommands",        BotSettings.silentCommands);
        BotSettings.ffaRandomDifficulties = bool(g, "ffaRandomDifficulties", BotSettings.ffaRandomDifficulties);
        BotSettings.nullPortalJoinTeam     = bool(g, "nullPortalJoinTeam",     BotSettings.nullPortalJoinTeam);
        BotSettings.nullPortalBreakAfterSpawn = bool(g, "nullPortalBreakAfterSpawn", BotSettings.nullPortalBreakAfterSpawn);
        BotSettings.nullPortalSkin         = bool(g, "nullPortalSkin",         BotSettings.nullPortalSkin);
        // A blank or absent colour keeps the current colour. The same check applies to
        // nullPortalTeam below.
        if (g.has("nameTagColour") && !g.get("nameTagColour").getAsString().isBlank())
            BotSettings.nameTagColour = g.get("nameTagColour").getAsString();
        if (g.has("nullPortalTeam") && !g.get("nullPortalTeam").getAsString().isBlank())
            BotSettings.nullPortalTeam = g.get("nullPortalTeam").getAsString();
        BotSettings.riptideAnywhere         = bool(g, "riptideAnywhere", BotSettings.riptideAnywhere);
        // ── Mace / Spear / Sword upgrades ───────────────────────────────────────
        BotSettings.useElytraMace           = bool(g, "useElytraMace",           BotSettings.useElytraMace);
        BotSettings.useElytraSpear          = bool(g, "useElytraSpear",          BotSettings.useElytraSpear);
        BotSettings.fastShieldCooldown = bool(g, "fastShieldCooldown", BotSettings.fastShieldCooldown);
        BotSettings.useSpearDash  = bool(g,    "useSpearDash",  BotSettings.useSpearDash);
        BotSettings.useStunSlam   = bool(g,    "useStunSlam",   BotSettings.useStunSlam);
        BotSettings.useWebDrain   = bool(g,    "useWebDrain",   BotSettings.useWebDrain);
        // These chances pass through percent(). Example: 4500 loads as 100 and -5 loads as 0.
        BotSettings.webDrainChance= percent(g, "webDrainChance",     BotSettings.webDrainChance);
        BotSettings.jumpResetChance        = percent(g, "jumpResetChance",        BotSettings.jumpResetChance);
        BotSettings.counterStunChance       = percent(g, "counterStunChance",       BotSettings.counterStunChance);
        BotSettings.shieldOnMaceDive = bool(g, "shieldOnMaceDive", BotSettings.shieldOnMaceDive);
        BotSettings.usePearlCatch           = bool(g, "usePearlCatch",           BotSettings.usePearlCatch);
        BotSettings.elytraGlide          = bool(g, "elytraGlide",          BotSettings.elytraGlide);
    }

    /**
     * Reads the "teams" block. All of the work is done in loadTeamsInner.
     */
    private static void loadTeams(JsonObject teamsObj) {
        loadTeamsInner(teamsObj);
    }

    /**
     * For each team, membership, mode, targets and allies are set through TeamManager first. The
     * team object is then fetched and its per-team fields are overlaid, falling back to the team's
     * current values.
     */
    private static void loadTeamsInner(JsonObject teamsObj) {
        for (Map.Entry<String, JsonElement> entry : teamsObj.entrySet()) {
            String name = entry.getKey();
            // A team entry that is not an object throws IllegalStateException. load catches it, so
            // the teams before it stay loaded and the later ones are skipped.
            JsonObject tj = entry.getValue().getAsJsonObject();

            List<String> bots = new ArrayList<>();
            if (tj.has("bots")) {
                for (JsonElement e : tj.getAsJsonArray("bots")) bots.add(e.getAsString());
            }
            // Called for every team, even without a "bots" key, in which case the team gets an
            // empty bot list.
            TeamManager.setTeamBots(name, bots);

            // Players are only replaced when the key exists. Otherwise TeamManager keeps whatever
            // player list it already holds.
            if (tj.has("players")) {
                List<String> players = new ArrayList<>();
                for (JsonElement e : tj.getAsJsonArray("players")) players.add(e.getAsString());
                TeamManager.setTeamPlayers(name, players);
            }

            // An absent or unknown mode resolves to NONE, not to the team's current mode.
            TeamManager.TargetMode mode = enumVal(tj, "mode", TeamManager.TargetMode.class, TeamManager.TargetMode.NONE);
            TeamManager.setMode(name, mode);

            // Restore explicit targets only in SPECIFIC mode with a non-empty list
            if (tj.has("targets")) {
                List<String> targets = new ArrayList<>();
                for (JsonElement e : tj.getAsJsonArray("targets")) targets.add(e.getAsString());
                // Example: a team saved in SPECIFIC mode with targets ["a","b"] gets them back.
                // The same list saved in NONE mode is read and then discarded.
                if (mode == TeamManager.TargetMode.SPECIFIC && !targets.isEmpty())
                    TeamManager.setTargets(name, targets);
            }

            // Restore specific-team targets
            if (tj.has("targetTeams")) {
                List<String> targetTeams = new ArrayList<>();
                for (JsonElement e : tj.getAsJsonArray("targetTeams")) targetTeams.add(e.getAsString());
                // The same rule as targets, applied for SPECIFIC_TEAMS mode.
                if (mode == TeamManager.TargetMode.SPECIFIC_TEAMS && !targetTeams.isEmpty())
                    TeamManager.setTargetTeams(name, targetTeams);
            }

            // Allies go through loadAllies rather than a setter, and only when the key exists.
            if (tj.has("allies")) {
                List<String> allies = new ArrayList<>();
                for (JsonElement e : tj.getAsJsonArray("allies")) allies.add(e.getAsString());
                TeamManager.loadAllies(name, allies);
            }

            TeamManager.BotTeam t = TeamManager.get(name);
            // If TeamManager holds no team under this name after the calls above, the per-team
            // fields are skipped for that entry.
            if (t == null) continue;

            t.revengeMode = bool(tj, "revengeMode", t.revengeMode);
            // Only set when non-blank, so an absent or blank key keeps the team's default.
            if (tj.has("nameTagColour") && !tj.get("nameTagColour").getAsString().isBlank())
                t.nameTagColour = tj.get("nameTagColour").getAsString();
            if (tj.has("teamSkin") && !tj.get("teamSkin").getAsString().isBlank())
                t.teamSkin = tj.get("teamSkin").getAsString();
            if (tj.has("namePool") && !tj.get("namePool").getAsString().isBlank())
                t.namePool = tj.get("namePool").getAsString();
            t.equipArmor       = bool(tj, "equipArmor",       t.equipArmor);
            t.usePotions       = bool(tj, "usePotions",       t.usePotions);
            t.retreat          = bool(tj, "retreat",          t.retreat);
            t.useCobwebs       = bool(tj, "useCobwebs",       t.useCobwebs);
            t.bunnyHopMode     = enumVal(tj, "bunnyHopMode",    BotSettings.BunnyHopMode.class, t.bunnyHopMode);
            t.autoTarget       = bool(tj, "autoTarget",       t.autoTarget);
            t.targetPlayers    = bool(tj, "targetPlayers",    t.targetPlayers);
            t.targetBots       = bool(tj, "targetBots",       t.targetBots);
            t.targetMobs       = bool(tj, "targetMobs",       t.targetMobs);
            t.difficulty       = enumVal(tj, "difficulty",      BotSettings.Difficulty.class,    t.difficulty);

            // Same preset reset and legacy technique keys as the global block above.
            t.difficultyParams = DifficultyParams.forPreset(t.difficulty);
            // These legacy keys seed the techniques first, and a "techniques" block, when present,
            // overrides them. The order here is techniques before difficultyParams, unlike the
            // global loader, but the two touch different objects.
            t.techniques.spearDash       = bool(tj, "useSpearDash",   t.techniques.spearDash);
            t.techniques.stunSlam        = bool(tj, "useStunSlam",    t.techniques.stunSlam);
            t.techniques.pearlCatch      = bool(tj, "usePearlCatch",           t.techniques.pearlCatch);
            t.techniques.pearlCatchGlide = bool(tj, "elytraGlide",          t.techniques.pearlCatchGlide);
            if (tj.has("techniques") && tj.get("techniques").isJsonObject())
                t.techniques.readFrom(tj.getAsJsonObject("techniques"));
            if (tj.has("difficultyParams") && tj.get("difficultyParams").isJsonObject())
                t.difficultyParams.readFrom(tj.getAsJsonObject("difficultyParams"));
            if (tj.has("randomGearConfig") && tj.get("randomGearConfig").isJsonObject())
                t.randomGearConfig.readFrom(tj.getAsJsonObject("randomGearConfig"));
            // Applied after the difficultyParams block, so the top-level key wins, clamped to
            // 0–100.
            if (tj.has("stunSlamChance"))
                t.difficultyParams.stunSlamChance = percent(tj, "stunSlamChance", t.difficultyParams.stunSlamChance);
            t.useCarting       = bool(tj, "useCarting",       t.useCarting);
            t.bridgeMode       = enumVal(tj, "bridgeMode",       BotSettings.BridgeMode.class,    t.bridgeMode);
            if (tj.has("attackRange")) t.attackRange = tj.get("attackRange").getAsDouble();
            t.cartMode         = enumVal(tj, "cartMode",         BotSettings.CartMode.class,      t.cartMode);
            t.ignoreCreative   = bool(tj, "ignoreCreative",   t.ignoreCreative);
            t.useEnderPearl    = bool(tj, "useEnderPearl",    t.useEnderPearl);
            t.pearlChasing     = bool(tj, "pearlChasing",     t.pearlChasing);
            t.botLeaveOnDeath  = bool(tj, "botLeaveOnDeath",  t.botLeaveOnDeath);
            t.useScaffolding   = bool(tj, "useScaffolding",   t.useScaffolding);
            t.chorusEscape     = bool(tj, "chorusEscape",     t.chorusEscape);
            t.fireEscape       = bool(tj, "fireEscape",       t.fireEscape);
            t.shulkerSteal     = bool(tj, "shulkerSteal",     t.shulkerSteal);
            // Read with the camel-cased team key, then forced to true below when the global block
            // ran the migration.
            t.enderChestRegear = bool(tj, "enderChestRegear", t.enderChestRegear);
            // Same one-time migration as the global block.
            if (migratingEnderRegear) t.enderChestRegear = true;
            t.webEscape        = bool(tj, "webEscape",        t.webEscape);
            t.waterBucketClutch= bool(tj, "waterBucketClutch",t.waterBucketClutch);
            t.hitWeb           = bool(tj, "hitWeb",           t.hitWeb);
            t.pickupLoot       = bool(tj, "pickupLoot",       t.pickupLoot);
            t.useBows          = bool(tj, "useBows",          t.useBows);
            t.useOrbitalStrike = bool(tj, "useOrbitalStrike", t.useOrbitalStrike);
            // Malformed or missing values keep the team's current threshold, because dbl() falls
            // back on both.
            t.retreatHealthHearts = dbl(tj, "retreatHealthHearts", t.retreatHealthHearts);
            t.wanderWhenIdle = bool(tj, "wanderWhenIdle", t.wanderWhenIdle);
            t.riptideAnywhere  = bool(tj, "riptideAnywhere",  t.riptideAnywhere);
            // ── Mace / Spear / Sword upgrades ───────────────────────────────────
            t.useElytraMace           = bool(tj, "useElytraMace",           t.useElytraMace);
            t.useElytraSpear          = bool(tj, "useElytraSpear",          t.useElytraSpear);
            t.fastShieldCooldown = bool(tj, "fastShieldCooldown", t.fastShieldCooldown);
            t.useSpearDash     = bool(tj,    "useSpearDash",  t.useSpearDash);
            t.useStunSlam      = bool(tj,    "useStunSlam",   t.useStunSlam);
            t.useWebDrain      = bool(tj,    "useWebDrain",   t.useWebDrain);
            // The same 0–100 clamp as the global chances.
            t.webDrainChance   = percent(tj, "webDrainChance",     t.webDrainChance);
            t.jumpResetChance        = percent(tj, "jumpResetChance",        t.jumpResetChance);
            t.counterStunChance       = percent(tj, "counterStunChance",       t.counterStunChance);
            t.shieldOnMaceDive = bool(tj, "shieldOnMaceDive", t.shieldOnMaceDive);
            t.usePearlCatch           = bool(tj, "usePearlCatch",           t.usePearlCatch);
            t.elytraGlide          = bool(tj, "elytraGlide",          t.elytraGlide);
        }
    }

    // ─── HELPERS ─────────────────────────────────────────────────────────────────

    private static boolean bool(JsonObject obj, String key, boolean fallback) {
        // Used wherever a missing boolean key should keep the current value.
        return obj.has(key) ? obj.get(key).getAsBoolean() : fallback;
    }

    /** Reads an int clamped to a 0–100 percentage, so a hand-edited or corrupted
     *  settings file can't put a nonsense chance (e.g. 4500) into play. */
    private static int percent(JsonObject obj, String key, int fallback) {
        // A missing key returns the fallback unclamped, so the clamp only ever applies to values
        // that come from the file.
        if (!obj.has(key)) return fallback;
        // Math.clamp(long, int, int) returns an int, so the value is bounded and converted in one
        // call.
        int v = obj.get(key).getAsInt();
        return Math.clamp(v, 0, 100);
    }

    /** Parses a double setting from the settings file, returning fallback when absent or
     *  malformed — so a hand-edited or corrupted settings file can't throw out of load(). */
    private static double dbl(JsonObject obj, String key, double fallback) {
        // Any RuntimeException from the conversion, such as a non-numeric string, gives the
        // fallback instead of ending the whole load.
        try { return obj.has(key) ? obj.get(key).getAsDouble() : fallback; }
        catch (RuntimeException e) { return fallback; }
    }

    /**
     * Maps a stored constant name back to the enum. An absent key and an unknown name both return
     * the fallback.
     */
    private static <E extends Enum<E>> E enumVal(JsonObject obj, String key, Class<E> cls, E fallback) {
        if (!obj.has(key)) return fallback;
        // The name must match the constant's name() exactly, case included, because that is how
        // save writes it.
        try { return Enum.valueOf(cls, obj.get(key).getAsString()); }
        catch (IllegalArgumentException e) { return fallback; }
    }
}
