/*
 * Tests bot teams through their chest menus, clicked as Alice by slot number, and through the team
 * commands. It checks that members, target mode, targets and revenge are saved to
 * tellarix_settings.json and come back after a restart. It checks that SPECIFIC mode splits the
 * bots over the targets, and how NONE, SPECIFIC_TEAMS, ALL_PLAYERS, alliances and revenge decide
 * whom a bot hunts. It also checks that assignments rebalance on each roster or target change,
 * that the member menu pages bots and players separately, and the refusals and the delete confirm.
 * Movement is judged by x() after some ticks, with players placed on either side of x 0, where
 * bots spawn.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import tellarix.team.TeamManager;

/** Job 12: teams are built and aimed from their menus, persist, and SPECIFIC teams split over their targets. */
class TeamsTest {
    // Targets menu slots (TeamTargetsMenu): stop, all, specific, revenge, teams, delete, first grid head.
    static final int STOP = 9, ALL = 10, SPECIFIC = 11, REVENGE = 13, TEAMS = 14, DELETE = 17, HEAD = 36;

    /**
     * A fresh world folder per test, and both servers in the first test share it, so the second
     * boots from what the first saved.
     */
    @TempDir
    Path world;

    /**
     * Reads method_23317 of the named player; the movement checks compare it with 0, near where
     * the bots spawn, and with where the players stand.
     */
    static double x(TestServer s, String name) {
        return s.player(name).method_23317();
    }

    /** What Alice is told while the line runs. */
    static String alice(TestServer s, String line) {
        // The player's received list is read again after the run, so the slice from the earlier
        // size holds only what this line sent Alice.
        List<String> got = s.player("Alice").receivedMessages;
        int before = got.size();
        s.run(line);
        return String.join("\n", got.subList(before, got.size()));
    }

    @Test
    void menusSetMembersTargetsAndRevengeWhichPersistAndTheBotsSplitOverTheTargets() throws Exception {
        try (TestServer s = new TestServer(world)) {
            s.run("join Alice");
            s.run("join Carl");
            s.run("tp Alice 12 64 0");
            s.run("tp Carl -12 64 0");
            // All four bots spawn at the console's position, so they start level with one another
            // between Alice at 12 and Carl at -12.
            for (String b : List.of("Bota", "Botb", "Botc", "Botd")) s.run("tellarix spawn " + b);
            s.run("give Bota minecraft:diamond_chestplate");
            s.run("give Botb minecraft:diamond_chestplate");
            s.tick(20); // the two put their armour on

            s.run("as Alice tellarix teammembers Red");
            // Slots 0 to 3 pick the first four heads of the member grid, and the save below
            // reports 4 bots.
            for (int head = 0; head < 4; head++) s.run("click Alice " + head);
            // Slot 52 saves the roster and tells Alice its size.
            assertTrue(alice(s, "click Alice 52").contains("bots: §f4"), "save roster");
            s.run("as Alice tellarix team Red");
            s.run("click Alice 50"); // Attack Targets → opens the targets menu
            s.run("click Alice " + SPECIFIC);
            s.run("click Alice " + HEAD);       // Alice
            s.run("click Alice " + (HEAD + 1)); // Carl
            // The revenge slot toggles, and revenge reads false after one click, so a new team
            // starts with revenge on.
            s.run("click Alice " + REVENGE);

            TeamManager.BotTeam red = TeamManager.get("Red");
            assertEquals(Set.of("Bota", "Botb", "Botc", "Botd"), red.getBotNames());
            assertEquals(TeamManager.TargetMode.SPECIFIC, red.getMode());
            // Targets keep the order they were clicked in, which List.copyOf preserves.
            assertEquals(List.of("Alice", "Carl"), List.copyOf(red.getTargetNames()));
            assertFalse(red.isRevengeMode());
            // Each target gets one armoured and one bare bot.
            Map<String, String> assigned = red.getBotTargetAssignments();
            // Bota and Botb wear the chestplates and Botc and Botd do not, so with two targets
            // each pair must be split across Alice and Carl.
            assertNotEquals(assigned.get("Bota"), assigned.get("Botb"));
            assertNotEquals(assigned.get("Botc"), assigned.get("Botd"));

            // 60 ticks give each bot time to move well toward its target.
            s.tick(60);
            for (String b : assigned.keySet()) {
                // Alice stands at x 12 and Carl at -12, so multiplying by +1 or -1 turns both
                // cases into "more than 5 toward its own target".
                double towards = assigned.get(b).equals("Alice") ? 1 : -1;
                assertTrue(x(s, b) * towards > 5, b + " went for " + assigned.get(b) + ", at x " + x(s, b));
            }
            // The file is read while the server still runs, so the change is written when it is
            // made, not only on shutdown.
            JsonObject saved = JsonParser.parseString(Files.readString(world.resolve("tellarix_settings.json")))
                    .getAsJsonObject().getAsJsonObject("teams").getAsJsonObject("Red");
            assertEquals("SPECIFIC", saved.get("mode").getAsString());
            assertFalse(saved.get("revengeMode").getAsBoolean());
        }
        TeamManager.delete("Red"); // a fresh start knows only what was saved
        try (TestServer s = new TestServer(world)) {
            TeamManager.BotTeam red = TeamManager.get("Red");
            assertEquals(4, red.getBotNames().size());
            assertEquals(TeamManager.TargetMode.SPECIFIC, red.getMode());
            // After the reload only membership is compared, not order.
            assertEquals(Set.of("Alice", "Carl"), red.getTargetNames());
            assertFalse(red.isRevengeMode());
        }
    }

