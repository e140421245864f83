package tellarix.util;

import net.minecraft.class_124;
import net.minecraft.class_268;
import net.minecraft.class_2995;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.BotSettings;
import tellarix.compat.McCompat;
import tellarix.settings.GameplaySettingsScope;
import tellarix.team.TeamManager;

/**
 * Colours bots' floating name tags by putting each bot in a scoreboard team of its colour. The
 * colour comes from the {@code nametagcolour} setting: the bot's team's value for a bot on a
 * team, else the global value. Bots whose colour is "none" are taken out of the colour teams.
 */
public final class NameTagPainter {
    private NameTagPainter() {}

    /** Scoreboard teams made here are named with this prefix and the colour key. */
    private static final String TEAM_PREFIX = "trx_";
    /** Ticks between repaints when nothing asked for one: picks up new bots and roster moves. */
    private static final int INTERVAL_TICKS = 20;

    /**
     * volatile, so a write from any thread is seen by the tick. It starts true so that the first
     * tick paints every bot.
     */
    private static volatile boolean dirty = true;

    /** Asks for a repaint on the next server tick, after a colour setting changed. */
    public static void repaint() {
        dirty = true;
    }

    public static void onServerTick(MinecraftServer server) {
        // Runs when asked, or on every 20th tick (ticks 0, 20, 40 …), even if repaint was never
        // called.
        if (!dirty && server.method_3780() % INTERVAL_TICKS != 0) return;
        // Cleared before the loop, so a repaint call made during the pass is kept for the next
        // tick.
        dirty = false;
        class_2995 scoreboard = server.method_3845();
        for (class_3222 p : server.method_3760().method_14571()) {
            // Only players tagged tellarix are treated as bots; other players are never touched.
            if (!McCompat.tags(p).contains("tellarix")) continue;
            String name = p.method_5477().getString();
            String key = colourOf(name);
            class_124 colour = NameTagColour.formatting(key);
            // The team the name is on now, whoever created it.
            class_268 current = scoreboard.method_1164(name);
            if (colour == null) {
                // Only the teams made here are left; a team a user put the bot in stays.
                if (current != null && current.method_1197().startsWith(TEAM_PREFIX)) {
                    scoreboard.method_1195(name);
                }
                continue;
            }
            String teamName = TEAM_PREFIX + key;
            class_268 team = scoreboard.method_1153(teamName);
            // Created the first time a colour key is used, and never removed here.
            if (team == null) team = scoreboard.method_1171(teamName);
            // The colour is written only when it differs, so an unchanged team is not rewritten on
            // every pass.
            if (!McCompat.teamColourIs(team, colour)) McCompat.setTeamColour(team, colour);
            if (current != team) scoreboard.method_1172(name, team);
        }
    }

    /** The bot's colour key, resolved the way the settings panel shows it. */
    private static String colourOf(String botName) {
        TeamManager.BotTeam team = TeamManager.getTeamForBot(botName);
        // A bot on no team uses the global setting.
        if (team == null) return BotSettings.nameTagColour;
        return GameplaySettingsScope.forTeam(team.getName()).nameTagColour();
    }
}
