/*
 * Checks the spawn command from the console in its three forms: plain, at a position with a kit,
 * and the team mass form. The last two are refused until the advancedspawn setting is turned on.
 * Before spawning, the world gets a name pool file and Alice's inventory is saved as kit pvp, so
 * later steps can check the kit item in slot 0 and the naming from the pool. The second test feeds
 * bad and taken names and reads the reason the command prints.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import tellarix.bot.BotManager;
import tellarix.compat.McCompat;
import tellarix.fakeplayer.bot.BotPlayer;
import tellarix.team.TeamManager;

/** Job 3: spawning bots, plain and (behind advancedspawn) at a position with a kit or by team. */
class SpawnBotsTest {
    /**
     * JUnit gives each test a fresh empty folder here, and the server boots over it as its world.
     */
    @TempDir
    Path world;

    @Test
    void spawnFormsPlaceTaggedKittedBots() throws Exception {
        // Written before the server starts, under tellarix_namepools; the file holds the one name
        // Red_One, which the last team spawn must take.
        Files.writeString(Files.createDirectories(world.resolve("tellarix_namepools")).resolve("reds.json"), "Red_One");
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            server.run("give Alice minecraft:diamond_sword");
            // Saves Alice's inventory as kit pvp; the kitted bots below are checked for
            // class_1802.field_8802 in slot 0 of method_31548.
            server.run("as Alice tellarix createkit pvp");

            assertTrue(server.run("tellarix spawn Bob").contains("Spawned §eBob"));
            class_3222 bob = server.player("Bob");
            assertInstanceOf(BotPlayer.class, bob);
            assertTrue(McCompat.tags(bob).contains("tellarix"));
            // The console spawns at its own position, where method_23317 reads 0.5.
            assertEquals(0.5, bob.method_23317(), 1e-9, "at the console's position");

            // The advanced forms are refused while advancedspawn is off.
            assertTrue(server.run("tellarix spawn Cara 10 64 20 pvp").contains("This spawn form is off."));
            // Both refused forms change nothing: there is no bot named Cara and no team red
            // afterwards.
            assertTrue(server.run("tellarix teammass_spawn red 2 pvp").contains("This spawn form is off."));
            assertNull(server.player("Cara"));
            assertNull(TeamManager.get("red"));

            // From here on, both advanced forms run.
            server.run("tellarix settings advancedspawn on");
            assertTrue(server.run("tellarix spawn Cara 10 64 20 pvp").contains("with kit §epvp"));
            class_3222 cara = server.player("Cara");
            // method_23317 and method_23321 match the first and third numbers given on the spawn
            // line.
            assertEquals(10, cara.method_23317(), 1e-9);
            assertEquals(20, cara.method_23321(), 1e-9);
            assertEquals(class_1802.field_8802, cara.method_31548().method_5438(0).method_7909());

            assertTrue(server.run("tellarix teammass_spawn red 2 pvp").contains("Spawned §f2§r bot(s) on team §ered"));
            // Bob, Cara and the two team bots make 4; entries 2 and 3 are read as the team bots,
            // which relies on names being listed in spawn order.
            assertEquals(4, BotManager.getBotNames().size());
            for (String name : BotManager.getBotNames().subList(2, 4)) {
                assertEquals("red", TeamManager.getTeamForBot(name).getName());
                assertEquals(class_1802.field_8802, server.player(name).method_31548().method_5438(0).method_7909());
            }
            // Once the team has a name pool of its own, its bots are named from it.
            server.run("tellarix teamnamepool red reds");
            server.run("tellarix teammass_spawn red 1 pvp");
            // Index 4 is the bot just spawned, and its name comes from reds.json.
            assertEquals("Red_One", BotManager.getBotNames().get(4));
        }
    }

    /** BotManager.invalidBotNameReason and the taken-name checks, as the spawn command reports them. */
    @Test
    void badOrTakenNamesAreRefusedWithTheReason() {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            server.run("tellarix spawn Bob");
            // "ab" has 2 characters and Seventeen_chars_x has 17, so both fall outside 3 to 16.
            assertTrue(server.run("tellarix spawn ab").contains("must be 3 to 16 characters long"));
            assertTrue(server.run("tellarix spawn Seventeen_chars_x").contains("must be 3 to 16 characters long"));
            assertTrue(server.run("tellarix spawn Bad-Name").contains("may only use the letters"));
            // The name check ignores case, and the reply quotes the existing bot's own spelling,
            // Bob.
            assertTrue(server.run("tellarix spawn bOB").contains("A bot named 'Bob' already exists."));
            // A bot may not take the name of an online player, compared without case.
            assertTrue(server.run("tellarix spawn alice").contains("'alice' is already online."));
            assertTrue(server.run("tellarix spawn Sixteen_chars_ok").contains("Spawned"));
            // Only Bob and Sixteen_chars_ok exist; the refused names added no bots.
            assertEquals(2, BotManager.getBotNames().size());
        }
    }
}
