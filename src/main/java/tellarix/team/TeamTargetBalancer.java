package tellarix.team;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.bot.BotManager;

/**
 * Splits a team's bots over its targets so each target faces about the same gear power. The
 * assignments are what {@link TeamManager#getAssignedTarget} hands each bot in SPECIFIC mode; they
 * are kept up in every mode, so choosing SPECIFIC again finds the split ready.
 */
public final class TeamTargetBalancer {
    private TeamTargetBalancer() {}

    /**
     * Recomputes the named team's assignments. Bots are taken strongest first, each going to the
     * target with the least gear power assigned so far (fewest bots, then list order, on a tie),
     * so equal bots simply take turns. A bot that is not online counts as no gear.
     */
    public static void rebalance(MinecraftServer server, String teamName) {
        TeamManager.BotTeam team = TeamManager.get(teamName);
        if (team == null) return;
        // Assignments are cleared before the target check, so a team with no targets ends with
        // none.
        team.clearTargetAssignments();
        List<String> targets = new ArrayList<>(team.getTargetNames());
        if (targets.isEmpty()) return;

        List<String> bots = new ArrayList<>(team.getBotNames());
        List<Integer> power = new ArrayList<>();
        for (String bot : bots) power.add(gearPower(server, bot));
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < bots.size(); i++) order.add(i);
        // Equal power is ordered by name ignoring case, so the result does not depend on the order
        // of the bot list.
        order.sort(Comparator.<Integer>comparingInt(power::get).reversed()
                .thenComparing(i -> bots.get(i), String.CASE_INSENSITIVE_ORDER));

        int[] load = new int[targets.size()];
        int[] count = new int[targets.size()];
        for (int i : order) {
            // Strict comparisons keep the earlier target on a full tie. For example, powers 20, 15
            // and 10 over targets A and B give A 20 and B 15+10=25.
            int best = 0;
            for (int t = 1; t < targets.size(); t++) {
                if (load[t] < load[best] || (load[t] == load[best] && count[t] < count[best])) best = t;
            }
            load[best] += power.get(i);
            count[best]++;
            team.setTargetAssignment(bots.get(i), targets.get(best));
        }
    }

    /** Rebalances every team, after gear changed for many bots at once. */
    public static void rebalanceAll(MinecraftServer server) {
        for (TeamManager.BotTeam team : TeamManager.allTeams()) rebalance(server, team.getName());
    }

    /** A bot's gear power: its armour points, 0 when the bot is not online. */
    private static int gearPower(MinecraftServer server, String botName) {
        class_3222 bot = BotManager.resolveTrackedBotPlayer(server, botName);
        // Any tracked bot that cannot be resolved counts 0 and still receives a target.
        return bot == null ? 0 : bot.method_6096();
    }
}
