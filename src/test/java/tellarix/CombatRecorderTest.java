/*
 * Runs the combat recorder through its commands on a test server and checks the CSV it writes. The
 * first test checks the refusals, records a short fight between Alice and the bot Bob, reads the
 * file path from the stop message, and matches the rows against the header and HIT and STATE
 * patterns. The second test fills the recording past its row cap and checks that it is still
 * saved.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 18: the combat recorder writes a CSV of the hits between a player and a bot. */
class CombatRecorderTest {
    @TempDir
    Path world;

    @Test
    void recordingAFightWritesItsHitsToACsv() throws Exception {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            server.run("join Carol");
            // Carol is placed 200 blocks from Alice, the player the recording centres on.
            server.run("tp Carol 200 64 0");
            server.run("give Alice minecraft:diamond_sword");
            server.run("tellarix spawn Bob");
            // Stopping when nothing is recording, and starting on an unknown name, are both
            // refused before the real recording begins.
            assertTrue(server.run("tellarix record stop").contains("Not recording."));
            assertTrue(server.run("tellarix record start Nobody").contains("No targets matched."));

            assertTrue(server.run("tellarix record start Alice").contains("Recording combat around §eAlice"));
            server.run("tellarix attack Bob Alice");
            server.tick(20);
            server.run("attack Alice Bob");
            server.tick(40);
            // Colour codes are removed so that the path can be cut out of plain text.
            String said = server.run("tellarix record stop").replaceAll("§.", "");
            assertTrue(said.contains("Recording saved to "), said);

            // The path is everything after "saved to ", which is 9 characters long.
            Path csv = Path.of(said.substring(said.indexOf("saved to ") + 9).trim());
            assertTrue(csv.startsWith(world.resolve("tellarix-recordings")), csv.toString());
            List<String> rows = Files.readAllLines(csv);
            assertTrue(rows.get(0).startsWith("tick,kind,name,isBot,"));
            // Alice's sword hit on Bob (7, or 10.5 as a critical), and Bob, a bot, hitting back.
            assertTrue(rows.stream().anyMatch(r -> r.matches("\\d+,HIT,Alice,false,.*,Bob,(7\\.000,false|10\\.500,true),false")),
                    String.join("\n", rows));
            assertTrue(rows.stream().anyMatch(r -> r.matches("\\d+,HIT,Bob,true,.*,Alice,[0-9.]+,(true|false),false")));
            // Bob's STATE row is stamped with tick 1.
            assertTrue(rows.stream().anyMatch(r -> r.startsWith("1,STATE,Bob,true,")));
            // Carol is out of range of the focus player, so she is left out.
            assertTrue(rows.stream().noneMatch(r -> r.contains(",Carol,")));
            // After a stop, the recorder is idle again.
            assertTrue(server.run("tellarix record stop").contains("Not recording."));
        }
    }

    @Test
    void aRecordingThatStoppedAtItsCapIsStillWritten() throws Exception {
        try (TestServer server = new TestServer(world)) {
            for (int i = 0; i < 100; i++) server.run("join Guest" + i);
            server.run("tellarix record start");
            // 100 joined players give 100 rows per tick, and 4000 ticks give 400,000 rows; the
            // header line is why the check uses at least.
            server.tick(4000); // 100 rows a tick reach the 400,000-row cap
            String said = server.run("tellarix record stop").replaceAll("§.", "");
            assertTrue(said.contains("Recording saved to "), said);
            assertTrue(Files.lines(Path.of(said.substring(said.indexOf("saved to ") + 9).trim())).count() >= 400_000);
        }
    }
}
