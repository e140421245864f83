package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 2: the login version handshake lets every client in and logs only a differing version. */
class VersionHandshakeTest {
    @TempDir
    Path world;

    @Test
    void queryGoesOutAndOnlyAnotherVersionIsLogged() {
        try (TestServer server = new TestServer(world)) {
            // The mod logs through slf4j-simple, which writes to System.err.
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            // Capture starts after boot, so startup logging is not in the captured text.
            PrintStream err = System.err;
            System.setErr(new PrintStream(log, true));
            String same, other, vanilla;
            try {
                // Alice answers with the server's version, Bobby with an older one, and Carl gives
                // none and so does not understand the query.
                same = server.run("join Alice 1.0.0");
                other = server.run("join Bobby 0.9");
                vanilla = server.run("join Carl");
            } finally {
                // Restored in finally so a failed join does not leave stderr redirected.
                System.setErr(err);
            }
            assertTrue(same.contains("Login query to Alice on tellarix:version_check: answered 1.0.0"), same);
            assertTrue(vanilla.contains("tellarix:version_check: not understood"), vanilla);
            for (String name : new String[] {"Alice", "Bobby", "Carl"}) assertNotNull(server.player(name), name + " let in");
            assertTrue(other.contains("Bobby joined"), other);
            String logged = log.toString();
            assertTrue(logged.contains("A client joined with TellaRix 0.9 (server is 1.0.0)"), logged);
            // Neither the same version nor a client that does not understand the query is logged.
            assertEquals(1, logged.split("A client joined with TellaRix", -1).length - 1, logged);
        }
    }
}
