/*
 * Starts a local HTTP collector on a free port and points the mod at it through the
 * tellarix.stats.url system property before any server boots. Each request to /stats is queued as
 * its method, content type and body, and answered with 204. The test turns stats on, runs
 * commands, and ticks up to the minute mark. It then checks the JSON's command counts, totals,
 * gauges and install ID. Turning stats off and on again must drop the counts and leave uncounted
 * what ran while they were off.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 20: with stats on, counts and subcommand tallies go to the collector as JSON. */
class TelemetryTest {
    /**
     * Filled on the collector's handler thread and read by the test, whose timed poll waits for a
     * post.
     */
    static final BlockingQueue<String> POSTS = new LinkedBlockingQueue<>();
    static HttpServer collector;

    @TempDir
    Path world;

    /** The collector on this machine; the mod reads its URL once, so it is set before the server starts. */
    @BeforeAll
    static void startCollector() throws Exception {
        // Port 0 lets the system pick a free port; the backlog of 0 leaves the queue length to the
        // system.
        collector = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        collector.createContext("/stats", ex -> {
            POSTS.add(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // 204 with a length of -1 sends no body.
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        collector.start();
        // Uses the port actually bound, read back from the started collector.
        System.setProperty("tellarix.stats.url", "http://127.0.0.1:" + collector.getAddress().getPort() + "/stats");
    }

    @AfterAll
    static void stopCollector() {
        collector.stop(0);
    }

    @Test
    void withStatsOnCountsAndTalliesArePostedEveryMinuteAndOffNothingIsCounted() throws Exception {
        try (TestServer s = new TestServer(world)) {
            // Bob's spawn and the settings list run while stats are off, so neither is counted.
            s.run("tellarix spawn Bob");
            s.run("tellarix settings list");
            s.run("tellarix settings stats on");
            s.run("tellarix spawn Carl");
            s.run("tellarix techniques list");
            s.run("tellarix techniques list");
            s.run("tellarix");
            // 1199 ticks is one short of 1200, a minute at 20 ticks a second, so no post may
            // arrive yet.
            s.tick(1199);
            assertNull(POSTS.poll(200, TimeUnit.MILLISECONDS), "not before a minute has passed");
            s.tick(1);
            String post = POSTS.poll(10, TimeUnit.SECONDS);
            assertNotNull(post, "posted after a minute");
            String prefix = "POST application/json ";
            assertEquals(prefix, post.substring(0, prefix.length()));
            JsonObject o = JsonParser.parseString(post.substring(prefix.length())).getAsJsonObject();
            // spawn counts Carl only, techniques the two lists, and bare the plain tellarix line;
            // settings lines do not appear among the counts.
            assertEquals(JsonParser.parseString("{\"spawn\":1,\"techniques\":2,\"bare\":1}"), o.get("commands"));
            // Only Carl was spawned while stats were on.
            assertEquals(JsonParser.parseString("{\"bots_spawned\":1}"), o.get("totals"));
            // A gauge reads the current state: Bob and Carl are both online, though only Carl was
            // counted.
            assertEquals(2, o.getAsJsonObject("gauges").get("bots_online").getAsInt());
            // The install ID sent matches the file the mod keeps in the world folder.
            assertEquals(Files.readString(world.resolve("tellarix_install_id.txt")), o.get("install").getAsString());

            s.run("tellarix settings stats off");
            s.run("tellarix spawn Dan");
            s.run("tellarix settings stats on");
            // A further full minute brings the next post.
            s.tick(1200);
            o = JsonParser.parseString(POSTS.poll(10, TimeUnit.SECONDS).substring(prefix.length())).getAsJsonObject();
            assertEquals(new JsonObject(), o.get("commands"), "off dropped the counts, and what ran while off was not counted");
            assertEquals(new JsonObject(), o.get("totals"));
        }
    }
}
