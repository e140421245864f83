/*
 * Builds the /tellarix command tree with Brigadier and registers it through the Fabric command
 * registration event. register() gathers twelve section builders and attaches their literal
 * subcommands, in order, under one root; the bare root prints the subcommand list. Each executes
 * lambda reads its arguments with str or opt and resolves bots, teams, kits or pools through
 * lookup helpers, which report their own failures and return null. It then hands off to an
 * existing handler or opens a menu. Confirmations go through done, which obeys the silent setting,
 * and failures go through fail, which always answers the real source.
 */
package tellarix.command;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Function;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2277;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;
import net.minecraft.server.MinecraftServer;

import tellarix.BotSettings;
import tellarix.DifficultyParams;
import tellarix.EffectiveSettings;
import tellarix.SettingsPersistence;
import tellarix.bot.BotManager;
import tellarix.bot.ai.FollowFormation;
import tellarix.bot.loadout.RandomGearConfig;
import tellarix.bot.loadout.RandomGearGenerator;
import tellarix.combat.CombatRecorder;
import tellarix.gui.InventoryViewMenu;
import tellarix.gui.KitListMenu;
import tellarix.gui.KitPreviewMenu;
import tellarix.gui.TeamBuilderMenu;
import tellarix.gui.TeamTargetsMenu;
import tellarix.gui.TellaRixSettingsMenu;
import tellarix.kit.KitCli;
import tellarix.kit.KitManager;
import tellarix.march.TeamMarch;
import tellarix.name.NamePoolStorage;
import tellarix.nick.SkinStorage;
import tellarix.nick.TeamSkinCli;
import tellarix.path.BotPath;
import tellarix.path.PathCli;
import tellarix.path.PathManager;
import tellarix.settings.GameplaySettingsScope;
import tellarix.settings.SettingsCli;
import tellarix.settings.TechniquesCli;
import tellarix.spawn.SpawnArea;
import tellarix.team.TeamManager;

/**
 * The {@code /tellarix} command tree. Each subcommand calls the handler that already exists
 * (SettingsCli, TechniquesCli, KitCli, PathCli, TeamSkinCli, BotManager, ...) or opens the existing
 * menu; only the few with no handler (difficulty knobs, createkit, teamjoin, alliances, ...) are
 * written out here. No permission checks: the mod has none.
 *
 * <p>Two settings only this layer can honour: {@code silent} runs every command that changes
 * something with a silenced source, so no confirmation reaches chat (queries such as lists still
 * answer); {@code advancedspawn} gates the positioned spawn and {@code teammass_spawn}.
 */
public final class TellaRixCommand {
    private TellaRixCommand() {}