    /** NONE holds, SPECIFIC_TEAMS hunts the named team, ALL_PLAYERS spares allies; revenge answers a hit only when on. */
    @Test
    void targetModesAlliancesAndRevengeDecideWhomTheBotsHunt() {
        try (TestServer s = new TestServer(world)) {
            s.run("join Alice");
            s.run("join Carl");
            s.run("tp Alice 14 64 0");
            // Alice at x 14 and Carl at x -6 sit on opposite sides of Bote, which stays near 0.
            s.run("tp Carl -6 64 0");
            for (String b : List.of("Bote", "Botf", "Botr", "Botq")) s.run("tellarix spawn " + b);
            // Botf, Prey's bot, stands next to Carl, so Prey's members lie around x -6.
            s.run("tp Botf -6 64 3");
            s.run("tp Botq 0.5 64 -4.5"); // off Bote's way, which would push it
            s.run("tellarix teamadd Hunt Bote");
            s.run("tellarix teamadd Prey Botf");
            // Carl joins Prey, making him a member the Hunt team can chase and, once allied, an
            // ally.
            s.run("as Carl tellarix teamjoin Prey");
            s.run("tellarix teamadd Green Botr");
            s.run("tellarix teamadd Gray Botq");

            s.tick(40);
            // Before any targets menu is used, the team is in NONE and Bote stays near where it
            // spawned.
            assertTrue(Math.abs(x(s, "Bote")) < 1.5, "NONE: no target");

            s.run("as Alice tellarix teamtargets Hunt");
            s.run("click Alice " + TEAMS);
            s.run("click Alice " + SettingsTest.slot(s, "Alice", "Prey")); // other tests' teams share the list
            assertEquals(Set.of("Prey"), TeamManager.get("Hunt").getTargetTeamNames());
            s.tick(60);
            // Moving below -3 means Bote headed for Prey at x -6 and not for Alice at 14.
            assertTrue(x(s, "Bote") < -3, "SPECIFIC_TEAMS: after Prey, at x " + x(s, "Bote"));

            // Allying Hunt with Prey before switching to Attack All means Carl, the nearer player
            // at -6, must be spared.
            s.run("tellarix teamally Hunt Prey");
            s.run("click Alice " + ALL);
            // 120 ticks, since Alice at x 14 is farther than the earlier target.
            s.tick(120);
            assertTrue(x(s, "Bote") > 9, "ALL_PLAYERS: Alice, not the nearer ally Carl, at x " + x(s, "Bote"));

            s.run("as Alice tellarix teamtargets Gray");
            // Clicking revenge on Gray turns it off for Gray alone; Green keeps the default, on.
            s.run("click Alice " + REVENGE);
            // Alice hits both bots; only a bot whose team has revenge on chases her toward x 14.
            s.run("attack Alice Botr");
            s.run("attack Alice Botq");
            s.tick(60);
            assertTrue(x(s, "Botr") > 5, "revenge on: Botr hits back, at x " + x(s, "Botr"));
            assertTrue(Math.abs(x(s, "Botq")) < 1.5, "revenge off: Botq stays, at x " + x(s, "Botq"));
        }
    }

