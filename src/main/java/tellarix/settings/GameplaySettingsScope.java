/*
 * Routes reads and writes of bot gameplay settings to one of two stores: the static fields of
 * BotSettings in global scope, or the fields of a TeamManager.BotTeam record in team scope. The
 * only state is the team name fixed at construction, and a null name means global. Each scoped
 * getter and setter looks the team up again on every call and falls back to BotSettings when no
 * team record comes back. Some settings ignore the scope and always use BotSettings. Technique
 * toggles and the stun-slam chance are changed in place on the scope's TechniqueConfig or
 * DifficultyParams object. No setter saves anything, so callers finish with persist.
 */
package tellarix.settings;

import net.minecraft.server.MinecraftServer;

import tellarix.BotSettings;
import tellarix.DifficultyParams;
import tellarix.SettingsPersistence;
import tellarix.stats.Stats;
import tellarix.team.TeamManager;
import tellarix.util.NameTagPainter;

/**
 * Reads and writes gameplay settings for one scope.
 * Global scope reads/writes {@link BotSettings}; a team scope reads/writes the fields of the
 * {@link TeamManager.BotTeam}. Some settings are global only and ignore the scope.
 */
public final class GameplaySettingsScope {
    /** Team this panel edits; {@code null} means the global panel. */
    private final String teamName;

    /**
     * Private so that scopes are only built through global() or forTeam(); a null name is the only
     * thing that marks a scope as global.
     */
    private GameplaySettingsScope(String teamName) {
        this.teamName = teamName;
    }

    /** Global scope — every value resolves from, and writes to, {@link BotSettings}. */
    public static GameplaySettingsScope global() {
        // A null team name makes isTeamScope false and makes team() return null, so every scoped
        // accessor below resolves to BotSettings.
        return new GameplaySettingsScope(null);
    }

    /** Per-team scope — values read/write the team's fields. */
    public static GameplaySettingsScope forTeam(String teamName) {
        // The name is stored unchanged. Because every check in this class tests teamName against
        // null, forTeam(null) behaves exactly like global().
        return new GameplaySettingsScope(teamName);
    }

    /** Whether this scope edits a team's overrides (vs the global panel). */
    public boolean isTeamScope() {
        return teamName != null;
    }

    /**
     * Returns null in global scope, so callers should check isTeamScope before using the name.
     */
    public String teamName() {
        return teamName;
    }

    /** Label used in commands/messages — "global", or the colour-coded team name. */
    public String scopeLabel() {
        // § is Minecraft's chat formatting prefix: §e switches to yellow and §r resets. For
        // example, forTeam("red") gives "team §ered§r", and global() gives "global".
        return teamName != null ? "team §e" + teamName + "§r" : "global";
    }

    /** The team override container, or {@code null} in global scope. */
    public TeamManager.BotTeam team() {
        // The team is looked up again on each call rather than cached, so a team created or
        // removed after this scope was built is seen by the next call. If the lookup gives null,
        // the scoped accessors read and write BotSettings instead of the team.
        if (teamName == null) return null;
        return TeamManager.get(teamName);
    }

    /** Team scope: whether the named team still exists (always true in global scope). */
    public boolean teamExists() {
        // The short-circuit means TeamManager is never asked about a null name.
        return teamName == null || TeamManager.exists(teamName);
    }

    /** Team scope: create the named team record if absent so overrides have somewhere to live; no-op in global scope. */
    public void ensureTeam() {
        // Call this before team-scope writes. Without a record, team() can come back null and the
        // setters would write the global value instead.
        if (teamName != null) TeamManager.getOrCreate(teamName);
    }

    // ── Per-field facade ────────────────────────────────────────────────────────
    // scope.X() / scope.setX(v) go to the team's field in team scope and to
    // BotSettings otherwise.

    public boolean equipArmor() { TeamManager.BotTeam t = team(); return t != null ? t.equipArmor : BotSettings.equipArmor; }
    /**
     * Each scoped getter and setter pair follows this shape: resolve team() once, then use the
     * team field if a team is found, otherwise the BotSettings field. Setters do no range or null
     * checks unless they say so, and they do not save.
     */
    public void setEquipArmor(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.equipArmor = v; else BotSettings.equipArmor = v; }

    public boolean revengeMode() { TeamManager.BotTeam t = team(); return t != null ? t.revengeMode : BotSettings.revengeMode; }
    public void setRevengeMode(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.revengeMode = v; else BotSettings.revengeMode = v; }

