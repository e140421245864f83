package tellarix.kit;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.bot.BotManager;
import tellarix.gui.PlayerMenuHelper;
import tellarix.team.TeamManager;
import tellarix.team.TeamTargetBalancer;

/**
 * Shared kit entry points: list, give, delete, update and kit-ID share/import.
 */
public final class KitCli {

    private KitCli() {}

    /** Find any online player — a tracked bot first, otherwise an exact real-player match. */
    public static class_3222 resolveRecipient(MinecraftServer server, String name) {
        // Tracked bots are looked up first, so a bot and a human sharing a name resolve to the
        // bot.
        class_3222 bot = BotManager.resolveTrackedBotPlayer(server, name);
        if (bot != null) return bot;
        // Accept exact-name human players too
        return BotManager.resolveNonBotPlayerByName(server, name);
    }

    // ─────────────────────────────────────────────────────────────────────
    // Kit delete / list / give
    // ─────────────────────────────────────────────────────────────────────

    /** Delete a named kit. Returns 1 on success, 0 otherwise. */
    public static int deleteKit(class_2168 source, MinecraftServer server, String kitName) {
        // Checked up front so a missing kit gets a "not found" message, distinct from a failed
        // delete.
        if (!KitManager.exists(server, kitName)) {
            source.method_9213(class_2561.method_43470("[TellaRix] Kit '§e" + kitName + "§r' not found. Run §e/tellarix deletekit list§r."));
            return 0;
        }
        if (!KitManager.delete(server, kitName)) {
            source.method_9213(class_2561.method_43470("[TellaRix] Could not delete kit '§e" + kitName + "§r'."));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470("[TellaRix] Deleted kit §e" + kitName + "§r."), false);
        return 1;
    }

    /** List every saved kit and report how many items each one holds. Returns the count printed. */
    public static int listKits(class_2168 source, MinecraftServer server) {
        List<String> kits = KitManager.list(server);
        if (kits.isEmpty()) {
            source.method_9213(class_2561.method_43470("[TellaRix] No kits saved yet. Use §e/tellarix createkit <name>§r first."));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470("[TellaRix] Saved kits:"), false);
        for (String kit : kits) {
            // Each kit's count is taken separately inside the loop; the return value is the number
            // of kit names listed.
            int items = KitManager.countItems(server, kit);
            source.method_9226(() -> class_2561.method_43470("  §e" + kit + " §8(" + items + " item(s))"), false);
        }
        source.method_9226(() -> class_2561.method_43470("§8Use §e/tellarix givekit <kit> <player>§8 to give a kit."), false);
        return kits.size();
    }

    /** Give a saved kit to one player or bot. Returns 1 on success, 0 otherwise. */
    public static int giveToPlayer(class_2168 source, MinecraftServer server,
                                   String kitName, String targetName) {
        if (!KitManager.exists(server, kitName)) {
            source.method_9213(class_2561.method_43470("[TellaRix] Kit '§e" + kitName + "§r' not found. Run §e/tellarix givekit list§r."));
            return 0;
        }
        class_3222 target = resolveRecipient(server, targetName);
        if (target == null) {
            source.method_9213(class_2561.method_43470("[TellaRix] No online player or bot named '§e" + targetName + "§r'."));
            return 0;
        }
        // The kit file exists, so a failed give means it could not be read (e.g. malformed JSON).
        if (!KitManager.give(server, target, kitName)) {
            source.method_9213(class_2561.method_43470("[TellaRix] Could not load kit '§e" + kitName + "§r'."));
            return 0;
        }
        String who = target.method_5477().getString();
        source.method_9226(() -> class_2561.method_43470("[TellaRix] Gave kit §e" + kitName + "§r to §f" + who + "§r."), false);
        target.method_64398(class_2561.method_43470("§6[TellaRix] §fYou have been given kit §e" + kitName + "§f."));
        return 1;
    }

