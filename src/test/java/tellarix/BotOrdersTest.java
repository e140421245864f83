package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import tellarix.bot.BotManager;

/** Job 5: the orders that wrap BotManager, carried out by the bots. */
class BotOrdersTest {
    /**
     * Each test gets a fresh world folder.
     */
    @TempDir
    Path world;

    /**
     * Horizontal distance only; height is ignored.
     */
    private static double flat(class_3222 a, double x, double z) {
        return Math.hypot(a.method_23317() - x, a.method_23321() - z);
    }

    @Test
    void botsLookFollowFreezeStopAndHunt() {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            // Autotarget is off so that the bots act only on the orders given here.
            server.run("tellarix settings autotarget off");
            for (String bot : List.of("Bob", "Carl", "Dave")) server.run("tellarix spawn " + bot);
            server.run("tp Carl 0.5 64 4.5"); // out of Bob's way: walking out of him would push him
            server.run("tp Dave 4.5 64 0.5");
            server.run("tp Alice 10 64 10");
            // A few ticks let the spawns and teleports take effect.
            server.tick(5);
            class_3222 bob = server.player("Bob"), carl = server.player("Carl"), dave = server.player("Dave");

            // The attack order comes first. The look order given after it holds the attack, so Bob
            // stays in place.
            server.run("tellarix attack Bob Alice");
            assertTrue(server.run("tellarix lookat Bob Alice").contains("§eBob§r is looking at §eAlice"));
            server.run("tellarix follow Carl Alice line 2");
            assertTrue(server.run("tellarix follow Dave Alice line 2").contains("§eDave§r follows §eAlice§r in §fline§r, rows of §f2"));
            assertTrue(server.run("tellarix freeze on").contains("frozen"));
            server.tick(40);
            // Exact positions, within 1e-6: a frozen bot must not move at all.
            assertEquals(0.5, carl.method_23317(), 1e-6, "frozen followers keep still");
            assertEquals(0.5, dave.method_23321(), 1e-6);

            server.run("tellarix freeze off");
            server.tick(80);
            // Within 4 blocks of Alice at (10, 10).
            assertTrue(flat(carl, 10, 10) < 4 && flat(dave, 10, 10) < 4, "both followed Alice");
            // More than 1 block apart, so the followers have not stacked onto one point.
            assertTrue(Math.hypot(carl.method_23317() - dave.method_23317(), carl.method_23321() - dave.method_23321()) > 1,
                    "each keeps its own formation slot");
            assertEquals(0.5, bob.method_23317(), 1e-6, "Bob only stares, the look order holds his attack");
            // Bob stands at x 0.5. With dx equal to dz from him to Alice, BotMath gives atan2(-dx,
            // dz) = -45, with a tolerance of 1.
            assertEquals(-45, bob.method_36454(), 1, "facing Alice");

            assertTrue(server.run("tellarix stop Carl").contains("dropped its orders"));
            server.run("tp Alice -10 64 -10");
            server.tick(100);
            assertTrue(flat(dave, -10, -10) < 4, "Dave still follows");
            // Carl stays near (10, 10), about 28 blocks from Alice's new spot, so 15 is a safe
            // margin.
            assertTrue(flat(carl, -10, -10) > 15, "Carl stopped following");

            // Bots are refused as attack targets here.
            assertTrue(server.run("tellarix attack Bob Carl").contains("can't attack §eCarl"), "bots are no attack targets");
            // Stop clears the look order, so the next attack order is carried out.
            server.run("tellarix stop Bob");
            server.run("tellarix attack Bob Alice");
            class_3222 alice = server.player("Alice");
            // Health below 20 within 100 ticks means Bob landed at least one hit.
            assertTrue(BotsFightTest.tickUntil(server, 100, () -> alice.method_6032() < 20), "Bob hunted Alice down");
        }
    }

    @Test
    void ffaDifficultyPlayStyleAndKill() {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            server.run("tellarix settings autotarget off");
            for (String bot : List.of("Bob", "Carl", "Dave")) server.run("tellarix spawn " + bot);
            server.run("give Bob minecraft:diamond_sword");
            // Alice is far away, so the targets near Bob are the other bots.
            server.run("tp Alice 60 64 60");
            server.tick(5);
            class_3222 carl = server.player("Carl"), dave = server.player("Dave");

            assertTrue(server.run("tellarix ffa Bob on").contains("FFA loot mode: §aon"));
            // The minimum of both healths, so either bot being hurt is enough.
            assertTrue(BotsFightTest.tickUntil(server, 60, () -> Math.min(carl.method_6032(), dave.method_6032()) < 20),
                    "in FFA Bob attacks everyone, bots too");

            assertTrue(server.run("tellarix botdifficulty Carl easy").contains("§eCarl§r difficulty: §feasy"));
            assertEquals(DifficultyParams.forPreset(BotSettings.Difficulty.EASY).accuracy,
                    EffectiveSettings.of("Carl").difficultyParams().accuracy);
            assertTrue(server.run("tellarix botdifficulty Carl bogus").contains("Unknown difficulty"));
            assertTrue(server.run("tellarix playstyle Carl defensive").contains("play style: §fdefensive"));
            assertEquals(BotSettings.PlayStyle.DEFENSIVE, EffectiveSettings.of("Carl").playStyle());
            assertTrue(server.run("tellarix playstyle Carl wild").contains("Unknown play style"));

            assertTrue(server.run("tellarix kill Carl").contains("Removed bot §eCarl"));
            assertNull(server.player("Carl"));
            // @b selects the bots that remain, and Dave is the only one left.
            assertTrue(server.run("tellarix kill @b").contains("Removed bot §eDave"));
            assertEquals(List.of(), BotManager.getBotNames());
            // With no bots left, killall reports 0 removed.
            assertTrue(server.run("tellarix killall").contains("Removed §f0§r bot(s)."));
        }
    }
}
