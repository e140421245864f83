/*
 * Drives the path commands through a TestServer: Alice stands on points to build named paths, bots
 * are told to follow them, and ticking the server while sampling bot positions checks the order in
 * which points are reached and whether bots sprint or leave the ground. makePath and walk are the
 * shared helpers, and walk fills a caller-supplied style map alongside the list of reached points
 * it returns. Other tests read tellarix_paths.json in the temporary world folder to see what was
 * saved. They also restart a server on the same folder to check reloading, including an entry
 * edited by hand.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import tellarix.path.PathManager;

/** Job 14: paths are made where the player stands, saved, and walked by bots in their mode and walk style. */
class PathsTest {
    /**
     * JUnit gives each test a fresh temporary directory, which is passed to TestServer as the
     * world folder, so saved files land there and are still present when a second server starts on
     * it within the same test.
     */
    @TempDir
    Path world;

    /** Alice makes {@code name} through the points (x, z pairs), standing on each. */
    static void makePath(TestServer s, String name, int... xz) {
        // The arguments are read as x, z pairs, so their count must be even; an odd count sends
        // xz[i + 1] out of bounds.
        for (int i = 0; i < xz.length; i += 2) {
            // The height is fixed at 64, so every point is recorded at y 64, as the saved triples
            // in the first test show.
            s.run("tp Alice " + xz[i] + " 64 " + xz[i + 1]);
            // The first pair creates the path and each later pair appends a point, so points keep
            // argument order; for example, Hall's pairs run create at (10, 0), then add at (10,
            // 10) and (0, 10).
            s.run("as Alice tellarix path " + (i == 0 ? "create " : "add ") + name);
        }
    }

    /**
     * Ticks, noting the points (1-based) each bot comes within reach of (the walker turns at 1.6), in order; and for
     * each bot whether it ever sprinted and ever left the ground.
     */
    static Map<String, List<Integer>> walk(TestServer s, int ticks, int[] xz, Map<String, boolean[]> style, String... bots) {
        // Each bot gets an empty list of reached points and two false flags: index 0 for sprinting
        // seen, index 1 for being off the ground.
        Map<String, List<Integer>> seen = new HashMap<>();
        for (String b : bots) {
            seen.put(b, new ArrayList<>());
            style.put(b, new boolean[2]);
        }
        // Sampling after every single tick keeps a bot from passing a point between two samples
        // unnoticed.
        for (int t = 0; t < ticks; t++) {
            s.tick(1);
            for (String b : bots) {
                class_3222 p = s.player(b);
                List<Integer> list = seen.get(b);
                for (int i = 0; i < xz.length; i += 2) {
                    // The radius 1.7 sits just above the walker's turning distance of 1.6, so a
                    // bot that turns at a point still counts as having reached it.
                    boolean near = Math.hypot(p.method_23317() - xz[i], p.method_23321() - xz[i + 1]) < 1.7;
                    // A point is appended only when it differs from the last entry, so lingering
                    // near one point over many ticks gives one entry, while coming back to it
                    // after another point adds it again; a loop over three points reads 1, 2, 3,
                    // 1, 2.
                    if (near && (list.isEmpty() || list.get(list.size() - 1) != i / 2 + 1)) list.add(i / 2 + 1);
                }
                // The flags are OR-ed, so one tick of sprinting or hopping keeps them true for the
                // rest of the run.
                style.get(b)[0] |= p.method_5624();
                // Points stand at y 64, so a height above 64.3 is read as a hop, leaving a small
                // margin for a bot standing on the ground.
                style.get(b)[1] |= p.method_23318() > 64.3;
            }
        }
        return seen;
    }

    @Test
    void aPathIsMadeSavedAndWalked() throws Exception {
        try (TestServer s = new TestServer(world)) {
            s.run("join Alice");
            // Three points at (10, 0), (10, 10) and (0, 10), passed to makePath and to walk alike.
            int[] hall = {10, 0, 10, 10, 0, 10};
            makePath(s, "Hall", hall);
            // The name is given here in lower case yet changes Hall, so the walk command matches
            // path names without regard to case.
            assertTrue(s.run("tellarix path walk hall sprint").contains("now §fsprint"));
            // Mode loop is the default, since nothing set it; 34 blocks is 10 + 10 plus about 14.1
            // for the closing leg from (0, 10) back to (10, 0).
            assertTrue(s.run("tellarix path info Hall").contains("§f3§r points, §f34§r blocks, mode §floop§r, walk §fsprint"));
            s.run("tellarix spawn Pata");
            assertTrue(s.run("tellarix path follow Hall Pata").contains("is now walking §eHall"));

            Map<String, boolean[]> style = new HashMap<>();
            // Only the first three entries are compared, since a looping bot may carry on past
            // point 3 within 140 ticks.
            assertEquals(List.of(1, 2, 3), walk(s, 140, hall, style, "Pata").get("Pata").subList(0, 3));
            assertTrue(style.get("Pata")[0], "sprints");

            // The file is read while the server is still open, so the commands above must already
            // have written it.
            JsonObject saved = JsonParser.parseString(Files.readString(world.resolve("tellarix_paths.json")))
                    .getAsJsonObject().getAsJsonObject("Hall");
            assertEquals("SPRINT", saved.get("walk").getAsString());
            // Points are stored as x, y, z triples in the order they were made, with y 64 from
            // makePath.
            assertEquals("[[10.0,64.0,0.0],[10.0,64.0,10.0],[0.0,64.0,10.0]]", saved.get("points").toString());
        }
    }

