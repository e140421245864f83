/*
 * Checks that tellarix inv opens a live view of another player's inventory for the runner. The
 * view follows later changes to that inventory, ignores clicks and closes once the target leaves.
 * The command refuses a non-player runner and an unknown target. assertShows maps each menu slot
 * back to its inventory index, so each check compares the stacks that should match.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 24: the live inventory menu of a player follows its inventory and closes when it leaves. */
class InventoryViewTest {
    @TempDir
    Path world;

    /** The menu's rows: pack (inventory 9-35) at 0-26, hotbar at 27-35, armour at 37-40 (helmet first), offhand at 42. */
    static void assertShows(class_1703 menu, class_1661 inv) {
        for (int i = 0; i < 36; i++) {
            // Menu slots 0-26 read inventory 9-35 and slots 27-35 read inventory 0-8: slot 5 reads
            // index 14, and slot 30 reads index 3.
            int from = i < 27 ? 9 + i : i - 27;
            assertTrue(class_1799.method_7973(inv.method_5438(from), menu.method_7611(i).method_7677()), "slot " + i);
        }
        for (int a = 0; a < 4; a++) {
            // Empty armour slots are skipped, so the menu may show anything there; when a is 0,
            // inventory 39 is compared with menu slot 37.
            if (!inv.method_5438(39 - a).method_7960())
                assertTrue(class_1799.method_7973(inv.method_5438(39 - a), menu.method_7611(37 + a).method_7677()));
        }
    }

    @Test
    void invShowsAPlayersInventoryAndFollowsIt() {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            server.run("join Bob");
            server.run("give Bob minecraft:diamond_sword");
            class_1661 inv = server.player("Bob").method_31548();
            inv.method_5447(38, new class_1799(class_1802.field_8058));

            server.run("as Alice tellarix inv Bob");
            class_3222 alice = server.player("Alice");
            assertTrue(server.run("screen Alice").contains("[36] minecraft:player_head x1 '§fBob'"));
            assertShows(alice.field_7512, inv);

            server.run("give Bob minecraft:golden_apple 3");
            server.run("give Bob minecraft:ender_pearl 8");
            // One tick lets the view pick up the new stacks before it is compared again.
            server.tick(1);
            assertShows(alice.field_7512, inv);
            assertTrue(server.run("screen Alice").contains("minecraft:ender_pearl x8"));

            // Clicks do not take from the view.
            server.run("click Alice 27");
            assertTrue(alice.field_7512.method_34255().method_7960());

            server.run("leave Bob");
            server.tick(1);
            // Once the view has closed, the open menu is the player's own inventory menu again.
            assertSame(alice.field_7498, alice.field_7512, "closed once Bob is gone");

            assertTrue(server.run("tellarix inv Alice").contains("Must be run as a player."));
            server.run("as Alice tellarix inv Nobody");
            assertTrue(server.messages("Alice").endsWith("No targets matched."));
        }
    }
}
