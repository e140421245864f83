/*
 * Runs the commands that put a team in a skin from the team-skin folder, take it off again, and
 * list what is available. Each handler returns 1 on success, or 0 after sending an error to the
 * command source. `set` and `clear` only change the team's `teamSkin` field, save the settings,
 * and start the fetch or the revert. `TeamSkinManager`'s periodic tick then applies the skin to
 * the team's spawned bots.
 */
package tellarix.nick;

import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.server.MinecraftServer;

import tellarix.SettingsPersistence;
import tellarix.team.TeamManager;

/**
 * Command handlers for dressing a whole team in a skin from
 * {@code tellarix_teamskins/}.
 */
public final class TeamSkinCli {

    private TeamSkinCli() {}

    public static int set(class_2168 src, String teamName, String skinName) {
        MinecraftServer server = src.method_9211();
        TeamManager.BotTeam team = resolve(teamName);
        if (team == null) {
            src.method_9213(class_2561.method_43470(
                    "[TellaRix] No team named '§e" + teamName + "§r'."));
            return 0;
        }

        List<String> skins = SkinStorage.list(server, SkinStorage.TEAM_DIR);
        // The skin is checked against the listed base names with an exact, case-sensitive match,
        // so `Red.png` must be given as `Red`. Team names, by contrast, are resolved
        // case-insensitively.
        if (!skins.contains(skinName)) {
            src.method_9213(class_2561.method_43470(
                    "[TellaRix] No skin '§e" + skinName + ".png§r' in §etellarix_teamskins/§r."
                            + " Drop the PNG in there first."));
            return 0;
        }

        // No bot is touched here. The next `TeamSkinManager` check that has the cached texture
        // dresses every spawned bot that isn't already wearing it.
        team.teamSkin = skinName;
        SettingsPersistence.save(server);

        // Start the MineSkin upload now so it is usually warm by the first check.
        TeamSkinManager.warm(server, skinName);

        int bots = team.getBotNames().size();
        // `warm` only starts an asynchronous fetch, so on a skin's first use the texture is almost
        // never cached yet, and the MineSkin note is shown.
        String note = TeamSkinManager.isReady(skinName) ? "" : " §7(first use uploads to MineSkin — give it a moment)§r";
        src.method_9226(() -> class_2561.method_43470("[TellaRix] Team §e" + team.getName()
                + "§r is now wearing §e" + skinName + "§r — §e" + bots + "§r bot"
                + (bots == 1 ? "" : "s") + note + "."), true);
        return 1;
    }

    public static int clear(class_2168 src, String teamName) {
        MinecraftServer server = src.method_9211();
        TeamManager.BotTeam team = resolve(teamName);
        if (team == null) {
            src.method_9213(class_2561.method_43470(
                    "[TellaRix] No team named '§e" + teamName + "§r'."));
            return 0;
        }
        if (team.teamSkin == null || team.teamSkin.isBlank()) {
            src.method_9213(class_2561.method_43470(
                    "[TellaRix] Team §e" + team.getName() + "§r has no team skin."));
            return 0;
        }

        // An empty string counts as no skin everywhere, because every check uses `isBlank`.
        // Blanking the field before `revert` matters: the periodic tick skips teams with a blank
        // skin, so the reverted bots are not dressed again.
        team.teamSkin = "";
        SettingsPersistence.save(server);
        TeamSkinManager.revert(server, team);
        src.method_9226(() -> class_2561.method_43470("[TellaRix] Team §e" + team.getName()
                + "§r is out of uniform."), true);
        return 1;
    }

    public static int list(class_2168 src) {
        MinecraftServer server = src.method_9211();
        List<String> skins = SkinStorage.list(server, SkinStorage.TEAM_DIR);
        if (skins.isEmpty()) {
            src.method_9226(() -> class_2561.method_43470("[TellaRix] No team skins yet."
                    + " Drop a Minecraft skin PNG into §etellarix_teamskins/§r (next to your"
                    + " world's §etellarix_kits§r folder) and it will show up here."), false);
        } else {
            src.method_9226(() -> class_2561.method_43470("[TellaRix] Team skins in §etellarix_teamskins/§r: §f"
                    + String.join("§7, §f", skins)), false);
        }

        // Wardrobe status: which teams are wearing what, and how many of their
        // spawned bots actually have it on.
        StringBuilder worn = new StringBuilder();
        for (TeamManager.BotTeam t : TeamManager.allTeams()) {
            if (t.teamSkin == null || t.teamSkin.isBlank()) continue;
            if (worn.length() > 0) worn.append("§7, ");
            int on = TeamSkinManager.online(server, t);
            int in = TeamSkinManager.wearing(server, t);
            // A team is shown in red when fewer bots wear the skin than are spawned. For example,
            // `Red=red (1/3 wearing)`. While the texture is still uncached, `wearing` returns 0,
            // so a team with 2 spawned bots shows a red `0/2`.
            worn.append("§e").append(t.getName()).append("§7=§f").append(t.teamSkin)
                    .append(in == on ? "§7 (" : "§c (").append(in).append('/').append(on).append(" wearing)§r");
        }
        if (worn.length() > 0) {
            src.method_9226(() -> class_2561.method_43470("[TellaRix] In uniform: " + worn), false);
        }
        return 1;
    }

    /** Team names are matched exactly first, then case-insensitively. */
    private static TeamManager.BotTeam resolve(String name) {
        if (name == null) return null;
        TeamManager.BotTeam t = TeamManager.get(name);
        if (t != null) return t;
        // If several teams differ only by case, the first match in `teamNames()` order wins.
        for (String tn : TeamManager.teamNames()) {
            if (tn.equalsIgnoreCase(name)) return TeamManager.get(tn);
        }
        return null;
    }
}
