/*
 * Checks name pools read from tellarix_namepools in the world folder. The standard pool is written
 * out at start, and listed pools can be chosen. Spawns without a name draw from the chosen pool
 * until it runs out. Pools with a bad name, no names or no file are refused with the reason. Pool
 * files may be a JSON array, an object with a names array, or a bare comma-separated list.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import tellarix.bot.BotManager;
import tellarix.command.BotNamePool;

/** Job 16: name pools are listed and loaded from the world folder, and spawns take their names. */
class NamePoolsTest {
    @TempDir
    Path world;

    @Test
    void loadedPoolNamesTheSpawnedBots() throws Exception {
        Path pools = Files.createDirectories(world.resolve("tellarix_namepools"));
        Files.writeString(pools.resolve("zeds.json"), "[\"Zed_One\", \"Zed_Two\"]");
        try (TestServer server = new TestServer(world)) {
            Path standard = pools.resolve("tellarix-standard-names.json");
            // The written standard file holds exactly as many names as BotNamePool.NAMES.
            assertEquals(BotNamePool.NAMES.length, JsonParser.parseString(Files.readString(standard))
                    .getAsJsonObject().getAsJsonArray("names").size(), "the default pool file is written");
            assertTrue(server.run("tellarix namepool list").contains("tellarix-standard-names§7, §fzeds"));

            assertTrue(server.run("tellarix namepool zeds").contains("pool §ezeds§r (§f2§r names)"));
            server.run("tellarix spawn");
            server.run("tellarix spawn");
            // Sorting makes the check independent of the order in which names are drawn.
            assertEquals(List.of("Zed_One", "Zed_Two"), BotManager.getBotNames().stream().sorted().toList());
            // A third unnamed spawn finds both names taken and is refused.
            assertTrue(server.run("tellarix spawn").contains("Every name in pool 'zeds' is already taken."));
        }
    }

    /** A pool is refused with the reason when it names a bad name, holds no names or is missing. */
    @Test
    void unusablePoolsAreRefusedWithTheReason() throws Exception {
        Path pools = Files.createDirectories(world.resolve("tellarix_namepools"));
        // One valid and one invalid name: the whole pool is refused, rather than loaded with only
        // the good name.
        Files.writeString(pools.resolve("broken.json"), "Good_Name, bad name!");
        Files.writeString(pools.resolve("empty.json"), "{\"names\": []}");
        Files.writeString(pools.resolve("bare.json"), "Ann_A,\nBen_B");
        try (TestServer server = new TestServer(world)) {
            assertTrue(server.run("tellarix namepool broken").contains("Pool 'broken' has an invalid name \u2014 "
                    + "'bad name!' may only use the letters A-Z, a-z, the digits 0-9 and _. The pool was NOT loaded."));
            assertTrue(server.run("tellarix namepool empty").contains("Pool 'empty' has no names in it."));
            assertTrue(server.run("tellarix namepool nope").contains("No pool 'nope.json' in tellarix_namepools/."));
            assertFalse(server.run("tellarix namepool list").contains("Global pool: §ebroken"), "a refused pool is not taken");
            // Newlines around the commas are allowed, so Ann_A and Ben_B load as two names.
            assertTrue(server.run("tellarix namepool bare").contains("(§f2§r names)"), "a bare comma list loads");
        }
    }
}