    public BotSettings.BunnyHopMode bunnyHopMode() { TeamManager.BotTeam t = team(); return t != null ? t.bunnyHopMode : BotSettings.bunnyHopMode; }
    /**
     * A null mode is stored as given. Nothing here rejects it.
     */
    public void setBunnyHopMode(BotSettings.BunnyHopMode m) { TeamManager.BotTeam t = team(); if (t != null) t.bunnyHopMode = m; else BotSettings.bunnyHopMode = m; }

    public boolean retreat() { TeamManager.BotTeam t = team(); return t != null ? t.retreat : BotSettings.retreat; }
    public void setRetreat(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.retreat = v; else BotSettings.retreat = v; }

    // targeting
    public boolean targetPlayers() { TeamManager.BotTeam t = team(); return t != null ? t.targetPlayers : BotSettings.targetPlayers; }
    public void setTargetPlayers(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.targetPlayers = v; else BotSettings.targetPlayers = v; }

    public boolean autoTarget() { TeamManager.BotTeam t = team(); return t != null ? t.autoTarget : BotSettings.autoTarget; }
    public void setAutoTarget(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.autoTarget = v; else BotSettings.autoTarget = v; }

    public boolean targetBots() { TeamManager.BotTeam t = team(); return t != null ? t.targetBots : BotSettings.targetBots; }
    public void setTargetBots(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.targetBots = v; else BotSettings.targetBots = v; }

    public boolean targetMobs() { TeamManager.BotTeam t = team(); return t != null ? t.targetMobs : BotSettings.targetMobs; }
    public void setTargetMobs(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.targetMobs = v; else BotSettings.targetMobs = v; }

    // skill — potions, difficulty+params, carting
    public boolean usePotions() { TeamManager.BotTeam t = team(); return t != null ? t.usePotions : BotSettings.usePotions; }
    public void setUsePotions(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.usePotions = v; else BotSettings.usePotions = v; }

    public BotSettings.Difficulty difficulty() { TeamManager.BotTeam t = team(); return t != null ? t.difficulty : BotSettings.difficulty; }
    public void setDifficulty(BotSettings.Difficulty d) {
        TeamManager.BotTeam t = team();
        // Changing difficulty replaces the params object with a fresh preset. Any tuning made
        // earlier, such as setStunSlamChance, is lost in the same store, while the other store
        // keeps its own params.
        if (t != null) { t.difficulty = d; t.difficultyParams = DifficultyParams.forPreset(d); }
        else { BotSettings.difficulty = d; BotSettings.difficultyParams = DifficultyParams.forPreset(d); }
    }

    /**
     * Returns the stored params object itself, not a copy. Changes made through this reference, as
     * setStunSlamChance does, go straight into the team or global settings.
     */
    public DifficultyParams difficultyParams() { TeamManager.BotTeam t = team(); return t != null ? t.difficultyParams : BotSettings.difficultyParams; }

    public boolean useCarting() { TeamManager.BotTeam t = team(); return t != null ? t.useCarting : BotSettings.useCarting; }
    public void setUseCarting(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.useCarting = v; else BotSettings.useCarting = v; }

    // global only — disabling stats also clears collected stats
    public boolean statsEnabled() { return BotSettings.statsEnabled; }
    /**
     * Always global, even in team scope. Turning stats off clears everything collected so far, and
     * turning them back on does not bring it back.
     */
    public void setStatsEnabled(boolean v) { BotSettings.statsEnabled = v; if (!v) Stats.clear(); }

    // combat
    public double attackRange() { TeamManager.BotTeam t = team(); return t != null ? t.attackRange : BotSettings.attackRange; }
    /**
     * The range is stored unvalidated, so zero or a negative value is kept as given.
     */
    public void setAttackRange(double r) { TeamManager.BotTeam t = team(); if (t != null) t.attackRange = r; else BotSettings.attackRange = r; }

    public BotSettings.BridgeMode bridgeMode() { TeamManager.BotTeam t = team(); return t != null ? t.bridgeMode : BotSettings.bridgeMode; }
    public void setBridgeMode(BotSettings.BridgeMode m) { TeamManager.BotTeam t = team(); if (t != null) t.bridgeMode = m; else BotSettings.bridgeMode = m; }

    public BotSettings.CartMode cartMode() { TeamManager.BotTeam t = team(); return t != null ? t.cartMode : BotSettings.cartMode; }
    public void setCartMode(BotSettings.CartMode m) { TeamManager.BotTeam t = team(); if (t != null) t.cartMode = m; else BotSettings.cartMode = m; }

    public boolean wanderWhenIdle() { TeamManager.BotTeam t = team(); return t != null ? t.wanderWhenIdle : BotSettings.wanderWhenIdle; }
    public void setWanderWhenIdle(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.wanderWhenIdle = v; else BotSettings.wanderWhenIdle = v; }