    /** Roster and target changes rebalance at once, in any mode; outside SPECIFIC no bot follows its assigned target. */
    @Test
    void balancingFollowsRosterAndTargetChanges() {
        try (TestServer s = new TestServer(world)) {
            s.run("join Alice");
            s.run("join Carl");
            for (String b : List.of("Botg", "Both", "Boti")) s.run("tellarix spawn " + b);
            s.tick(1);
            // @b adds all three bots to Blue in one command.
            s.run("tellarix teamadd Blue @b");
            s.run("as Alice tellarix teamtargets Blue");
            s.run("click Alice " + SPECIFIC);
            s.run("click Alice " + HEAD);
            s.run("click Alice " + (HEAD + 1));
            TeamManager.BotTeam blue = TeamManager.get("Blue");
            // Three bots over two targets still cover both Alice and Carl.
            assertEquals(Set.of("Alice", "Carl"), Set.copyOf(blue.getBotTargetAssignments().values()));

            s.run("tellarix teamremove Blue Botg");
            // Removing Botg rebalances at once: the two bots left take one target each.
            assertEquals(Set.of("Both", "Boti"), blue.getBotTargetAssignments().keySet());
            assertEquals(Set.of("Alice", "Carl"), Set.copyOf(blue.getBotTargetAssignments().values()));

            // Clicking Carl's head a second time removes him as a target, and every assignment
            // moves to Alice.
            assertTrue(alice(s, "click Alice " + (HEAD + 1)).contains("Removed §eCarl"));
            assertEquals(Set.of("Alice"), Set.copyOf(blue.getBotTargetAssignments().values()));

            s.run("click Alice " + ALL);
            // Outside SPECIFIC a bot has no assigned target.
            assertNull(TeamManager.getAssignedTarget("Both"));
            s.run("tellarix teamadd Blue Botg");
            s.run("click Alice " + SPECIFIC);
            // Botg joined while in Attack All, and on returning to SPECIFIC it already has the
            // only target, Alice.
            assertEquals("Alice", TeamManager.getAssignedTarget("Botg"), "the split followed the roster in Attack All");
            s.run("click Alice " + STOP);
            // STOP sets NONE and also empties the target list.
            assertEquals(TeamManager.TargetMode.NONE, blue.getMode());
            assertTrue(blue.getTargetNames().isEmpty());
        }
    }

    /** The bot grid and the players row page apart: no head sits under a paging button. */
    @Test
    void theTeamBuilderPagesBotsAndPlayersApart() {
        try (TestServer s = new TestServer(world)) {
            s.run("join Alice");
            // With Alice, that makes 10 players; the bots are Bot10 to Bot43, 34 in all.
            for (int i = 1; i <= 9; i++) s.run("join Guest" + i);
            for (int i = 10; i <= 43; i++) s.run("tellarix spawn Bot" + i);
            s.run("as Alice tellarix teammembers Red");
            // Bot42 is the 33rd bot and sits in slot 32, the last bot slot on the first page.
            assertTrue(SettingsTest.plain(s.run("screen Alice")).contains("[32] minecraft:player_head x1 'Bot42'"));
            s.run("click Alice 48"); // next bots
            // Slot 48 pages only the bots; the 34th bot opens the next page at slot 0.
            assertTrue(SettingsTest.plain(s.run("screen Alice")).contains("[0] minecraft:player_head x1 'Bot43'"), "the 34th bot");
            s.run("click Alice 35"); // next players
            // Slot 35 pages only the players, and the next players page starts at slot 36 with the
            // 10th player.
            assertTrue(SettingsTest.plain(s.run("screen Alice")).contains("[36] minecraft:player_head x1 'Guest9'"), "the 10th player");
        }
    }

    @Test
    void deleteNeedsTheConfirmAndUnknownTeamsOrAlliesAreRefused() throws Exception {
        try (TestServer s = new TestServer(world)) {
            s.run("join Alice");
            s.run("tellarix spawn Botj");
            s.run("tellarix teamadd Gold Botj");
            // Adding Botj to Iron takes it off Gold, so Gold is left empty.
            s.run("tellarix teamadd Iron Botj"); // a bot is on one team only
            assertTrue(TeamManager.get("Gold").getBotNames().isEmpty());
            assertTrue(alice(s, "as Alice tellarix teamjoin Lead").contains("No team named"));
            assertTrue(alice(s, "as Alice tellarix teamjoin Gold").contains("You joined team"));
            // A team cannot ally itself, and the reply is the same as for an existing alliance.
            assertTrue(s.run("tellarix teamally Gold Gold").contains("already allies (or the same team)"));
            assertTrue(s.run("tellarix teamally Gold Lead").contains("No team named"));
            assertTrue(s.run("tellarix teamunally Gold Iron").contains("are not allies"));
            assertTrue(alice(s, "as Alice tellarix teamtargets Lead").contains("No team named"));

            s.run("as Alice tellarix teamtargets Gold");
            // Delete first opens a confirm screen titled with the team's name; slot 15 there
            // cancels and leaves the team.
            s.run("click Alice " + DELETE);
            assertTrue(s.run("screen Alice").contains("Delete Team: Gold"));
            s.run("click Alice 15"); // cancel
            assertTrue(TeamManager.exists("Gold"));
            s.run("as Alice tellarix teamtargets Gold");
            s.run("click Alice " + DELETE);
            // Slot 11 on the confirm screen deletes the team, and it is also dropped from the
            // saved settings.
            s.run("click Alice 11"); // confirm
            assertFalse(TeamManager.exists("Gold"));
            assertFalse(Files.readString(world.resolve("tellarix_settings.json")).contains("\"Gold\""));
        }
    }
}