    /** Opens a menu for the player running the command, given the server. */
    private interface MenuFactory {
        /**
         * Gets the window id and player inventory from the menu provider, plus the server captured
         * in open, so each factory lambda can simply pass along what its menu constructor needs.
         */
        class_1703 create(int id, class_1661 inv, MinecraftServer server);
    }

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // The bare root prints usage. The dispatcher is captured here so usage can walk the
            // finished tree when it runs, after every section below has been attached.
            LiteralArgumentBuilder<class_2168> root = lit("tellarix").executes(ctx -> usage(ctx, dispatcher));
            // The order of this list is the order in which subcommands are attached to the root,
            // and so the order the bare command lists them in.
            for (List<LiteralArgumentBuilder<class_2168>> section : List.of(settingsNodes(), difficultyNodes(),
                    kitNodes(), kitIdNodes(), pathNodes(), teamNodes(), teamMiscNodes(), spawnNodes(), orderNodes(),
                    followNodes(), marchNodes(), miscNodes())) {
                // Each section returns finished literal builders, and attaching them one by one
                // keeps the sections apart from each other and from the root.
                for (LiteralArgumentBuilder<class_2168> sub : section) root.then(sub);
            }
            // Registering the fully built root once makes every attached subcommand reachable as
            // /tellarix followed by its name.
            dispatcher.register(root);
        });
    }

    // ── Settings, techniques, difficulty ────────────────────────────────────────────

    private static List<LiteralArgumentBuilder<class_2168>> settingsNodes() {
        // The global forms use GlobalSettingsScope.global(). The team forms take the team name as
        // their first argument and build a scope from it for the menu, the list and single
        // settings. techniques is attached under its literal and under the team argument alike.
        return List.of(
                lit("settings").executes(ctx -> open(ctx, "TellaRix Settings",
                                (id, inv, s) -> new TellaRixSettingsMenu(id, inv)))
                        .then(lit("list").executes(ctx -> SettingsCli.listAll(ctx.getSource(), GameplaySettingsScope.global())))
                        .then(setting(ctx -> GameplaySettingsScope.global())),
                lit("teamsettings").then(team("team")
                        .executes(ctx -> existingTeam(ctx) == null ? 0 : open(ctx, "Team settings: " + str(ctx, "team"),
                                (id, inv, s) -> new TellaRixSettingsMenu(id, inv, str(ctx, "team"))))
                        .then(lit("list").executes(ctx -> SettingsCli.listAll(ctx.getSource(), teamScope(ctx))))
                        .then(setting(TellaRixCommand::teamScope))),
                techniques(lit("techniques"), false),
                lit("teamtechniques").then(techniques(team("team"), true)));
    }

    /** {@code <setting>} shows it, {@code <setting> <value>} sets it; the value may hold spaces ("4 hearts"). */
    private static RequiredArgumentBuilder<class_2168, String> setting(Function<CommandContext<class_2168>, GameplaySettingsScope> scope) {
        // The value suggestions depend on the setting already typed, which is read back from the
        // partial context. Showing a setting answers the real source because it is a query.
        // Applying one reports through out, so silent mode hides the confirmation.
        return arg("setting", StringArgumentType.word())
                .suggests((c, b) -> SettingsCli.suggestSettings(c.getSource(), b))
                .executes(ctx -> SettingsCli.showOne(ctx.getSource(), scope.apply(ctx), str(ctx, "setting")))
                .then(arg("value", StringArgumentType.greedyString())
                        .suggests((c, b) -> SettingsCli.suggestValues(c.getSource(), b, str(c, "setting")))
                        .executes(ctx -> SettingsCli.apply(out(ctx), scope.apply(ctx), str(ctx, "setting"), str(ctx, "value"))));
    }

    private static GameplaySettingsScope teamScope(CommandContext<class_2168> ctx) {
        // Builds the scope straight from the raw team argument. Commands that must refuse an
        // unknown team call existingTeam before they get here.
        return GameplaySettingsScope.forTeam(str(ctx, "team"));
    }

    /**
     * The techniques grammar under {@code parent}: list, info, {@code <name> <value>} and
     * {@code <name> variant <v>}. A team scope needs the team to exist, since TechniquesCli would
     * otherwise edit the global config.
     */
    private static <B extends ArgumentBuilder<class_2168, B>> B techniques(B parent, boolean team) {
        // With team on, an unknown team makes the scope null, and existingTeam has already told
        // the source why. scoped then returns 0 without calling TechniquesCli. For example,
        // teamtechniques Red list with no team Red gives one error and result 0.
        Function<CommandContext<class_2168>, GameplaySettingsScope> scope = ctx ->
                !team ? GameplaySettingsScope.global() : existingTeam(ctx) == null ? null : teamScope(ctx);
        // The parent is generic so that one grammar can hang off a literal or a required argument.
        // Under a name, the variant literal and the one-word value are siblings, and Brigadier
        // prefers a matching literal, so the word variant is read as the literal.
        return parent
                .then(lit("list").executes(ctx -> scoped(scope.apply(ctx), s -> TechniquesCli.listAll(ctx.getSource(), s))))
                .then(lit("info").then(arg("name", StringArgumentType.word()).suggests((c, b) -> TechniquesCli.suggestKeys(b))
                        .executes(ctx -> scoped(scope.apply(ctx), s -> TechniquesCli.showOne(ctx.getSource(), s, str(ctx, "name"))))))
                .then(arg("name", StringArgumentType.word()).suggests((c, b) -> TechniquesCli.suggestKeys(b))
                        .then(lit("variant").then(arg("variant", StringArgumentType.word())
                                .suggests((c, b) -> TechniquesCli.suggestVariants(str(c, "name"), b))
                                .executes(ctx -> scoped(scope.apply(ctx),
                                        s -> TechniquesCli.applyVariant(out(ctx), s, str(ctx, "name"), str(ctx, "variant"))))))
                        .then(arg("value", StringArgumentType.word())
                                .suggests((c, b) -> TechniquesCli.suggestState(str(c, "name"), b))
                                .executes(ctx -> scoped(scope.apply(ctx),
                                        s -> TechniquesCli.apply(out(ctx), s, str(ctx, "name"), str(ctx, "value"))))));
    }

    private static int scoped(GameplaySettingsScope scope, Function<GameplaySettingsScope, Integer> run) {
        // A null scope yields Brigadier's failure result 0. Otherwise the handler's own result is
        // passed through unchanged.
        return scope == null ? 0 : run.apply(scope);
    }

    /** The global difficulty: the knobs of DifficultyParams by their saved names. */
    private static List<LiteralArgumentBuilder<class_2168>> difficultyNodes() {
        // The knob names come from a live snapshot of DifficultyParams, so the list and the
        // suggestions always match the knobs writeTo currently emits.
        return List.of(lit("difficulty")
                .then(lit("list").executes(ctx -> {
                    // Listing is a query, so every line goes to the real source rather than
                    // through out, and it still answers while silent mode is on.
                    class_2168 src = ctx.getSource();
                    reply(src, "Difficulty (global): preset §f" + lower(GameplaySettingsScope.global().difficulty()));
                    JsonObject knobs = knobs();
                    for (String k : knobs.keySet()) src.method_9226(() -> text("  §e" + k + "§r = §f" + knobs.get(k)), false);
                    src.method_9226(() -> text("§8Use §e/tellarix difficulty <knob> <value>§8 to change."), false);
                    // The command result is the number of knobs listed, for example 12 when
                    // writeTo emits twelve keys.
                    return knobs.size();
                }))
                .then(word("knob", s -> knobs().keySet()).then(arg("value", StringArgumentType.word()).executes(ctx -> {
                    JsonObject knobs = knobs();
                    // Knob names match case-insensitively. The loop does not stop at the first
                    // match, so if two keys differed only in case the later one would be used.
                    String key = null;
                    for (String k : knobs.keySet()) if (k.equalsIgnoreCase(str(ctx, "knob"))) key = k;
                    if (key == null) return fail(ctx, "Unknown knob '§e" + str(ctx, "knob")
                            + "§r'. Run §e/tellarix difficulty list§r for all knobs.");
                    // The old value comes from the snapshot taken before the change, so the reply
                    // can show the old and new values side by side.
                    JsonElement before = knobs.get(key);
                    // Whole-number knobs (ticks, ms, percent, level) are saved as integers.
                    boolean whole = before.getAsNumber() instanceof Integer;
                    // The change object holds only this one key, so readFrom receives a single
                    // knob. A knob saved as Integer 20 with input 25 becomes {key: 25}. With input
                    // 2.5, parseInt throws and the source is told a whole number was expected.
                    JsonObject change = new JsonObject();
                    try {
                        if (whole) change.addProperty(key, Integer.parseInt(str(ctx, "value")));
                        else change.addProperty(key, Double.parseDouble(str(ctx, "value")));
                    } catch (NumberFormatException e) {
                        return fail(ctx, "Invalid " + (whole ? "whole number" : "number") + " '§e" + str(ctx, "value")
                                + "§r' for §e" + key + "§r.");
                    }
                    // Applied to the live global DifficultyParams before persisting, so the save
                    // writes the new value.
                    GameplaySettingsScope.global().difficultyParams().readFrom(change);
                    persist(ctx);
                    // The new value is read back through a fresh snapshot rather than echoed from
                    // the input, so the reply shows what DifficultyParams now holds.
                    return done(ctx, "global §e" + key + "§r: §f" + before + " §7→ §f" + knobs().get(key));
                }))));
    }

    /**
     * Serializes the current global knobs into a new object on each call. Its key set drives the
     * list output, the knob suggestions and the name lookup in the setter.
     */
    private static JsonObject knobs() {
        JsonObject o = new JsonObject();
        GameplaySettingsScope.global().difficultyParams().writeTo(o);
        return o;
    }

    // ── Kits ────────────────────────────────────────────────────────────────────────

    private static List<LiteralArgumentBuilder<class_2168>> kitNodes() {
        // Most kit subcommands open a KitListMenu in a given mode when given no argument, and call
        // KitCli when given a kit name. Changes report through out, while the list forms answer
        // the real source.
        return List.of(
                lit("createkit").then(arg("name", StringArgumentType.word()).executes(ctx -> {
                    // createkit captures the runner's own inventory, so player() refuses a console
                    // source before anything is saved.
                    class_3222 player = player(ctx);
                    if (player == null) return 0;
                    String name = str(ctx, "name");
                    // An existing kit name is refused, so createkit never overwrites a kit. The
                    // message points to updatekit for recapturing one.
                    if (KitManager.exists(server(ctx), name)) return fail(ctx, "Kit '§e" + name
                            + "§r' already exists. Use §e/tellarix updatekit " + name + "§r to recapture it.");
                    // The reply shows the name as KitManager.sanitize turns it and the item count
                    // read back from the saved kit, not from the player's inventory.
                    KitManager.save(server(ctx), player, name);
                    return done(ctx, "Saved kit §e" + KitManager.sanitize(name) + "§r from your inventory (§f"
                            + KitManager.countItems(server(ctx), name) + "§r item(s)).");
                })),
                lit("givekit").executes(ctx -> kitMenu(ctx, "Give a Kit", KitListMenu.Mode.GIVE))
                        .then(lit("list").executes(ctx -> KitCli.listKits(ctx.getSource(), server(ctx))))
                        .then(kit().then(target("player").executes(ctx -> BotTargetArgument.runForEach(ctx, "player",
                                n -> KitCli.giveToPlayer(out(ctx), server(ctx), str(ctx, "kit"), n))))),
                lit("deletekit").executes(ctx -> kitMenu(ctx, "Delete a Kit", KitListMenu.Mode.DELETE))
                        .then(lit("list").executes(ctx -> KitCli.listKits(ctx.getSource(), server(ctx))))
                        .then(kit().executes(ctx -> KitCli.deleteKit(out(ctx), server(ctx), str(ctx, "kit")))),
                lit("giveallkit").executes(ctx -> kitMenu(ctx, "Give a Kit to Everyone", KitListMenu.Mode.GIVE_ALL))
                        .then(kit().executes(ctx -> KitCli.giveToAll(out(ctx), server(ctx), str(ctx, "kit")))),
                lit("giveteamkit").then(team("team")
                        .executes(ctx -> existingTeam(ctx) == null ? 0 : open(ctx, "Give a Kit to " + str(ctx, "team"),
                                (id, inv, s) -> new KitListMenu(id, inv, s, str(ctx, "team"))))
                        .then(kit().executes(ctx -> KitCli.giveToTeam(out(ctx), server(ctx), str(ctx, "team"), str(ctx, "kit"))))),
                lit("updatekit").then(kit().executes(ctx -> KitCli.updateKit(out(ctx), server(ctx), str(ctx, "kit")))),
                lit("renamekit").then(kit().then(arg("to", StringArgumentType.word()).executes(ctx -> {
                    // rename returns null on success and a reason otherwise. The reason is passed
                    // to fail unchanged, so the wording comes from KitManager.
                    String why = KitManager.rename(server(ctx), str(ctx, "kit"), str(ctx, "to"));
                    if (why != null) return fail(ctx, why);
                    // The old name is shown as typed and the new one as sanitize turns it.
                    return done(ctx, "Renamed kit §e" + str(ctx, "kit") + "§r to §e" + KitManager.sanitize(str(ctx, "to")) + "§r.");
                }))),
                lit("kiticon").executes(ctx -> kitMenu(ctx, "§6Kit Icons", KitListMenu.Mode.ICON)),
                lit("previewkit").then(kit().executes(ctx -> knownKit(ctx) == null ? 0 : open(ctx, "Kit: " + str(ctx, "kit"),
                        (id, inv, s) -> new KitPreviewMenu(id, inv, s, str(ctx, "kit"), 0)))));
    }

    /** Kit IDs: share a kit as text and bring one in, for oneself, everyone or a team. */
    private static List<LiteralArgumentBuilder<class_2168>> kitIdNodes() {
        // getkitid with a kit name answers the real source because it is a query. The give and
        // import forms report through out.
        return List.of(
                lit("getkitid").executes(ctx -> kitMenu(ctx, "Get a Kit ID", KitListMenu.Mode.GET_ID))
                        .then(kit().executes(ctx -> KitCli.getKitId(ctx.getSource(), server(ctx), str(ctx, "kit")))),
                lit("givekitid").then(kitId().executes(ctx -> KitCli.giveKitId(out(ctx), server(ctx), str(ctx, "id")))),
                lit("importkitid").then(kitId().executes(ctx -> {
                    // importKitId returns the name the kit was saved under, or null after
                    // reporting its own error, so a null simply becomes result 0 here.
                    String saved = KitCli.importKitId(out(ctx), server(ctx), str(ctx, "id"));
                    if (saved == null) return 0;
                    // The item count is read from the saved kit, so it shows what was actually
                    // imported.
                    return done(ctx, "Imported kit as §e" + saved + "§r (§f" + KitManager.countItems(server(ctx), saved) + "§r item(s)).");
                })),
                lit("giveallkitid").then(kitId().executes(ctx -> KitCli.giveAllKitId(out(ctx), server(ctx), str(ctx, "id")))),
                lit("giveteamkitid").then(team("team").then(kitId()
                        .executes(ctx -> KitCli.giveTeamKitId(out(ctx), server(ctx), str(ctx, "team"), str(ctx, "id"))))));
    }

    /**
     * All kit list menus are built the same way. Only the title and the mode handed to KitListMenu
     * differ.
     */
    private static int kitMenu(CommandContext<class_2168> ctx, String title, KitListMenu.Mode mode) {
        return open(ctx, title, (id, inv, s) -> new KitListMenu(id, inv, s, mode));
    }

    /**
     * Returns the kit name when KitManager knows it, or null after a failure that points to
     * givekit list. previewkit turns that null into result 0 without opening a menu.
     */
    private static String knownKit(CommandContext<class_2168> ctx) {
        String kit = str(ctx, "kit");
        if (KitManager.exists(server(ctx), kit)) return kit;
        fail(ctx, "Kit '§e" + kit + "§r' not found. Run §e/tellarix givekit list§r.");
        return null;
    }

    // ── Paths ───────────────────────────────────────────────────────────────────────

    private static List<LiteralArgumentBuilder<class_2168>> pathNodes() {
        // Every path subcommand passes the raw path name to PathCli, which does its own lookup.
        // The mode and walk words are suggested from the lower-cased enum constants. Point indexes
        // for remove start at 1.
        return List.of(lit("path")
                .then(lit("create").then(arg("name", StringArgumentType.word()).executes(ctx -> PathCli.create(out(ctx), str(ctx, "name")))))
                .then(lit("add").then(path().executes(ctx -> PathCli.add(out(ctx), str(ctx, "path")))))
                .then(lit("remove").then(path().then(arg("index", IntegerArgumentType.integer(1))
                        .executes(ctx -> PathCli.removePoint(out(ctx), str(ctx, "path"), IntegerArgumentType.getInteger(ctx, "index"))))))
                .then(lit("delete").then(path().executes(ctx -> PathCli.delete(out(ctx), str(ctx, "path")))))
                .then(lit("list").executes(ctx -> PathCli.list(ctx.getSource())))
                .then(lit("info").then(path().executes(ctx -> PathCli.info(ctx.getSource(), str(ctx, "path")))))
                .then(lit("mode").then(path().then(word("mode", s -> lower(BotPath.Mode.values()))
                        .executes(ctx -> PathCli.mode(out(ctx), str(ctx, "path"), str(ctx, "mode"))))))
                .then(lit("walk").then(path().then(word("walk", s -> lower(BotPath.Walk.values()))
                        .executes(ctx -> PathCli.walk(out(ctx), str(ctx, "path"), str(ctx, "walk"))))))
                .then(lit("show").then(path().executes(ctx -> PathCli.show(out(ctx), str(ctx, "path")))))
                .then(lit("follow").then(path().then(target("bots").executes(ctx -> eachBot(ctx,
                        b -> PathCli.assign(out(ctx), str(ctx, "path"), b))))))
                .then(lit("spread").then(path().then(target("bots").executes(ctx -> {
                    // Each bot joins at its own share of the path, so the list is resolved first.
                    List<String> bots = botNames(ctx);
                    // spread resolves the bot list once so each call gets the bot's index and the
                    // total. With three bots the calls receive (0, 3), (1, 3) and (2, 3).
                    if (bots == null) return 0;
                    for (int i = 0; i < bots.size(); i++) PathCli.spread(out(ctx), str(ctx, "path"), bots.get(i), i, bots.size());
                    // The result is the number of bots given a share of the path.
                    return bots.size();
                }))))
                .then(lit("stop").then(target("bots").executes(ctx -> eachBot(ctx, b -> PathCli.stop(out(ctx), b))))));
    }

    // ── Teams ───────────────────────────────────────────────────────────────────────

    private static List<LiteralArgumentBuilder<class_2168>> teamNodes() {
        // team and teammembers open the same TeamBuilderMenu, the second with its extra true flag.
        // teamtargets needs the team to exist first. The bare teamjoin only lists the known teams.
        return List.of(
                lit("team").then(team("team").executes(ctx -> open(ctx, "Team: " + str(ctx, "team"),
                        (id, inv, s) -> new TeamBuilderMenu(id, inv, s, str(ctx, "team"))))),
                lit("teammembers").then(team("team").executes(ctx -> open(ctx, "Team members: " + str(ctx, "team"),
                        (id, inv, s) -> new TeamBuilderMenu(id, inv, s, str(ctx, "team"), true)))),
                lit("teamtargets").then(team("team").executes(ctx -> existingTeam(ctx) == null ? 0
                        : open(ctx, "Team targets: " + str(ctx, "team"), (id, inv, s) -> new TeamTargetsMenu(id, inv, s, str(ctx, "team"))))),
                lit("teamjoin").executes(ctx -> TeamManager.teamNames().isEmpty()
                                ? fail(ctx, "No teams yet. Make one with §e/tellarix team <name>§r.")
                                : reply(ctx.getSource(), "Teams: §e" + String.join("§7, §e", TeamManager.teamNames())
                                        + "§r. Join one with §e/tellarix teamjoin <team>§r."))
                        .then(team("team").executes(ctx -> {
                            // teamjoin adds the person running the command, not a bot, so it needs
                            // a player source and an existing team before anything changes.
                            class_3222 player = player(ctx);
                            if (player == null || existingTeam(ctx) == null) return 0;
                            // The player is stored in the team by name.
                            TeamManager.addPlayerToTeam(str(ctx, "team"), player.method_5477().getString());
                            persist(ctx);
                            return done(ctx, "You joined team §e" + str(ctx, "team") + "§r.");
                        })),
                lit("teamadd").then(team("team").then(target("bots").executes(ctx -> {
                    // teamadd gives the resolved bot list to TeamManager and reports the count
                    // addBotsToTeam returns, not the length of the list.
                    List<String> bots = botNames(ctx);
                    if (bots == null) return 0;
                    int added = TeamManager.addBotsToTeam(str(ctx, "team"), bots);
                    persist(ctx);
                    return done(ctx, "Added §f" + added + "§r bot(s) to team §e" + str(ctx, "team") + "§r.");
                }))),
                lit("teamremove").then(team("team").then(target("bots").executes(ctx -> {
                    // The team is checked before bots are resolved, so a bad team name gives a
                    // single message instead of per-bot errors.
                    if (existingTeam(ctx) == null) return 0;
                    List<String> bots = botNames(ctx);
                    if (bots == null) return 0;
                    int removed = TeamManager.removeBotsFromTeam(str(ctx, "team"), bots);
                    persist(ctx);
                    return done(ctx, "Removed §f" + removed + "§r bot(s) from team §e" + str(ctx, "team") + "§r.");
                }))),
                lit("teamally").then(team("team").then(team("other").executes(ctx -> {
                    // Both teams must exist. The check short-circuits, so only the first missing
                    // team is reported.
                    if (existingTeam(ctx) == null || existingTeam(ctx, "other") == null) return 0;
                    // A false from addAlliance covers both an existing alliance and a team paired
                    // with itself, as the message tells the user.
                    if (!TeamManager.addAlliance(str(ctx, "team"), str(ctx, "other"))) return fail(ctx,
                            "§e" + str(ctx, "team") + "§r and §e" + str(ctx, "other") + "§r are already allies (or the same team).");
                    persist(ctx);
                    return done(ctx, "Teams §e" + str(ctx, "team") + "§r and §e" + str(ctx, "other") + "§r are now allies.");
                }))),
                lit("teamunally").then(team("team")
                        .executes(ctx -> {
                            if (existingTeam(ctx) == null) return 0;
                            // The bare teamunally form drops every alliance of the team and
                            // reports how many were removed.
                            int n = TeamManager.clearAlliances(str(ctx, "team"));
                            persist(ctx);
                            return done(ctx, "Team §e" + str(ctx, "team") + "§r left §f" + n + "§r alliance(s).");
                        })
                        .then(team("other").executes(ctx -> {
                            // The two-team form relies only on removeAlliance's boolean to choose
                            // between the success and failure messages.
                            if (!TeamManager.removeAlliance(str(ctx, "team"), str(ctx, "other"))) return fail(ctx,
                                    "§e" + str(ctx, "team") + "§r and §e" + str(ctx, "other") + "§r are not allies.");
                            persist(ctx);
                            return done(ctx, "Teams §e" + str(ctx, "team") + "§r and §e" + str(ctx, "other") + "§r are no longer allies.");
                        }))));
    }

    /** Team skins and a team's name pool. */
    private static List<LiteralArgumentBuilder<class_2168>> teamMiscNodes() {
        return List.of(
                lit("teamskin")
                        .then(lit("set").then(team("team").then(word("skin", s -> SkinStorage.list(s.method_9211(), SkinStorage.TEAM_DIR))
                                .executes(ctx -> TeamSkinCli.set(out(ctx), str(ctx, "team"), str(ctx, "skin"))))))
                        .then(lit("clear").then(team("team").executes(ctx -> TeamSkinCli.clear(out(ctx), str(ctx, "team")))))
                        .then(lit("list").executes(ctx -> TeamSkinCli.list(ctx.getSource()))),
                lit("teamnamepool").then(team("team")
                        .executes(ctx -> {
                            // The bare teamnamepool form resets the team to the global pool. An
                            // empty namePool is the value used for that, as the reply states.
                            TeamManager.BotTeam team = existingTeam(ctx);
                            if (team == null) return 0;
                            team.namePool = "";
                            persist(ctx);
                            return done(ctx, "Team §e" + team.getName() + "§r now takes bot names from the global pool.");
                        })
                        .then(pool().executes(ctx -> {
                            TeamManager.BotTeam team = existingTeam(ctx);
                            // Both lookups run before the null check, so each failure is reported.
                            // With an unknown team and a broken pool, the source gets two
                            // messages.
                            NamePoolStorage.LoadResult pool = loadPool(ctx);
                            if (team == null || pool == null) return 0;
                            // The pool name is stored as typed, but only after loadPool has shown
                            // that it loads.
                            team.namePool = str(ctx, "pool");
                            persist(ctx);
                            return done(ctx, "Team §e" + team.getName() + "§r now takes bot names from pool §e"
                                    + str(ctx, "pool") + "§r (§f" + pool.names().size() + "§r names).");
                        }))),
                lit("namepool")
                        .then(lit("list").executes(ctx -> {
                            // Lists the pool files on the server and names the global pool,
                            // showing NamePoolStorage.STANDARD when the setting is blank.
                            List<String> pools = NamePoolStorage.list(server(ctx));
                            return reply(ctx.getSource(), "Name pools in §e" + NamePoolStorage.DIR + "/§r: §f"
                                    + (pools.isEmpty() ? "none" : String.join("§7, §f", pools)) + "§r. Global pool: §e"
                                    + (BotSettings.namePool.isBlank() ? NamePoolStorage.STANDARD : BotSettings.namePool) + "§r.");
                        }))
                        .then(pool().executes(ctx -> {
                            // The global pool changes only after a successful load, so this
                            // command never activates a pool that fails to load.
                            NamePoolStorage.LoadResult pool = loadPool(ctx);
                            if (pool == null) return 0;
                            BotSettings.namePool = str(ctx, "pool");
                            persist(ctx);
                            return done(ctx, "Bots now take names from pool §e" + str(ctx, "pool") + "§r (§f"
                                    + pool.names().size() + "§r names).");
                        })));
    }

    /** The named pool loaded, or null after showing why it can't be used. */
    private static NamePoolStorage.LoadResult loadPool(CommandContext<class_2168> ctx) {
        // load reports ok or gives error text. That text is shown through fail as it is.
        NamePoolStorage.LoadResult pool = NamePoolStorage.load(server(ctx), str(ctx, "pool"));
        if (pool.ok()) return pool;
        fail(ctx, pool.error());
        return null;
    }

    /**
     * Most team commands name their argument team. The two-team commands also check other through
     * the overload below.
     */
    private static TeamManager.BotTeam existingTeam(CommandContext<class_2168> ctx) {
        return existingTeam(ctx, "team");
    }

    /** The team the argument names, or null after telling the source there is none. */
    private static TeamManager.BotTeam existingTeam(CommandContext<class_2168> ctx, String argName) {
        // The failure is sent before returning, so callers can turn null into 0 without a message
        // of their own.
        TeamManager.BotTeam team = TeamManager.get(str(ctx, argName));
        if (team == null) fail(ctx, "No team named '§e" + str(ctx, argName) + "§r'.");
        return team;
    }

    // ── Spawning ────────────────────────────────────────────────────────────────────

    private static List<LiteralArgumentBuilder<class_2168>> spawnNodes() {
        // spawn with no name passes null to BotManager. spawn with a name uses the default
        // placement. The form with a position and a kit is allowed only when advancedspawn is on.
        // teammass_spawn requires an amount of at least 1 and the same setting.
        return List.of(
                lit("spawn").executes(ctx -> BotManager.spawnCommand(out(ctx), null))
                        .then(arg("name", StringArgumentType.word())
                                .executes(ctx -> BotManager.spawnCommand(out(ctx), str(ctx, "name")))
                                .then(arg("pos", class_2277.method_9737()).then(kit().executes(ctx -> advancedSpawn(ctx)
                                        ? BotManager.spawnCommand(out(ctx), str(ctx, "name"), class_2277.method_9736(ctx, "pos"), str(ctx, "kit"))
                                        : 0)))),
                lit("teammass_spawn").then(team("team").then(arg("amount", IntegerArgumentType.integer(1)).then(kit()
                        .executes(ctx -> advancedSpawn(ctx) ? BotManager.teamMassSpawn(out(ctx), str(ctx, "team"),
                                IntegerArgumentType.getInteger(ctx, "amount"), str(ctx, "kit")) : 0)))),
                lit("spawnarea").executes(ctx -> reply(ctx.getSource(), "Spawn area: §f" + SpawnArea.describe()))
                        .then(lit("set").then(arg("from", class_2277.method_9737()).then(arg("to", class_2277.method_9737()).executes(ctx -> {
                            // The area is saved with the dimension the command runs in, so it is
                            // tied to that world.
                            SpawnArea.set(dimension(ctx.getSource().method_9225()), class_2277.method_9736(ctx, "from"),
                                    class_2277.method_9736(ctx, "to"));
                            persist(ctx);
                            return done(ctx, "Spawn area set: §f" + SpawnArea.describe());
                        }))))
                        .then(lit("clear").executes(ctx -> {
                            // Clearing is persisted like setting, and the reply says spawns fall
                            // back to the command's location.
                            SpawnArea.clear();
                            persist(ctx);
                            return done(ctx, "Spawn area cleared; bots spawn where the command is run.");
                        })));
    }

    /** The advanced spawn forms are refused, with a message even when {@code silent} is on, unless {@code advancedspawn} is on. */
    private static boolean advancedSpawn(CommandContext<class_2168> ctx) {
        // The setting is read each time the command runs, so switching advancedspawn on takes
        // effect for the next command without registering anything again.
        if (GameplaySettingsScope.global().advancedSpawn()) return true;
        fail(ctx, "§cThis spawn form is off.§r Turn it on with §e/tellarix settings advancedspawn on§r.");
        return false;
    }

    // ── Bot orders ──────────────────────────────────────────────────────────────────

    private static List<LiteralArgumentBuilder<class_2168>> orderNodes() {
        // Each bot order resolves its bots through eachBot, reports once per bot and returns the
        // number of bots named. A bad extra argument is refused once, before any bot is touched.
        return List.of(
                lit("kill").then(target("bots").executes(ctx -> eachBot(ctx, n -> {
                    // Only removals that succeed are confirmed. The command result is still the
                    // number of bots named.
                    if (BotManager.kill(server(ctx), n)) done(ctx, "Removed bot §e" + n + "§r.");
                }))),
                lit("killall").executes(ctx -> {
                    // killall counts only successful removals, so the reply can show 0 when no bot
                    // was removed.
                    int n = 0;
                    for (String bot : BotManager.getBotNames()) if (BotManager.kill(server(ctx), bot)) n++;
                    return done(ctx, "Removed §f" + n + "§r bot(s).");
                }),
                lit("attack").then(target("bots").then(target("target").executes(ctx -> {
                    // The target is resolved once before the loop. If no player matches, eachBot
                    // never runs and the result is 0.
                    String target = targetName(ctx);
                    return target == null ? 0 : eachBot(ctx, n -> {
                        // Each bot that is refused gets its own failure line, even in silent mode,
                        // while successes go through done.
                        if (BotManager.forceTarget(n, target)) done(ctx, "§e" + n + "§r is hunting §e" + target + "§r.");
                        else fail(ctx, "§e" + n + "§r can't attack §e" + target + "§r (only online players who are not bots, itself or allies).");
                    });
                }))),
                lit("lookat").then(target("bots").then(target("target").executes(ctx -> {
                    String target = targetName(ctx);
                    return target == null ? 0 : eachBot(ctx, n -> {
                        // lookat sets the target without a check of its own and confirms for every
                        // bot.
                        BotManager.setLookAtTarget(n, target);
                        done(ctx, "§e" + n + "§r is looking at §e" + target + "§r.");
                    });
                }))),
                lit("ffa").then(target("bots").then(onOff("state").executes(ctx -> {
                    // The state word is checked before any bot is touched. An invalid word fails
                    // once with result 0.
                    Boolean on = onOff(ctx, "state");
                    return on == null ? 0 : eachBot(ctx, n -> {
                        BotManager.setFfaLootMode(n, on);
                        done(ctx, "§e" + n + "§r FFA loot mode: " + (on ? "§aon" : "§coff") + "§r.");
                    });
                }))),
                lit("freeze").executes(ctx -> freeze(ctx, !BotSettings.movementFrozen))
                        .then(onOff("state").executes(ctx -> {
                            // Without a state word freeze toggles the current flag. With one it
                            // sets the flag to that value.
                            Boolean on = onOff(ctx, "state");
                            return on == null ? 0 : freeze(ctx, on);
                        })),
                lit("botdifficulty").then(target("bots").then(word("difficulty", s -> {
                    // Suggests every preset name in lower case, plus the extra word clear.
                    List<String> names = new ArrayList<>(lower(BotSettings.Difficulty.values()));
                    names.add("clear");
                    return names;
                }).executes(ctx -> {
                    String raw = str(ctx, "difficulty");
                    // parse matches preset names in any case. clear parses to null, and any other
                    // unknown word is refused before bots are resolved.
                    BotSettings.Difficulty d = parse(BotSettings.Difficulty.values(), raw);
                    if (d == null && !raw.equalsIgnoreCase("clear")) return fail(ctx, "Unknown difficulty '§e" + raw
                            + "§r'. Use: " + String.join(", ", lower(BotSettings.Difficulty.values())) + ", clear.");
                    int n = eachBot(ctx, bot -> {
                        // Removing the entry lets the team or global difficulty apply again, as
                        // the reply says. Setting stores new DifficultyParams built from the
                        // preset.
                        if (d == null) BotSettings.botDifficulties.remove(bot);
                        else BotSettings.botDifficulties.put(bot, DifficultyParams.forPreset(d));
                        done(ctx, "§e" + bot + "§r difficulty: §f" + (d == null ? "team/global" : lower(d)) + "§r.");
                    });
                    // The save happens once, after the loop, and covers every bot that was
                    // changed.
                    persist(ctx);
                    return n;
                }))),
                lit("playstyle").then(target("bots").then(word("style", s -> lower(BotSettings.PlayStyle.values())).executes(ctx -> {
                    // Play styles are matched the same way as difficulties, with no clear word, so
                    // an unknown style is always refused.
                    BotSettings.PlayStyle style = parse(BotSettings.PlayStyle.values(), str(ctx, "style"));
                    if (style == null) return fail(ctx, "Unknown play style '§e" + str(ctx, "style") + "§r'. Use: "
                            + String.join(", ", lower(BotSettings.PlayStyle.values())) + ".");
                    int n = eachBot(ctx, bot -> {
                        BotSettings.setPlayStyle(bot, style);
                        done(ctx, "§e" + bot + "§r play style: §f" + lower(style) + "§r.");
                    });
                    persist(ctx);
                    return n;
                }))),
                lit("stop").then(target("bots").executes(ctx -> eachBot(ctx, n -> {
                    // stop drops a bot's orders through BotManager and confirms for every bot
                    // named.
                    BotManager.clearOrders(n);
                    done(ctx, "§e" + n + "§r dropped its orders.");
                }))));
    }

    private static int freeze(CommandContext<class_2168> ctx, boolean on) {
        // Only the shared flag changes here. Freeze does not call persist.
        BotSettings.movementFrozen = on;
        return done(ctx, "Bots are " + (on ? "§bfrozen§r in place." : "§amoving§r again."));
    }

    /**
     * {@code follow <bots> <leader> [<formation> [<rowWidth>]] [elytra]}: the leader is a player, a
     * bot or a team; {@code follow <bots> stop} is {@code stop}'s job.
     */
    private static List<LiteralArgumentBuilder<class_2168>> followNodes() {
        // The same two commands are attached at every optional depth, so elytra may end the
        // command after the leader, the formation or the row width.
        Command<class_2168> run = ctx -> follow(ctx, false);
        Command<class_2168> fly = ctx -> follow(ctx, true);
        // The leader is suggested from bot names, the player names the source offers and team
        // names, because follow accepts any of the three.
        return List.of(lit("follow").then(target("bots").then(word("leader", s -> {
            List<String> names = new ArrayList<>(BotManager.getBotNames());
            names.addAll(s.method_9262());
            names.addAll(TeamManager.teamNames());
            return names;
        }).executes(run).then(lit("elytra").executes(fly))
                .then(word("formation", s -> Arrays.asList(FollowFormation.names())).executes(run).then(lit("elytra").executes(fly))
                        .then(arg("rowWidth", IntegerArgumentType.integer(1)).executes(run).then(lit("elytra").executes(fly)))))));
    }

    private static int follow(CommandContext<class_2168> ctx, boolean elytra) {
        String leader = str(ctx, "leader");
        // A player or bot name is replaced by the resolved entity's own name. A team name is kept
        // as typed, and a name matching none of the three is refused.
        class_3222 who = BotManager.resolvePlayerOrBotByName(server(ctx), leader);
        if (who != null) leader = who.method_5477().getString();
        else if (!TeamManager.exists(leader)) return fail(ctx, "No online player, bot or team named '§e" + leader + "§r'.");
        // A null formation means formation() has already failed and reported, so the command stops
        // with 0.
        FollowFormation.Type formation = formation(ctx);
        if (formation == null) return 0;
        // rowWidth is present only on the deepest branch. When absent it becomes 0, which the
        // reply treats as having no row width.
        Integer rowWidth = opt(ctx, "rowWidth", Integer.class);
        int width = rowWidth == null ? 0 : rowWidth;
        // Copied into a final local because leader was reassigned above, and a lambda can capture
        // only effectively final variables.
        String shown = leader;
        return eachBot(ctx, n -> {
            BotManager.setFollow(n, shown, formation, width, elytra);
            done(ctx, "§e" + n + "§r follows §e" + shown + "§r"
                    + (formation != FollowFormation.Type.NONE ? " in §f" + lower(formation) + "§r" : "")
                    + (width > 0 ? ", rows of §f" + width + "§r" : "") + (elytra ? " §7(elytra)§r" : "") + ".");
        });
    }

    /** The formation argument parsed; NONE when it is absent, null after refusing an unknown name. */
    private static FollowFormation.Type formation(CommandContext<class_2168> ctx) {
        // The first check accepts an absent argument, a name that parsed to a real formation, and
        // the literal word none. Any other word parsed to NONE and is refused with the list of
        // names.
        String raw = opt(ctx, "formation", String.class);
        FollowFormation.Type type = FollowFormation.fromString(raw);
        if (raw == null || type != FollowFormation.Type.NONE || raw.equalsIgnoreCase("none")) return type;
        fail(ctx, "Unknown formation '§e" + raw + "§r'. Use: " + String.join(", ", FollowFormation.names()) + ".");
        return null;
    }

    /**
     * Team marches ({@code march <team> pos|player ... [<formation> [<rowWidth>]] [attack <target>]},
     * {@code march <team> stop}) and solo marches ({@code marchsolo <bots> pos|player ... [attack <target>]},
     * {@code marchsolo <bots> stop}).
     */
    private static List<LiteralArgumentBuilder<class_2168>> marchNodes() {
        Command<class_2168> run = TellaRixCommand::march;
        // arrival makes a node executable and gives it an attack target tail, so every point where
        // the command may end also accepts an attack order.
        Function<ArgumentBuilder<class_2168, ?>, ArgumentBuilder<class_2168, ?>> arrival =
                b -> b.executes(run).then(lit("attack").then(target("target").executes(run)));
        // shape adds optional formation and row width levels, each of which may end the command or
        // take the attack tail. marchsolo uses arrival alone, so solo marches have no formation.
        Function<ArgumentBuilder<class_2168, ?>, ArgumentBuilder<class_2168, ?>> shape = b -> arrival.apply(b)
                .then(arrival.apply(word("formation", s -> Arrays.asList(FollowFormation.names()))
                        .then(arrival.apply(arg("rowWidth", IntegerArgumentType.integer(1))))));
        return List.of(
                lit("march").then(team("team")
                        .then(lit("pos").then(shape.apply(arg("pos", class_2277.method_9737()))))
                        .then(lit("player").then(shape.apply(target("player"))))
                        .then(lit("stop").executes(ctx -> TeamMarch.stop(str(ctx, "team")) == null
                                ? fail(ctx, "Team §e" + str(ctx, "team") + "§r is not marching.")
                                : done(ctx, "Team §e" + str(ctx, "team") + "§r stopped marching.")))),
                lit("marchsolo").then(target("bots")
                        .then(lit("pos").then(arrival.apply(arg("pos", class_2277.method_9737()))))
                        .then(lit("player").then(arrival.apply(target("player"))))
                        .then(lit("stop").executes(ctx -> eachBot(ctx, n -> {
                            // Only bots that were marching are confirmed. stopSolo returns null
                            // for the others.
                            if (TeamMarch.stopSolo(n) != null) done(ctx, "§e" + n + "§r stopped marching.");
                        })))));
    }

    /**
     * One handler serves every march form. It tells them apart by which optional arguments the
     * matched branch carries.
     */
    private static int march(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        TeamMarch.Destination dest;
        String dim;
        // A player destination follows that player and uses the player's own dimension. A position
        // uses the dimension the command runs in.
        if (opt(ctx, "player", BotTargetArgument.Target.class) != null) {
            class_3222 player = firstPlayer(ctx, "player");
            if (player == null) return 0;
            dest = TeamMarch.Destination.following(player.method_5477().getString());
            dim = dimension(player.method_51469());
        } else {
            dest = TeamMarch.Destination.at(class_2277.method_9736(ctx, "pos"));
            dim = dimension(src.method_9225());
        }
        // With no attack tail the bots hold position on arrival.
        TeamMarch.Arrival arrival = TeamMarch.Arrival.hold();
        if (opt(ctx, "target", BotTargetArgument.Target.class) != null) {
            String target = targetName(ctx);
            if (target == null) return 0;
            arrival = TeamMarch.Arrival.attack(target);
        }
        // The destination text rounds each coordinate. A position of 10.6, 64.0, -3.2 is shown as
        // 11 64 -3.
        String where = dest.isPlayer() ? "§e" + dest.playerName() + "§r" : "§f" + Math.round(dest.pos().field_1352) + " "
                + Math.round(dest.pos().field_1351) + " " + Math.round(dest.pos().field_1350) + "§r";
        String then = arrival.target() == null ? "" : ", then attacking §e" + arrival.target() + "§r";
        // marchsolo carries a bots argument and no team argument, so a missing team argument
        // selects the solo path.
        if (opt(ctx, "team", String.class) == null) {
            // A final copy for the lambda, since arrival may be reassigned above.
            TeamMarch.Arrival onArrival = arrival;
            return eachBot(ctx, n -> {
                TeamMarch.startSolo(n, dest, dim, onArrival);
                done(ctx, "§e" + n + "§r is marching to " + where + then + ".");
            });
        }
        // The team and formation are both looked up before the null check, so an unknown team and
        // a bad formation each report their own message.
        TeamManager.BotTeam team = existingTeam(ctx);
        FollowFormation.Type formation = formation(ctx);
        if (team == null || formation == null) return 0;
        Integer rowWidth = opt(ctx, "rowWidth", Integer.class);
        // An absent row width is passed as 0, the same default follow uses.
        TeamMarch.start(team, dest, dim, formation, rowWidth == null ? 0 : rowWidth, arrival);
        return done(ctx, "Team §e" + team.getName() + "§r (§f" + team.getBotNames().size() + "§r bots) is marching to "
                + where + (formation != FollowFormation.Type.NONE ? " in §f" + lower(formation) + "§r" : "") + then + ".");
    }

    // ── Everything else ─────────────────────────────────────────────────────────────

    private static List<LiteralArgumentBuilder<class_2168>> miscNodes() {
        return List.of(
                lit("inv").then(target("target").executes(ctx -> {
                    // inv opens an InventoryViewMenu over the first matched player for the person
                    // running the command. With no match it fails with 0.
                    class_3222 target = firstPlayer(ctx, "target");
                    if (target == null) return 0;
                    return open(ctx, "Inventory: " + target.method_5477().getString(),
                            (id, inv, s) -> new InventoryViewMenu(id, inv, s, target));
                })),
                lit("record")
                        .then(lit("start").executes(ctx -> record(ctx, null))
                                .then(target("player").executes(ctx -> {
                                    class_3222 focus = firstPlayer(ctx, "player");
                                    return focus == null ? 0 : record(ctx, focus.method_5477().getString());
                                })))
                        .then(lit("stop").executes(ctx -> {
                            // isRecording is read before stop so a null result can be explained: a
                            // recording that captured nothing, or no recording at all.
                            boolean was = CombatRecorder.isRecording();
                            String file = CombatRecorder.stop(server(ctx));
                            if (file == null) return fail(ctx, was ? "Recording stopped; nothing was recorded." : "Not recording.");
                            // stop marks write failures with an ERROR: prefix. substring(7)
                            // removes exactly those seven characters, leaving the reason.
                            if (file.startsWith("ERROR: ")) return fail(ctx, "Could not write the recording: " + file.substring(7));
                            return done(ctx, "Recording saved to §f" + file);
                        })),
                lit("randomgear")
                        .then(lit("give").then(target("bots").executes(ctx -> BotTargetArgument.runForEach(ctx, "bots", n -> {
                            // randomgear give runs per name through runForEach. A name that
                            // resolveRecipient cannot find is skipped without a message.
                            class_3222 p = KitCli.resolveRecipient(server(ctx), n);
                            if (p == null) return;
                            RandomGearGenerator.apply(p);
                            done(ctx, "Gave random gear to §e" + n + "§r.");
                        }))))
                        .then(word("key", s -> {
                            // Suggestions join the gear config keys and the food names, since both
                            // kinds of word are accepted here.
                            List<String> keys = new ArrayList<>(Arrays.asList(RandomGearConfig.KEYS));
                            keys.addAll(Arrays.asList(RandomGearGenerator.foodNames()));
                            return keys;
                        }).then(onOff("state").executes(ctx -> {
                            // The key is lower-cased first, so gear keys and food names are
                            // matched in lower case.
                            String key = str(ctx, "key").toLowerCase(Locale.ROOT);
                            Boolean on = onOff(ctx, "state");
                            if (on == null) return 0;
                            // Gear keys are checked before food names. A word that was both would
                            // set the gear flag only.
                            if (RandomGearConfig.isValidKey(key)) BotSettings.randomGearConfig.setAllow(key, on);
                            else if (Arrays.asList(RandomGearGenerator.foodNames()).contains(key)) BotSettings.randomGearConfig.setFood(key, on);
                            else return fail(ctx, "Unknown random gear key '§e" + key + "§r'. Use one of: "
                                        + String.join(", ", RandomGearConfig.KEYS) + ", or a food name.");
                            persist(ctx);
                            return done(ctx, "Random gear §e" + key + "§r: " + (on ? "§aallowed" : "§cnot allowed") + "§r.");
                        }))),
                lit("lootchest").executes(ctx -> give(ctx, RandomGearGenerator.makeLootChestItem(), "a Random Loot Chest")));
    }

    private static int record(CommandContext<class_2168> ctx, String focus) {
        // The start time is taken from the system clock. A null focus records without a focus
        // player.
        CombatRecorder.start(focus, System.currentTimeMillis());
        return done(ctx, "Recording combat" + (focus != null ? " around §e" + focus + "§r" : "")
                + ". Stop with §e/tellarix record stop§r.");
    }

    // ── Helpers ─────────────────────────────────────────────────────────────────────

    /** A bare {@code /tellarix}: the subcommands, in registration order. */
    private static int usage(CommandContext<class_2168> ctx, CommandDispatcher<class_2168> dispatcher) {
        // Reads the tellarix node from the live dispatcher, so the list is exactly what register
        // attached.
        List<String> subs = new ArrayList<>();
        for (CommandNode<class_2168> node : dispatcher.getRoot().getChild("tellarix").getChildren()) subs.add(node.getName());
        return reply(ctx.getSource(), "Subcommands: §e" + String.join("§7, §e", subs) + "§r. Use §e/tellarix <subcommand>§r.");
    }

    /**
     * The source a changing command reports through: silenced while {@code silent} is on, so
     * nothing confirms it in chat.
     */
    private static class_2168 out(CommandContext<class_2168> ctx) {
        // Commands that only query use ctx.getSource() directly instead, so they still answer
        // while silent is on.
        return GameplaySettingsScope.global().silentCommands() ? ctx.getSource().method_9217() : ctx.getSource();
    }

    /** Confirmation of a change, through {@link #out}. */
    private static int done(CommandContext<class_2168> ctx, String msg) {
        // Returns 1 through reply, so each success handler can return done's result directly.
        return reply(out(ctx), msg);
    }

    private static int reply(class_2168 src, String msg) {
        src.method_9226(() -> text("[TellaRix] " + msg), false);
        // Returns 1 as the Brigadier success result, and every message carries the [TellaRix]
        // prefix.
        return 1;
    }

    private static int fail(CommandContext<class_2168> ctx, String msg) {
        // Failures always go to the real source, never through out, so silent mode does not hide
        // them. The 0 is Brigadier's failure result.
        ctx.getSource().method_9213(text("[TellaRix] " + msg));
        return 0;
    }

    private static class_2561 text(String s) {
        return class_2561.method_43470(s);
    }

    private static void persist(CommandContext<class_2168> ctx) {
        // Saving comes first, then EffectiveSettings.invalidate runs.
        SettingsPersistence.save(server(ctx));
        EffectiveSettings.invalidate();
    }

    /** Runs {@code order} for each bot the {@code bots} argument names. */
    private static int eachBot(CommandContext<class_2168> ctx, Consumer<String> order) {
        // A null from botNames has already been reported, so the order is skipped and the result
        // is 0.
        List<String> bots = botNames(ctx);
        if (bots == null) return 0;
        bots.forEach(order);
        // The result is the number of bots the order ran for, whatever each order reported.
        return bots.size();
    }

    /**
     * The bots the {@code bots} argument names, players who are not bots refused (humans join a
     * team with teamjoin); null when none is left or selectors were refused.
     */
    private static List<String> botNames(CommandContext<class_2168> ctx) {
        // resolveNamesGated returns null when it refused the selector itself, and that null is
        // passed on without another message.
        List<String> names = BotTargetArgument.resolveNamesGated(ctx, "bots");
        if (names == null) return null;
        // An empty match is reported here and then reaches the empty bots list, which also returns
        // null.
        if (names.isEmpty()) fail(ctx, "No targets matched.");
        List<String> bots = new ArrayList<>();
        for (String n : names) {
            // Players who are not bots are refused one at a time without stopping the rest: naming
            // a player and a bot keeps the bot.
            if (BotManager.isTrackedBotName(n)) bots.add(n);
            else fail(ctx, "§e" + n + "§r is not a TellaRix bot.");
        }
        return bots.isEmpty() ? null : bots;
    }

    /** The name of the first player the {@code target} argument matches, or null after saying none did. */
    private static String targetName(CommandContext<class_2168> ctx) {
        class_3222 target = firstPlayer(ctx, "target");
        return target == null ? null : target.method_5477().getString();
    }

    /** The first player the argument matches, or null after saying none did. */
    private static class_3222 firstPlayer(CommandContext<class_2168> ctx, String argName) {
        List<class_3222> found = BotTargetArgument.resolve(ctx.getSource(), BotTargetArgument.get(ctx, argName));
        if (found.isEmpty()) fail(ctx, "No targets matched.");
        // Only the first match is used, and further matches are ignored without notice.
        return found.isEmpty() ? null : found.get(0);
    }

    /** The player running the command, or null after telling the console it needs one. */
    private static class_3222 player(CommandContext<class_2168> ctx) {
        // The pattern match both checks and casts the source entity. A console or non-player
        // source falls through to the failure.
        if (ctx.getSource().method_9228() instanceof class_3222 player) return player;
        fail(ctx, "Must be run as a player.");
        return null;
    }

    /** Opens a menu for the player running the command. */
    private static int open(CommandContext<class_2168> ctx, String title, MenuFactory menu) {
        class_3222 player = player(ctx);
        if (player == null) return 0;
        MinecraftServer server = server(ctx);
        // The provider lambda ignores its third argument and passes the server captured above, so
        // each menu gets the server that ran the command.
        player.method_17355(new class_747((id, inv, p) -> menu.create(id, inv, server), text(title)));
        return 1;
    }

    /** Puts an item in the runner's inventory, dropping it at their feet if there is no room. */
    private static int give(CommandContext<class_2168> ctx, class_1799 stack, String what) {
        class_3222 player = player(ctx);
        if (player == null) return 0;
        // When the inventory insert reports false, the stack is dropped instead. Either way the
        // runner is told it was given the item.
        if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false);
        return done(ctx, "Gave you " + what + ".");
    }

    private static MinecraftServer server(CommandContext<class_2168> ctx) {
        return ctx.getSource().method_9211();
    }

    private static String dimension(class_1937 level) {
        // The level's key id as text. Marches and the spawn area store this string to name a
        // dimension.
        return level.method_27983().method_29177().toString();
    }

    private static String str(CommandContext<class_2168> ctx, String name) {
        // getString throws when the matched branch did not carry the argument, so optional
        // arguments go through opt instead.
        return StringArgumentType.getString(ctx, name);
    }

    /** An argument that only some branches of a node carry, or null where it is absent. */
    private static <V> V opt(CommandContext<class_2168> ctx, String name, Class<V> type) {
        try {
            // Brigadier's getArgument throws IllegalArgumentException for an absent argument or a
            // value of another type, and both cases become null.
            return ctx.getArgument(name, type);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static LiteralArgumentBuilder<class_2168> lit(String name) {
        return class_2170.method_9247(name);
    }

    private static <T> RequiredArgumentBuilder<class_2168, T> arg(String name, ArgumentType<T> type) {
        return class_2170.method_9244(name, type);
    }

    /** A one-word argument completed from {@code suggestions}. */
    private static RequiredArgumentBuilder<class_2168, String> word(String name, Function<class_2168, Iterable<String>> suggestions) {
        // Suggestions are computed from the source each time completion runs, so new teams, kits
        // and pools show up without registering again.
        return arg(name, StringArgumentType.word()).suggests((c, b) -> class_2172.method_9265(suggestions.apply(c.getSource()), b));
    }

    private static RequiredArgumentBuilder<class_2168, String> team(String name) {
        return word(name, s -> TeamManager.teamNames());
    }

    private static RequiredArgumentBuilder<class_2168, String> kit() {
        return word("kit", s -> KitManager.list(s.method_9211()));
    }

    /** Kit IDs hold ':' and run long, so they take the rest of the line. */
    private static RequiredArgumentBuilder<class_2168, String> kitId() {
        // A greedy string takes the rest of the input, so nothing can follow a kit ID.
        return arg("id", StringArgumentType.greedyString());
    }

    private static RequiredArgumentBuilder<class_2168, String> path() {
        // Path names are taken from PathManager.all each time suggestions are requested.
        return word("path", s -> PathManager.all().stream().map(p -> p.name).toList());
    }

    private static RequiredArgumentBuilder<class_2168, String> pool() {
        return word("pool", s -> NamePoolStorage.list(s.method_9211()));
    }

    /** Bots or players: a name, {@code @b} or a selector. */
    private static RequiredArgumentBuilder<class_2168, BotTargetArgument.Target> target(String name) {
        // Uses BotTargetArgument so that names and selectors are resolved the same way here as in
        // the bot commands.
        return arg(name, BotTargetArgument.target());
    }

    private static RequiredArgumentBuilder<class_2168, String> onOff(String name) {
        return word(name, s -> List.of("on", "off"));
    }

    /** on/off (or true/false), or null after refusing anything else. */
    private static Boolean onOff(CommandContext<class_2168> ctx, String name) {
        // true and false are accepted too, although the error lists only on and off. For example,
        // TRUE lower-cases to true and returns true.
        String v = str(ctx, name).toLowerCase(Locale.ROOT);
        if (v.equals("on") || v.equals("true")) return true;
        if (v.equals("off") || v.equals("false")) return false;
        fail(ctx, "Invalid value '§e" + str(ctx, name) + "§r'. Use: on, off.");
        return null;
    }

    private static <E extends Enum<E>> E parse(E[] values, String raw) {
        // Returns the first case-insensitive name match, or null. Callers give null their own
        // meaning, such as clear.
        for (E e : values) if (e.name().equalsIgnoreCase(raw)) return e;
        return null;
    }

    private static String lower(Enum<?> e) {
        return e.name().toLowerCase(Locale.ROOT);
    }

    private static List<String> lower(Enum<?>[] values) {
        // Lower-cased constant names in declaration order, used both for suggestions and in error
        // messages.
        return Arrays.stream(values).map(TellaRixCommand::lower).toList();
    }
}