    public boolean ignoreCreative() { TeamManager.BotTeam t = team(); return t != null ? t.ignoreCreative : BotSettings.ignoreCreative; }
    public void setIgnoreCreative(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.ignoreCreative = v; else BotSettings.ignoreCreative = v; }

    // global only
    public BotSettings.GameLogs gameLogs() { return BotSettings.gameLogs; }
    /**
     * Global only: in team scope this still changes BotSettings, so it affects every team.
     */
    public void setGameLogs(BotSettings.GameLogs v) { BotSettings.gameLogs = v; }

    // global only
    public boolean botDontLeave() { return BotSettings.botDontLeave; }
    /**
     * Global only: the team scope is ignored for both reading and writing.
     */
    public void setBotDontLeave(boolean v) { BotSettings.botDontLeave = v; }

    // techniques
    public boolean useEnderPearl() { TeamManager.BotTeam t = team(); return t != null ? t.useEnderPearl : BotSettings.useEnderPearl; }
    public void setUseEnderPearl(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.useEnderPearl = v; else BotSettings.useEnderPearl = v; }

    public boolean pearlChasing() { TeamManager.BotTeam t = team(); return t != null ? t.pearlChasing : BotSettings.pearlChasing; }
    public void setPearlChasing(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.pearlChasing = v; else BotSettings.pearlChasing = v; }

    public boolean botLeaveOnDeath() { TeamManager.BotTeam t = team(); return t != null ? t.botLeaveOnDeath : BotSettings.botLeaveOnDeath; }
    public void setBotLeaveOnDeath(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.botLeaveOnDeath = v; else BotSettings.botLeaveOnDeath = v; }

    public boolean useScaffolding() { TeamManager.BotTeam t = team(); return t != null ? t.useScaffolding : BotSettings.useScaffolding; }
    public void setUseScaffolding(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.useScaffolding = v; else BotSettings.useScaffolding = v; }

    public boolean chorusEscape() { TeamManager.BotTeam t = team(); return t != null ? t.chorusEscape : BotSettings.chorusEscape; }
    public void setChorusEscape(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.chorusEscape = v; else BotSettings.chorusEscape = v; }

    public boolean fireEscape() { TeamManager.BotTeam t = team(); return t != null ? t.fireEscape : BotSettings.fireEscape; }
    public void setFireEscape(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.fireEscape = v; else BotSettings.fireEscape = v; }

    public boolean shulkerSteal() { TeamManager.BotTeam t = team(); return t != null ? t.shulkerSteal : BotSettings.shulkerSteal; }
    public void setShulkerSteal(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.shulkerSteal = v; else BotSettings.shulkerSteal = v; }

    public boolean enderChestRegear() { TeamManager.BotTeam t = team(); return t != null ? t.enderChestRegear : BotSettings.enderChestRegear; }
    public void setEnderChestRegear(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.enderChestRegear = v; else BotSettings.enderChestRegear = v; }

    public boolean webEscape() { TeamManager.BotTeam t = team(); return t != null ? t.webEscape : BotSettings.webEscape; }
    public void setWebEscape(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.webEscape = v; else BotSettings.webEscape = v; }

    public boolean waterBucketClutch() { TeamManager.BotTeam t = team(); return t != null ? t.waterBucketClutch : BotSettings.waterBucketClutch; }
    public void setWaterBucketClutch(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.waterBucketClutch = v; else BotSettings.waterBucketClutch = v; }

    public boolean hitWeb() { TeamManager.BotTeam t = team(); return t != null ? t.hitWeb : BotSettings.hitWeb; }
    public void setHitWeb(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.hitWeb = v; else BotSettings.hitWeb = v; }

    public boolean pickupLoot() { TeamManager.BotTeam t = team(); return t != null ? t.pickupLoot : BotSettings.pickupLoot; }
    public void setPickupLoot(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.pickupLoot = v; else BotSettings.pickupLoot = v; }

    public boolean useBows() { TeamManager.BotTeam t = team(); return t != null ? t.useBows : BotSettings.useBows; }
    public void setUseBows(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.useBows = v; else BotSettings.useBows = v; }

    public boolean useOrbitalStrike() { TeamManager.BotTeam t = team(); return t != null ? t.useOrbitalStrike : BotSettings.useOrbitalStrike; }
    public void setUseOrbitalStrike(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.useOrbitalStrike = v; else BotSettings.useOrbitalStrike = v; }

