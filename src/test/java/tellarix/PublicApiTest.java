package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import tellarix.api.TellaRixApi;
import tellarix.kit.KitShareCodec;

/** Job 25: another mod drives TellaRix through TellaRixApi on a running server. */
class PublicApiTest {
    @TempDir
    Path world;

    @Test
    void anotherModUsesEveryApiMethod() {
        try (TestServer server = new TestServer(world)) {
            MinecraftServer mc = server.main.server();
            server.run("join Alice");
            class_3222 alice = server.player("Alice");

            // Roster: spawnBot, resolveBot, isBot, listBots, isPracticeBot.
            assertTrue(TellaRixApi.spawnBot(mc, "Bob", new class_243(5, 64, 5), 90f, "minecraft:overworld"));
            assertFalse(TellaRixApi.spawnBot(mc, "bob", new class_243(0, 64, 0), 0f, "minecraft:overworld"));
            assertFalse(TellaRixApi.spawnBot(mc, "Dan", new class_243(0, 64, 0), 0f, "minecraft:nowhere"));
            class_3222 bob = TellaRixApi.resolveBot(mc, "Bob");
            assertSame(server.player("Bob"), bob);
            assertEquals(5.0, bob.method_23317(), 0.01);
            assertEquals(90f, bob.method_36454(), 0.01);
            assertTrue(TellaRixApi.isBot(mc, "Bob"));
            assertFalse(TellaRixApi.isBot(mc, "Alice"));
            assertNull(TellaRixApi.resolveBot(mc, "Alice"));
            List<String> bots = TellaRixApi.listBots();
            assertEquals(List.of("Bob"), bots);
            assertThrows(UnsupportedOperationException.class, () -> bots.add("X"));
            assertFalse(TellaRixApi.isPracticeBot("Bob"));

            // Kits: a Kit ID decodes to the stacks and applies inventory and ender chest.
            server.run("give Alice minecraft:diamond_sword");
            alice.method_7274().method_5447(0, new class_1799(class_1802.field_8634, 4));
            server.run("as Alice tellarix createkit blade");
            String id = KitShareCodec.encode(mc, "blade");
            class_1799[] stacks = TellaRixApi.decodeKitId(mc, id);
            assertTrue(stacks[0].method_31574(class_1802.field_8802));
            assertNull(TellaRixApi.decodeKitId(mc, "VBK3:broken"));
            assertTrue(TellaRixApi.applyKitId(mc, bob, id));
            assertTrue(bob.method_31548().method_5438(0).method_31574(class_1802.field_8802));
            assertEquals(4, bob.method_7274().method_5438(0).method_7947());
            assertFalse(TellaRixApi.applyKitId(mc, bob, "not a kit"));

            // lookAt turns the bot to Alice; clearLookAt ends it (a look order holds the combat AI,
            // so the hunt below only lands once it is gone).
            server.run("tp Alice 5 64 15");
            TellaRixApi.lookAt("Bob", "Alice");
            server.tick(20);
            assertEquals(0f, bob.method_36454(), 5f);
            TellaRixApi.clearLookAt("Bob");

            // hunt: only a real online player; then the bot, holding the kit's sword, hits her.
            assertFalse(TellaRixApi.hunt("Bob", "Bob"));
            assertFalse(TellaRixApi.hunt("Alice", "Bob"));
            assertTrue(TellaRixApi.hunt("Bob", "Alice"));
            assertTrue(BotsFightTest.tickUntil(server, 100, () -> alice.method_6032() < 20f), "Alice was hit");

            // giveRandomGear replaces what the bot carried (sticks are never rolled).
            server.run("give Bob minecraft:stick 5");
            TellaRixApi.giveRandomGear(bob);
            for (int slot = 0; slot < 41; slot++) {
                assertFalse(bob.method_31548().method_5438(slot).method_31574(class_1802.field_8600));
            }

            // despawnBot removes it from the server and the roster.
            assertTrue(TellaRixApi.despawnBot(mc, "Bob"));
            assertFalse(TellaRixApi.despawnBot(mc, "Bob"));
            assertNull(server.player("Bob"));
            assertFalse(TellaRixApi.isBot(mc, "Bob"));
            assertEquals(List.of(), TellaRixApi.listBots());
        }
    }
}
