/*
 * Checks that a server start brings up the tellarix command and creates its name-pool folder and
 * extensions config. It also checks that settings and paths left in the world folder by an earlier
 * run are read.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1: starting the server loads the mod. */
class LoadModTest {
    @TempDir
    Path world;

    @Test
    void startLoadsTheModItsCommandAndItsFolders() throws Exception {
        // What an earlier session left in the world folder.
        Files.writeString(world.resolve("tellarix_settings.json"), "{\"global\":{\"attackRange\":4.5}}");
        // A saved path with two points in ping-pong mode; path info reports the mode in lower case
        // and the second point as 9.0 64.0 9.0.
        Files.writeString(world.resolve("tellarix_paths.json"), "{\"walkway\":{\"dimension\":\"minecraft:overworld\","
                + "\"mode\":\"PINGPONG\",\"walk\":\"SPRINT\",\"points\":[[1,64,1],[9,64,9]]}}");
        try (TestServer server = new TestServer(world)) {
            assertTrue(server.run("tellarix").contains("settings"), "bare /tellarix lists the subcommands");
            assertTrue(Files.isDirectory(world.resolve("tellarix_namepools")));
            // The extensions config is under config, relative to the working directory, not inside
            // the temporary world folder.
            assertTrue(Files.exists(Path.of("config", "tellarix-extensions.json")));
            assertTrue(server.run("tellarix settings attackrange").contains("4.50"), "settings read from the world folder");
            String path = server.run("tellarix path info walkway");
            assertTrue(path.contains("pingpong") && path.contains("9.0 64.0 9.0"), path);
        }
    }
}