    public double retreatHealthHearts() {
        TeamManager.BotTeam t = team();
        return t != null ? t.retreatHealthHearts : BotSettings.retreatHealthHearts;
    }
    /**
     * There is no clamping here, unlike the chance setters below, so a value is kept even if it is
     * above full health or below zero.
     */
    public void setRetreatHealthHearts(double v) {
        TeamManager.BotTeam t = team();
        if (t != null) t.retreatHealthHearts = v; else BotSettings.retreatHealthHearts = v;
    }

    public boolean kitPotionDoSplash() { return BotSettings.kitPotionDoSplash; }
    /**
     * This and the next three pairs are global only; in team scope they read and write
     * BotSettings.
     */
    public void setKitPotionDoSplash(boolean v) { BotSettings.kitPotionDoSplash = v; }

    public boolean advancedSpawn() { return BotSettings.advancedSpawn; }
    public void setAdvancedSpawn(boolean v) { BotSettings.advancedSpawn = v; }

    public boolean silentCommands() { return BotSettings.silentCommands; }
    public void setSilentCommands(boolean v) { BotSettings.silentCommands = v; }

    public boolean nullPortalJoinTeam() { return BotSettings.nullPortalJoinTeam; }
    public void setNullPortalJoinTeam(boolean v) { BotSettings.nullPortalJoinTeam = v; }

    /** A team without its own colour falls back to the global colour. */
    public String nameTagColour() { TeamManager.BotTeam t = team(); return t != null && t.nameTagColour != null ? t.nameTagColour : BotSettings.nameTagColour; }
    /**
     * The getter on the line above treats a null team colour as "no override" and returns the
     * global colour. Setting null in team scope therefore clears the override. Name tags are
     * repainted after every write, team or global, so the change shows at once.
     */
    public void setNameTagColour(String v) { TeamManager.BotTeam t = team(); if (t != null) t.nameTagColour = v; else BotSettings.nameTagColour = v; NameTagPainter.repaint(); }

    public String nullPortalTeam() { return BotSettings.nullPortalTeam; }
    public void setNullPortalTeam(String v) {
        // Null and whitespace-only input both become the empty string and are rejected with
        // IllegalArgumentException. Other input is stored trimmed, so "  red " is saved as "red".
        // This setting is global only.
        String t = v == null ? "" : v.trim();
        if (t.isEmpty()) throw new IllegalArgumentException("Team name can't be empty.");
        BotSettings.nullPortalTeam = t;
    }

    public boolean fastShieldCooldown() { TeamManager.BotTeam t = team(); return t != null ? t.fastShieldCooldown : BotSettings.fastShieldCooldown; }
    public void setFastShieldCooldown(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.fastShieldCooldown = v; else BotSettings.fastShieldCooldown = v; }

    // ── Techniques facade ───────────────────────────────────────────────────────────────────

    public boolean useSpearDash() { return techniqueConfig().spearDash; }
    /**
     * Technique toggles go through techniqueConfig(), so they follow the same team-or-global
     * routing as the fields above. Spear dash writes the field directly, while stun slam and
     * backstab go through setter methods on TechniqueConfig.
     */
    public void setUseSpearDash(boolean v) { techniqueConfig().spearDash = v; }

    public boolean useStunSlam() { return techniqueConfig().stunSlam; }
    public void setUseStunSlam(boolean v) { techniqueConfig().setStunSlam(v); }

    /**
     * Backstab is read through backstabEnabled() rather than a field, so what it returns is
     * decided inside TechniqueConfig.
     */
    public boolean useBackstab() { return techniqueConfig().backstabEnabled(); }
    public void setUseBackstab(boolean v) { techniqueConfig().setBackstab(v); }

    public boolean useWebDrain() { TeamManager.BotTeam t = team(); return t != null ? t.useWebDrain : BotSettings.useWebDrain; }
    public void setUseWebDrain(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.useWebDrain = v; else BotSettings.useWebDrain = v; }

    // chances are percentages, clamped to 0..100
    public int webDrainChance() { TeamManager.BotTeam t = team(); return t != null ? t.webDrainChance : BotSettings.webDrainChance; }
    /**
     * The input is clamped before it is stored: 150 becomes 100 and -5 becomes 0. The getter
     * returns the stored value without checking it again.
     */
    public void setWebDrainChance(int v) { TeamManager.BotTeam t = team(); int c = Math.max(0, Math.min(100, v)); if (t != null) t.webDrainChance = c; else BotSettings.webDrainChance = c; }

