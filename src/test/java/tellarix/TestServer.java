package tellarix;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.class_3222;
import net.minecraft.server.Main;

/**
 * The console server of the stand-in host, booted in-process over a world folder, with the mod
 * loaded from fabric.mod.json as a user starts it. Surefire runs every test class in a JVM of its
 * own (the mod keeps its settings in statics), with the mixin agent.
 */
public final class TestServer implements AutoCloseable {
    public final Main main;

    public TestServer(Path world) {
        this.main = Main.start(world);
    }

    /** Runs one console (or client stand-in) line and returns what the console was told by it. */
    public String run(String line) {
        // Only output added by this line is returned, so earlier lines cannot satisfy a test's
        // check.
        int before = main.output().size();
        main.run(line);
        List<String> out = main.output();
        return String.join("\n", out.subList(before, out.size()));
    }

    public void tick(int ticks) {
        main.tick(ticks);
    }

    public class_3222 player(String name) {
        // null when no player of that name is online, which the tests rely on.
        return main.server().method_3760().method_14566(name);
    }

    /** Everything a player has been sent so far, one message a line. */
    public String messages(String name) {
        return String.join("\n", player(name).receivedMessages);
    }

    @Override
    public void close() {
        // Stops the server; the mod's statics stay in this JVM.
        main.stop();
    }
}
