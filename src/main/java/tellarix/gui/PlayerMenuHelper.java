package tellarix.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.compat.McCompat;
import tellarix.fakeplayer.bot.BotPlayer;
import tellarix.team.TeamManager;

/**
 * Tells the online humans from bots for the team and target menus.
 */
public final class PlayerMenuHelper {
    private PlayerMenuHelper() {}

    /** Where an online human stands relative to the team a menu edits. */
    public enum HumanRowState { ON_THIS_TEAM, ON_OTHER_TEAM, AVAILABLE }

    /** One online human in a menu row; a value, so refreshed lists compare by content. */
    public record HumanEntry(String name, HumanRowState state) {}

    /** True for a human player; false for a TellaRix bot. */
    public static boolean isRealPlayer(class_3222 p) {
        // Either test marks a bot: a tagged player that is not a BotPlayer is still left out.
        return !(p instanceof BotPlayer) && !McCompat.tags(p).contains("tellarix");
    }

    /**
     * The online humans, sorted by name ignoring case, each with where it stands relative to
     * {@code teamName}. ON_OTHER_TEAM is only given to a player TeamManager places on a team.
     */
    public static List<HumanEntry> onlineHumans(MinecraftServer server, String teamName) {
        List<HumanEntry> out = new ArrayList<>();
        for (class_3222 p : server.method_3760().method_14571()) {
            if (!isRealPlayer(p)) continue;
            // Team membership is looked up by this name text.
            String name = p.method_5477().getString();
            TeamManager.BotTeam team = TeamManager.getTeamForMember(name);
            // The team name is compared case-sensitively.
            HumanRowState state = team == null ? HumanRowState.AVAILABLE
                    : team.getName().equals(teamName) ? HumanRowState.ON_THIS_TEAM
                    : HumanRowState.ON_OTHER_TEAM;
            out.add(new HumanEntry(name, state));
        }
        // The sort is stable, so names equal ignoring case keep the player list's order.
        out.sort(Comparator.comparing(HumanEntry::name, String.CASE_INSENSITIVE_ORDER));
        return out;
    }
}