    public int jumpResetChance() { TeamManager.BotTeam t = team(); return t != null ? t.jumpResetChance : BotSettings.jumpResetChance; }
    /**
     * Same 0..100 clamp as the web-drain chance; for example, 250 is stored as 100.
     */
    public void setJumpResetChance(int v) { TeamManager.BotTeam t = team(); int c = Math.max(0, Math.min(100, v)); if (t != null) t.jumpResetChance = c; else BotSettings.jumpResetChance = c; }

    public int counterStunChance() { TeamManager.BotTeam t = team(); return t != null ? t.counterStunChance : BotSettings.counterStunChance; }
    /**
     * Same 0..100 clamp; a value already inside the range, such as 42, is stored unchanged.
     */
    public void setCounterStunChance(int v) { TeamManager.BotTeam t = team(); int c = Math.max(0, Math.min(100, v)); if (t != null) t.counterStunChance = c; else BotSettings.counterStunChance = c; }

    public int stunSlamChance() { return difficultyParams().stunSlamChance; }
    /**
     * The chance lives inside the scope's DifficultyParams and is changed in place, clamped to
     * 0..100. A later setDifficulty replaces that params object, so this value reverts to the
     * preset's value.
     */
    public void setStunSlamChance(int v) { difficultyParams().stunSlamChance = Math.max(0, Math.min(100, v)); }

    public boolean shieldOnMaceDive() { TeamManager.BotTeam t = team(); return t != null ? t.shieldOnMaceDive : BotSettings.shieldOnMaceDive; }
    public void setShieldOnMaceDive(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.shieldOnMaceDive = v; else BotSettings.shieldOnMaceDive = v; }

    /**
     * Returns the team's or global TechniqueConfig object itself. Every technique getter and
     * setter in this class reads or changes that shared object in place.
     */
    public TechniqueConfig techniqueConfig() { TeamManager.BotTeam t = team(); return t != null ? t.techniques : BotSettings.techniques; }

    public TechniqueConfig.PearlCatchVariant pearlCatchType() { return techniqueConfig().pearlCatchVariant; }
    /**
     * The public name "pearl catch type" maps onto the config field pearlCatchVariant.
     */
    public void setPearlCatchType(TechniqueConfig.PearlCatchVariant v) { techniqueConfig().pearlCatchVariant = v; }

    public boolean usePearlCatch() { return techniqueConfig().pearlCatch; }
    public void setUsePearlCatch(boolean v) { techniqueConfig().pearlCatch = v; }

    public boolean elytraGlide() { return techniqueConfig().pearlCatchGlide; }
    /**
     * "Elytra glide" is stored as the pearlCatchGlide field of the technique config, so it is tied
     * to the pearl-catch settings.
     */
    public void setElytraGlide(boolean v) { techniqueConfig().pearlCatchGlide = v; }

    public boolean useCobwebs() { TeamManager.BotTeam t = team(); return t != null ? t.useCobwebs : BotSettings.useCobwebs; }
    public void setUseCobwebs(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.useCobwebs = v; else BotSettings.useCobwebs = v; }

    public boolean riptideAnywhere() { TeamManager.BotTeam t = team(); return t != null ? t.riptideAnywhere : BotSettings.riptideAnywhere; }
    public void setRiptideAnywhere(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.riptideAnywhere = v; else BotSettings.riptideAnywhere = v; }

    public boolean useElytraMace() { TeamManager.BotTeam t = team(); return t != null ? t.useElytraMace : BotSettings.useElytraMace; }
    public void setUseElytraMace(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.useElytraMace = v; else BotSettings.useElytraMace = v; }

    public boolean useElytraSpear() { TeamManager.BotTeam t = team(); return t != null ? t.useElytraSpear : BotSettings.useElytraSpear; }
    public void setUseElytraSpear(boolean v) { TeamManager.BotTeam t = team(); if (t != null) t.useElytraSpear = v; else BotSettings.useElytraSpear = v; }

    /** autoTarget reconciliation: when no target mode remains on, autoTarget is meaningless — clear it
     *  so the stored state stays coherent. */
    public void reconcileAutoTarget() {
        // All three flags are read through this scope, so team scope checks the team's values. For
        // example, with players, bots and mobs all false, autoTarget is forced to false. If any
        // one is true, autoTarget is left as it is and is never switched on here.
        if (!targetPlayers() && !targetBots() && !targetMobs()) {
            setAutoTarget(false);
        }
    }

    /** Saves the current settings via {@link SettingsPersistence}. */
    public void persist(MinecraftServer server) {
        // The scope is ignored: SettingsPersistence.save receives only the server. None of the
        // setters above save, so changes made through this class last only if this is called
        // afterwards.
        SettingsPersistence.save(server);
    }
}