    /** once stops at the end, loop closes back to point 1, pingpong turns round; walk, sprint and bunnyhop as set. */
    @Test
    void modesAndWalkStylesDecideHowTheBotsGo() {
        try (TestServer s = new TestServer(world)) {
            s.run("join Alice");
            // The three paths share these corner points, (4, 0), (12, 0) and (12, 8), so the bots
            // differ only in mode and walk style.
            int[] xz = {4, 0, 12, 0, 12, 8};
            for (String p : List.of("Once", "Loop", "Ping")) makePath(s, p, xz);
            // Loop is left at the default mode, and Once at the default walk style, which the
            // later flag checks rely on.
            s.run("tellarix path mode Once once");
            s.run("tellarix path mode Ping pingpong");
            s.run("tellarix path walk Loop sprint");
            s.run("tellarix path walk Ping bunnyhop");
            for (String p : List.of("Once", "Loop", "Ping")) {
                s.run("tellarix spawn Bot" + p);
                s.run("tellarix path follow " + p + " Bot" + p);
            }
            Map<String, boolean[]> style = new HashMap<>();
            Map<String, List<Integer>> seen = walk(s, 240, xz, style, "BotOnce", "BotLoop", "BotPing");
            // The whole list is compared for once: the bot must stop at point 3 and never come
            // back near 1 or 2.
            assertEquals(List.of(1, 2, 3), seen.get("BotOnce"));
            // Loop goes from point 3 straight back to 1, while pingpong (next line) turns round
            // through 2.
            assertEquals(List.of(1, 2, 3, 1, 2), seen.get("BotLoop").subList(0, 5));
            assertEquals(List.of(1, 2, 3, 2, 1), seen.get("BotPing").subList(0, 5));
            // The default walk neither sprints nor rises above 64.3.
            assertFalse(style.get("BotOnce")[0] || style.get("BotOnce")[1], "walk: no sprint, no hop");
            assertTrue(style.get("BotLoop")[0] && !style.get("BotLoop")[1], "sprint, no hop");
            assertTrue(style.get("BotPing")[1], "bunnyhop leaves the ground");
        }
    }

    /** Every edit is written at once and comes back at the next start; delete removes it from the file. */
    @Test
    void pathsRoundTripThroughTheWorldFolder() throws Exception {
        try (TestServer s = new TestServer(world)) {
            s.run("join Alice");
            // Ring's points are (1, 2), (3, 4) and (5, 6).
            makePath(s, "Ring", 1, 2, 3, 4, 5, 6);
            // Point numbers are 1-based, so this drops (3, 4), leaving two points.
            s.run("tellarix path remove Ring 2");
            s.run("tellarix path mode Ring pingpong");
            s.run("tellarix path walk Ring bunnyhop");
            // A one-point path made and deleted while the server runs, to show a delete is written
            // out as well.
            makePath(s, "Gone", 0, 0);
            s.run("tellarix path delete Gone");
        }
        // This runs after the first server has closed, so the removal is never written to the file
        // and Ring must reload from it.
        PathManager.delete("Ring"); // a fresh start knows only what was saved
        // A hand-edited entry with no points or dimension is skipped; the paths after it still load.
        Path file = world.resolve("tellarix_paths.json");
        // replaceFirst swaps only the first brace, the one opening the top-level object, so the
        // bad Bent entry becomes the first entry and is read before Ring.
        Files.writeString(file, Files.readString(file).replaceFirst("\\{", "{\"Bent\": {\"mode\": \"LOOP\"},"));
        try (TestServer s = new TestServer(world)) {
            String info = s.run("tellarix path info Ring");
            // The info text is passed as the message, so a failure prints what the command
            // actually said.
            assertTrue(info.contains("§f2§r points") && info.contains("mode §fpingpong§r, walk §fbunnyhop"), info);
            // The first and last points remain and (3, 4) is gone, so the removal survived the
            // restart.
            assertTrue(info.contains("1.0 64.0 2.0") && info.contains("5.0 64.0 6.0") && !info.contains("3.0 64.0 4.0"), info);
            assertFalse(s.run("tellarix path list").contains("Gone"));
        }
    }

    @Test
    void spreadStopAndBadInput() {
        try (TestServer s = new TestServer(world)) {
            s.run("join Alice");
            makePath(s, "Track", 0, 0, 8, 0, 8, 8, 0, 8);
            // A second create under an existing name is refused rather than replacing the path.
            assertTrue(s.run("tellarix path create Track").contains("already exists"));
            for (String b : List.of("Patb", "Patc")) s.run("tellarix spawn " + b);
            // Here @b matches Patb and Patc; with two bots on four points they are spread to
            // points 1 and 3, half the path apart.
            String spread = s.run("tellarix path spread Track @b");
            assertTrue(spread.contains("Patb§r joined §eTrack§r at point §f1") && spread.contains("Patc§r joined §eTrack§r at point §f3"), spread);
            assertTrue(s.run("tellarix path stop Patb").contains("stopped walking its path"));
            // A second stop on the same bot is answered with a refusal, not another confirmation.
            assertTrue(s.run("tellarix path stop Patb").contains("was not on a path"));

            assertTrue(s.run("tellarix path mode Track sideways").contains("Mode is §eonce§r, §eloop§r or §epingpong"));
            assertTrue(s.run("tellarix path walk Track crawl").contains("Walk type is"));
            // The reply gives the valid 1-based range, 1–4 for Track's four points, so 5 is out of
            // range.
            assertTrue(s.run("tellarix path remove Track 5").contains("has points 1–4"));
            // Maze was never made, so both following it and adding to it are refused.
            assertTrue(s.run("tellarix path follow Maze Patc").contains("No path called"));
            assertTrue(s.run("tellarix path add Maze").contains("No path called"));
        }
    }
}