    /** Give a saved kit to every live player + bot on the server. Returns count given. */
    public static int giveToAll(class_2168 source, MinecraftServer server, String kitName) {
        if (!KitManager.exists(server, kitName)) {
            source.method_9213(class_2561.method_43470("[TellaRix] Kit '§e" + kitName + "§r' not found. Run §e/tellarix givekit list§r."));
            return 0;
        }
        int given = 0;
        int bots = 0;
        int humans = 0;
        Set<UUID> seen = new HashSet<>();
        for (class_3222 p : server.method_3760().method_14571()) {
            // Dead players and those for which method_7325 is true get nothing and are not
            // counted.
            if (!p.method_5805() || p.method_7325()) continue;
            // A UUID seen a second time in the list is skipped, so nobody is given the kit twice
            // in one run.
            if (!seen.add(p.method_5667())) continue;  // dedupe by UUID
            if (KitManager.give(server, p, kitName)) {
                given++;
                if (PlayerMenuHelper.isRealPlayer(p)) humans++;
                else bots++;
            }
        }
        if (given == 0) {
            source.method_9213(class_2561.method_43470("[TellaRix] No one online to receive kit §e" + kitName + "§r."));
            return 0;
        }
        // Rebalance team targets after the kit has been handed out.
        TeamTargetBalancer.rebalanceAll(server);
        // Effectively final copies are needed because the lambda cannot capture the loop counters.
        int finalGiven = given, finalBots = bots, finalHumans = humans;
        source.method_9226(() -> class_2561.method_43470("[TellaRix] Gave kit §e" + kitName + "§r to §e" + finalGiven
                + "§r online (§f" + finalHumans + " §7player(s), §f" + finalBots + " §7bot(s))."), false);
        return given;
    }

    /** Give a saved kit to every online member of a named team. Returns count given. */
    public static int giveToTeam(class_2168 source, MinecraftServer server,
                                 String teamName, String kitName) {
        if (!KitManager.exists(server, kitName)) {
            source.method_9213(class_2561.method_43470("[TellaRix] Kit '§e" + kitName + "§r' not found. Run §e/tellarix givekit list§r."));
            return 0;
        }
        TeamManager.BotTeam team = TeamManager.get(teamName);
        if (team == null) {
            source.method_9213(class_2561.method_43470("[TellaRix] No team named '§e" + teamName + "§r'."));
            return 0;
        }
        int given = 0;
        int skipped = 0;
        for (String botName : team.getBotNames()) {
            class_3222 bot = BotManager.resolveTrackedBotPlayer(server, botName);
            // Tracked bots count only when the give call reports success; unresolved bots are
            // counted as skipped, like unresolved humans below.
            if (bot == null) skipped++;
            else if (KitManager.give(server, bot, kitName)) given++;
        }
        for (String pname : team.getPlayerNames()) {
            class_3222 pl = BotManager.resolveNonBotPlayerByName(server, pname);
            // As in the bot loop, a resolved human counts as given only when the give call reports
            // success, and names that fail to resolve are counted as skipped.
            if (pl != null) {
                if (KitManager.give(server, pl, kitName)) given++;
            } else {
                skipped++;
            }
        }
        if (given == 0) {
            source.method_9213(class_2561.method_43470("[TellaRix] No online members in team §e" + teamName
                    + "§r to receive kit §e" + kitName + "§r."));
            return 0;
        }
        // Only the named team is rebalanced, not every team as in giveToAll.
        TeamTargetBalancer.rebalance(server, teamName);
        int finalGiven = given, finalSkipped = skipped;
        source.method_9226(() -> class_2561.method_43470("[TellaRix] Gave kit §e" + kitName + "§r to §e" + finalGiven
                + "§r online member(s) of team §e" + teamName + "§r"
                + (finalSkipped > 0 ? " §8(" + finalSkipped + " offline/not found)" : "") + "."), false);
        return given;
    }

