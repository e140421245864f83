/*
 * Covers the Kit Potion. Shift-clicking a kit in the give menu puts a potion in Alice's hand, and
 * using it restores the saved kit. In splash mode the potion is thrown without giving the kit, and
 * a deleted kit leaves the potion in hand with a message. Each test saves the kit from Alice's
 * inventory and then empties that inventory, so anything restored is visible.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 11: a Kit Potion from the give menu restores its kit when used. */
class KitPotionTest {
    @TempDir
    Path world;

    @Test
    void shiftClickGivesAPotionThatRestoresTheKit() {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            class_3222 alice = server.player("Alice");
            class_1799[] kit = KitsTest.kitUp(server, alice);
            server.run("as Alice tellarix createkit pvp");
            // Clearing after createkit means any stack found later can only have come from the
            // potion.
            alice.method_31548().method_5448();

            potion(server);
            assertEquals(class_1802.field_8436, alice.method_6047().method_7909(), "the potion is in hand");

            server.run("use Alice");
            assertTrue(server.messages("Alice").endsWith("§aKit §epvp §arestored!"));
            KitsTest.assertHolds(kit, alice);
        }
    }

    @Test
    void aDeletedKitKeepsThePotionAndSplashModeThrowsIt() {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            class_3222 alice = server.player("Alice");
            server.run("give Alice minecraft:bow");
            server.run("as Alice tellarix createkit pvp");
            alice.method_31548().method_5448();

            potion(server);
            server.run("tellarix settings kitpotiondosplash on");
            server.run("use Alice");
            assertTrue(alice.method_6047().method_7960(), "thrown");
            assertFalse(server.messages("Alice").contains("restored"));
            assertTrue(alice.method_31548().method_5438(1).method_7960(), "the kit was not given");

            server.run("tellarix settings kitpotiondosplash off");
            // The setting goes back off first, so this use drinks rather than throws and reaches
            // the missing-kit check.
            potion(server);
            server.run("tellarix deletekit pvp");
            server.run("use Alice");
            assertTrue(server.messages("Alice").endsWith("§cKit '§epvp§c' no longer exists."));
            assertEquals(class_1802.field_8436, alice.method_6047().method_7909(), "the potion is kept");
        }
    }

    /** Shift-clicking a kit in the give menu hands out its Kit Potion. */
    private static void potion(TestServer server) {
        server.run("as Alice tellarix givekit");
        // Slot 0 is the first kit in the list; a plain click there opens the player list (see
        // KitsTest), and the shift flag hands out the potion instead.
        server.run("click Alice 0 0 shift");
        server.run("close Alice");
    }
}
