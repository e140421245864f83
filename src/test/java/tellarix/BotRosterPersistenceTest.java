/*
 * Checks that the bot roster survives a restart of a server on the same world folder. Each
 * try-with-resources block is one server run, and closing it is the shutdown between runs. The
 * first test spawns a bot with botdontleave on, moves it, gives it items, then opens a new server
 * and checks the bot is back as a BotPlayer at the same x with the same items in the same slots.
 * The second test checks two other outcomes: a human who takes the saved name first gets no saved
 * gear, and turning the setting off before shutdown leaves no tellarix_bots.json and brings no bot
 * back.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.class_1661;
import net.minecraft.class_1802;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import tellarix.fakeplayer.bot.BotPlayer;

/** Job 21: with botdontleave on, the bots and their gear come back after a restart. */
class BotRosterPersistenceTest {
    /**
     * JUnit makes one fresh directory per test, and every server in that test uses it, so a later
     * run reads what an earlier run left there.
     */
    @TempDir
    Path world;

    @Test
    void botsComeBackWithTheirGear() {
        // This run only sets the state up; the checks have to wait for the next block, after this
        // server has been closed.
        try (TestServer server = new TestServer(world)) {
            server.run("tellarix settings botdontleave on");
            server.run("tellarix spawn Bob");
            server.run("tp Bob 7 64 9");
            server.run("give Bob minecraft:diamond_sword");
            server.run("give Bob minecraft:golden_apple 5");
        }
        try (TestServer server = new TestServer(world)) {
            // Two ticks give the saved bot time to come back before it is looked up.
            server.tick(2);
            assertInstanceOf(BotPlayer.class, server.player("Bob"));
            // The x of 7 is the one set by the earlier tp; the 1e-9 tolerance is needed because
            // the position is a double.
            assertEquals(7, server.player("Bob").method_23317(), 1e-9);
            class_1661 inv = server.player("Bob").method_31548();
            // The sword was given first and the five golden apples second, so slots 0 and 1 plus
            // the count of 5 show the items come back in place, not just somewhere in the
            // inventory.
            assertEquals(class_1802.field_8802, inv.method_5438(0).method_7909());
            assertEquals(class_1802.field_8463, inv.method_5438(1).method_7909());
            assertEquals(5, inv.method_5438(1).method_7947());
        }
    }

    /** The round trip's other ends: a human holding the name keeps his gear; with botdontleave off nothing is kept. */
    @Test
    void theRosterIsNeitherForcedOnAPlayerNorKeptWhenOff() {
        try (TestServer server = new TestServer(world)) {
            server.run("tellarix settings botdontleave on");
            server.run("tellarix spawn Bob");
            server.run("give Bob minecraft:diamond_sword");
        }
        try (TestServer server = new TestServer(world)) {
            // The join runs before any tick, so the name is already held by a human when the
            // restore would happen.
            server.run("join Bob"); // a human takes the name before the saved bot is back
            server.tick(2);
            assertFalse(server.player("Bob") instanceof BotPlayer);
            // Slot 0 held the saved sword, so an empty slot 0 means the human's inventory was left
            // alone.
            assertTrue(server.player("Bob").method_31548().method_5438(0).method_7960(), "the saved gear is not forced on him");
            server.run("leave Bob");
            server.run("tellarix spawn Ann");
            // Ann is spawned while the setting is still on, and the setting is switched off last,
            // just before shutdown.
            server.run("tellarix settings botdontleave off");
        }
        // This check runs between servers, after the shutdown with the setting off.
        assertFalse(Files.exists(world.resolve("tellarix_bots.json")));
        try (TestServer server = new TestServer(world)) {
            server.tick(2);
            // A null here shows that the off state at shutdown decided it, even though Ann was
            // spawned while the setting was on.
            assertNull(server.player("Ann"));
        }
    }
}