    // ─────────────────────────────────────────────────────────────────────
    // Kit ID share / import
    // ─────────────────────────────────────────────────────────────────────

    /** Encode a saved kit to a shareable ID and show a clickable copy-to-clipboard button. */
    public static int getKitId(class_2168 source, MinecraftServer server, String kitName) {
        if (!KitManager.exists(server, kitName)) {
            source.method_9213(class_2561.method_43470("[TellaRix] Kit '§e" + kitName + "§r' not found. Run §e/tellarix givekit list§r."));
            return 0;
        }
        // A null ID means encoding failed, which is reported as an error instead of showing an
        // empty copy button.
        String id = KitShareCodec.encode(server, kitName);
        if (id == null) {
            source.method_9213(class_2561.method_43470("[TellaRix] Could not encode kit '§e" + kitName + "§r'."));
            return 0;
        }
        sendKitIdMessage(source, kitName, id);
        return 1;
    }

    /** Recapture a saved kit from a player's current inventory. */
    public static int updateKit(class_2168 source, MinecraftServer server, String kitName) {
        // Only a player entity has an inventory to recapture from; any other source is refused at
        // the end.
        if (source.method_9228() instanceof class_3222 player) {
            // The kit must already exist; this path never creates a new kit.
            if (!KitManager.exists(server, kitName)) {
                source.method_9213(class_2561.method_43470("[TellaRix] Kit '§e" + kitName + "§r' not found. Run §e/tellarix givekit list§r."));
                return 0;
            }
            KitManager.update(server, player, kitName);
            // Counted after the update, so the reported number reflects the new contents.
            int items = KitManager.countItems(server, kitName);
            source.method_9226(() -> class_2561.method_43470("[TellaRix] Updated kit §e" + kitName
                    + "§r from your inventory (§f" + items + "§r item(s))."), false);
            return 1;
        }
        source.method_9213(class_2561.method_43470("[TellaRix] Must be run as a player."));
        return 0;
    }

    /**
     * Decode a kit ID and save it without applying it. Returns the saved
     * kit name, or null if the ID was invalid or could not be saved (error
     * already sent to {@code source}).
     */
    public static String importKitId(class_2168 source, MinecraftServer server, String rawId) {
        KitShareCodec.SharedKit shared;
        try {
            // Decode failures arrive as IllegalArgumentException, and their message is passed
            // straight to the sender as the error text.
            shared = KitShareCodec.decode(server, rawId);
        } catch (IllegalArgumentException e) {
            source.method_9213(class_2561.method_43470("[TellaRix] " + e.getMessage()));
            return null;
        }

        // A null name means the decoded kit could not be stored; the error goes to the source and
        // the caller gets null.
        String savedName = KitManager.importShared(server, shared);
        if (savedName == null) {
            source.method_9213(class_2561.method_43470("[TellaRix] Could not save imported kit."));
        }
        return savedName;
    }

    /** Decode a kit ID, save it under its preferred (or deduped) name, and apply it to the sender. */
    public static int giveKitId(class_2168 source, MinecraftServer server, String rawId) {
        KitShareCodec.SharedKit shared;
        try {
            shared = KitShareCodec.decode(server, rawId);
        } catch (IllegalArgumentException e) {
            source.method_9213(class_2561.method_43470("[TellaRix] " + e.getMessage()));
            return 0;
        }

        String savedName = KitManager.importShared(server, shared);
        if (savedName == null) {
            source.method_9213(class_2561.method_43470("[TellaRix] Could not save imported kit."));
            return 0;
        }

        // Application uses the decoded stacks directly, not a reload of the saved kit, and only
        // happens when the source entity is a player; a console or other sender only saves it.
        if (source.method_9228() instanceof class_3222 player) {
            // Apply the freshly-imported set immediately when run by a player.
            KitManager.apply(player, shared.stacks());
            KitManager.applyEnder(player, shared.ender());
        }

        // The count is read back from the saved kit under its final name, not from the decoded
        // stacks.
        int items = KitManager.countItems(server, savedName);
        // Counts as renamed only when the saved name differs from both the raw preferred name and
        // its sanitized form, so sanitizing alone is not reported as a name clash.
        boolean renamed = !KitManager.sanitize(shared.preferredName()).equals(savedName)
                && !shared.preferredName().equals(savedName);
        // Checked again here instead of reusing the earlier check, so "applied" is reported
        // exactly when the apply branch ran.
        boolean applied = source.method_9228() instanceof class_3222;
        source.method_9226(() -> class_2561.method_43470("[TellaRix] Imported kit as §e" + savedName
                + "§r (§f" + items + "§r item(s)"
                + (renamed ? " — original name was taken" : "")
                + (applied ? " — applied to your inventory" : "") + ")."), false);
        return 1;
    }

