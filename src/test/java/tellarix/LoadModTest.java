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
    void startLoadsTheModItsCommandAndItsFolders() {
        try (TestServer server = new TestServer(world)) {
            assertTrue(server.run("tellarix").contains("settings"), "bare /tellarix lists the subcommands");
            assertTrue(Files.isDirectory(world.resolve("tellarix_namepools")));
            assertTrue(Files.exists(Path.of("config", "tellarix-extensions.json")));
        }
    }
}