    /** Decode a kit ID and immediately give it to every online player + bot. Returns count given. */
    public static int giveAllKitId(class_2168 source, MinecraftServer server, String rawId) {
        KitShareCodec.SharedKit shared;
        try {
            shared = KitShareCodec.decode(server, rawId);
        } catch (IllegalArgumentException e) {
            source.method_9213(class_2561.method_43470("[TellaRix] " + e.getMessage()));
            return 0;
        }
        String savedName = KitManager.importShared(server, shared);
        if (savedName == null) {
            source.method_9213(class_2561.method_43470("[TellaRix] Could not save imported kit."));
            return 0;
        }
        int items = KitManager.countItems(server, savedName);
        source.method_9226(() -> class_2561.method_43470("[TellaRix] Imported kit as §e" + savedName
                + "§r (§f" + items + "§r item(s)) — giving it to everyone…"), false);
        // The kit is saved before handing out, so it stays stored even if nobody online receives
        // it; the result is giveToAll's count, which can be 0.
        return giveToAll(source, server, savedName);
    }

    /** Decode a kit ID and immediately give it to every online member of a named team. Returns count given. */
    public static int giveTeamKitId(class_2168 source, MinecraftServer server,
                                    String teamName, String rawId) {
        // importKitId has already reported any decode or save error to the source, so a null here
        // just returns 0 with no second message.
        String savedName = importKitId(source, server, rawId);
        if (savedName == null) return 0;
        int items = KitManager.countItems(server, savedName);
        source.method_9226(() -> class_2561.method_43470("[TellaRix] Imported kit as §e" + savedName
                + "§r (§f" + items + "§r item(s)) — giving it to team §e" + teamName + "§r…"), false);
        // If the team does not exist, the imported kit stays saved and giveToTeam reports the
        // missing team.
        return giveToTeam(source, server, teamName, savedName);
    }

    /** Send the kit-ID header + a clickable "copy to clipboard" button to the sender. */
    public static void sendKitIdMessage(class_2168 source, String kitName, String kitId) {
        // Resolve item count for the header line
        int items = KitManager.countItems(source.method_9211(), kitName);

        // Header line first, then a clickable copy button beneath.
        source.method_9226(() -> class_2561.method_43470("[TellaRix] Kit ID for §e" + kitName + "§r (§f"
                + items + "§r items):"), false);
        // The click event carries the full ID, so a long ID is copied whole instead of being
        // retyped from chat.
        class_2561 copyButton = class_2561.method_43470("§a§n[Click to copy kit ID]")
                .method_27696(class_2583.field_24360.method_10958(new class_2558.class_10606(kitId))
                        .method_10949(new class_2568.class_10613(
                                class_2561.method_43470("§7Copy the full kit ID to clipboard\n§8Works on any server with TellaRix"))));
        // The supplier hands back the same prebuilt component each time it is called.
        source.method_9226(() -> copyButton, false);
        source.method_9226(() -> class_2561.method_43470("§8Then run §e/tellarix givekitid §8and paste (Ctrl+V). Copy-paste works even for long IDs."), false);
    }
}
