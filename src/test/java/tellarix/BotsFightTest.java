/*
 * Drives bots through fights on a test server and checks the results through player state,
 * inventory counts and the stats totals. The helpers total, count and tickUntil are shared by the
 * tests: tests take baseline counters, issue commands, then tick until a condition holds or a tick
 * budget runs out. The tests cover a forced attack, a fight between auto-targeting bots with
 * respawn and leave on death, revenge mode, eating, an elytra run, the gear-driven moves (water
 * clutch, pearl, web, crystal) and, without ticking, the tier choices of BotAiTierResolver for
 * given distances and flags.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import tellarix.bot.BotManager;
import tellarix.bot.perf.BotAiTier;
import tellarix.bot.perf.BotAiTierResolver;
import tellarix.stats.Stats;

/** Job 4: bots with a target fight it; deaths respawn or remove the bot; the AI's gates and tiers. */
class BotsFightTest {
    /**
     * JUnit gives each test a fresh world directory.
     */
    @TempDir
    Path world;

    /**
     * Reads one counter from the "totals" object of the stats payload. A counter that has not been
     * recorded yet reads as 0, so a baseline taken before anything happened still compares
     * correctly.
     */
    private static long total(TestServer server, String counter) {
        var totals = Stats.payload(server.main.server(), 0).getAsJsonObject("totals");
        return totals.has(counter) ? totals.get(counter).getAsLong() : 0;
    }

    /**
     * Adds the stack sizes of item over the 36 main inventory slots, so several stacks of it add
     * up. Armour and offhand slots are not counted.
     */
    static int count(class_3222 player, class_1792 item) {
        int n = 0;
        for (int i = 0; i < 36; i++) {
            if (player.method_31548().method_5438(i).method_31574(item)) n += player.method_31548().method_5438(i).method_7947();
        }
        return n;
    }

    /** Ticks until {@code done} holds, at most {@code max} ticks; returns whether it did. */
    static boolean tickUntil(TestServer server, int max, BooleanSupplier done) {
        // The condition is checked before each tick, so one that already holds costs no tick. The
        // return value is the state after the last tick: false only if all max ticks ran without
        // it holding.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) server.tick(1);
        return done.getAsBoolean();
    }

    /**
     * Runs a forced attack on a player first, then lets the two bots fight each other, first with
     * dead bots respawning and then with them leaving.
     */
    @Test
    void kittedBotsKillAPlayerThenEachOtherRespawningOrLeaving() {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            server.run("give Alice minecraft:diamond_sword");
            server.run("give Alice minecraft:iron_chestplate");
            server.run("as Alice tellarix createkit duel");
            // Stats must be on for the counters read by total to grow, and botleaveondeath off
            // makes the first bot death a respawn.
            server.run("tellarix settings stats on");
            server.run("tellarix settings botleaveondeath off");
            server.run("tellarix spawn Bob");
            server.run("tellarix spawn Carl");
            server.run("tellarix givekit duel Bob");
            server.run("tellarix givekit duel Carl");
            // Carl is moved 30 blocks off and Alice is placed near Bob at the origin.
            server.run("tp Carl 30 64 0");
            server.run("tp Alice 4 64 3");
            server.tick(5);
            // Baselines are taken after setup so later checks test for growth, not for absolute
            // values.
            long kills = total(server, "bot_kills"), deaths = total(server, "bot_deaths"), damage = total(server, "damage_dealt");

            // A forced attack order: Bob turns to Alice, closes in and hits until she dies.
            server.run("tellarix attack Bob Alice");
            // The player objects are kept, and later checks run on the same objects after Alice
            // has died.
            class_3222 alice = server.player("Alice"), bob = server.player("Bob");
            server.tick(10);
            // Full health is 20, so anything lower after 10 ticks means at least one hit landed.
            assertTrue(alice.method_6032() < 20, "Alice was hit");
            assertTrue(tickUntil(server, 200, () -> total(server, "bot_kills") > kills), "Bob's kill was counted");
            assertTrue(total(server, "damage_dealt") > damage, "Bob's hits were counted");
            // The kept Alice object must be dead once the kill was counted.
            assertFalse(alice.method_5805());
            // The chestplate from the kit ends up worn, not just carried.
            assertEquals(class_1802.field_8523, bob.method_6118(class_1304.field_6174).method_7909(), "the kit's armour is worn");
            assertEquals(class_1802.field_8802, bob.method_6047().method_7909(), "the sword is the weapon");

            // Auto-targeting bots: the two fight; with botleaveondeath off the dead one comes back.
            server.run("tellarix settings autotarget on");
            server.run("tellarix settings targetbots on");
            // Both bots stay listed and alive after a death because botleaveondeath is still off.
            assertTrue(tickUntil(server, 1500, () -> total(server, "bot_deaths") > deaths), "a bot died");
            assertEquals(List.of("Bob", "Carl"), BotManager.getBotNames());
            assertTrue(server.player("Bob").method_5805() && server.player("Carl").method_5805(), "respawned");

            // With the setting on, the next death takes the bot off the roster, so the wait ends
            // when one name is left.
            server.run("tellarix settings botleaveondeath on");
            assertTrue(tickUntil(server, 1500, () -> BotManager.getBotNames().size() == 1), "the next one to die left");
            // Whichever name is left, the other bot must no longer be a player on the server.
            String gone = BotManager.getBotNames().get(0).equals("Bob") ? "Carl" : "Bob";
            assertNull(server.player(gone));
        }
    }

    /**
     * Autotarget is off here, so the only way Bob can get a target is revenge for a hit.
     */
    @Test
    void aBotHitsBackOnlyInRevengeMode() {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            server.run("tellarix settings autotarget off");
            server.run("tellarix settings revengemode off");
            server.run("tellarix spawn Bob");
            server.run("give Bob minecraft:diamond_sword");
            server.run("tp Alice 2 64 0");
            server.tick(5);
            class_3222 alice = server.player("Alice");

            // Alice hits Bob; 60 ticks later her health must still be a full 20.
            server.run("attack Alice Bob");
            server.tick(60);
            assertEquals(20, alice.method_6032(), "no revenge while it is off");

            server.run("tellarix settings revengemode on");
            // Alice hits Bob again now that the mode is on, and this time her health must drop.
            server.run("attack Alice Bob");
            server.tick(60);
            assertTrue(alice.method_6032() < 20, "Bob took Alice as his target");
        }
    }

    @Test
    void aHurtBotEatsItsFoodOneItemAtATime() {
        // Bob is given 16 cookies and is hit three times, 12 ticks apart. Autotarget and revenge
        // are off, so he does not fight back.
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            server.run("tellarix settings autotarget off");
            server.run("tellarix settings revengemode off");
            server.run("tellarix spawn Bob");
            server.run("give Bob minecraft:cookie 16");
            server.run("give Alice minecraft:diamond_sword");
            server.run("tp Alice 2 64 0");
            server.tick(5);
            for (int i = 0; i < 3; i++) {
                server.run("attack Alice Bob");
                server.tick(12);
            }
            // 12 ticks after the last hit plus these 98 ticks make the 110 ticks in the message;
            // 16 minus 14 means exactly two cookies were eaten.
            server.tick(98);
            assertEquals(14, count(server.player("Bob"), class_1802.field_8423), "two cookies eaten in 110 ticks, none forced down");
        }
    }

    @Test
    void anElytraSpearRunKeepsEveryItemOfAFullHotbar() {
        // Bob is given twelve different stacks, more than the nine hotbar slots, including an
        // elytra, a spear and 16 rockets, and is ordered to attack Alice 12 blocks away.
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            server.run("tellarix settings autotarget off");
            server.run("tellarix spawn Bob");
            for (String item : List.of("book", "paper", "stick", "feather", "name_tag", "compass", "rabbit_foot", "end_rod",
                    "writable_book", "elytra", "diamond_spear", "firework_rocket 16")) server.run("give Bob minecraft:" + item);
            server.run("tp Alice 12 64 0");
            server.tick(5);
            class_3222 bob = server.player("Bob");
            server.run("tellarix attack Bob Alice");
            // The first wait checks that Bob starts gliding within 60 ticks; the second checks
            // that his chest slot is empty again within 100 more ticks.
            assertTrue(tickUntil(server, 60, bob::method_6128), "Bob took off with the elytra");
            assertTrue(tickUntil(server, 100, () -> bob.method_6118(class_1304.field_6174).method_7960()), "and took it off again");
            int stacks = 0;
            for (int i = 0; i < 36; i++) if (!bob.method_31548().method_5438(i).method_7960()) stacks++;
            // Twelve stacks were given, so twelve non-empty stacks in the main slots mean the
            // elytra came back and no other item was dropped or replaced.
            assertEquals(12, stacks, "the elytra went back without taking a hotbar item's place");
        }
    }

    /** Inventory opens the controllers: water-bucket clutch, pearl grapple, web-on-hit, crystal. */
    @Test
    void gearOpensTheControllersGates() {
        // Each part gives a bot the item for one move, sets up the situation and checks the
        // result: a fall, a far target, a close target with hitweb on, and an obsidian and crystal
        // setup.
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            server.run("tellarix settings autotarget off");
            server.run("tellarix spawn Bob");
            server.run("give Bob minecraft:water_bucket");
            server.tick(5);
            class_3222 bob = server.player("Bob");
            // Ground level here is 64, so the tp to y 100 makes a 36-block fall; the bot must be
            // back at 64 with full health.
            server.run("tp Bob 0 100 0");
            server.tick(60);
            assertEquals(64, bob.method_23318(), 1e-6);
            assertEquals(20, bob.method_6032(), "the water broke a 36-block fall");
            // From y 110 the fall is 46 blocks.
            server.run("tp Bob 0 110 0");
            server.tick(60);
            assertEquals(20, bob.method_6032(), "and a 46-block one, falling over two blocks a tick at the end");
            // The one bucket counted after two falls shows the water was scooped back up.
            assertEquals(1, count(bob, class_1802.field_8705), "the water is back in the bucket");

            server.run("give Bob minecraft:diamond_sword");
            server.run("give Bob minecraft:ender_pearl 2");
            // Alice stands 20 blocks away; the first drop in health within 60 ticks is taken as
            // the pearl's landing damage.
            server.run("tp Alice 20 64 0");
            server.tick(5);
            server.run("tellarix attack Bob Alice");
            assertTrue(tickUntil(server, 60, () -> bob.method_6032() < 20), "the pearl landed (and hurt)");
            // Two pearls were given, so one left means exactly one was thrown.
            assertEquals(1, count(bob, class_1802.field_8634), "one pearl thrown");

            // Bob is removed and hitweb is switched on before a new bot, Carl, is spawned for the
            // web check.
            server.run("tellarix kill Bob");
            server.run("tellarix settings hitweb on");
            server.run("tellarix spawn Carl");
            server.run("give Carl minecraft:diamond_sword");
            server.run("give Carl minecraft:cobweb 4");
            server.run("join Dave");
            server.run("tp Dave 3 64 0");
            server.tick(5);
            server.run("tellarix attack Carl Dave");
            server.tick(20);
            // Four webs were given; three left after 20 ticks means one was placed.
            assertEquals(3, count(server.player("Carl"), class_1802.field_8786), "a web was placed");
            server.run("tellarix kill Carl");
            // Hitweb is switched off again before the crystal check.
            server.run("tellarix settings hitweb off");

            server.run("join Fay");
            server.run("tellarix spawn Erin");
            for (String item : List.of("totem_of_undying", "end_crystal 4", "obsidian 4")) server.run("give Erin minecraft:" + item);
            server.run("tp Fay 4 64 0");
            server.tick(5);
            server.run("tellarix attack Erin Fay");
            server.tick(6);
            class_3222 erin = server.player("Erin");
            // Four obsidian and four crystals were given, so three of each after 6 ticks means one
            // block and one crystal were placed.
            assertEquals(3, count(erin, class_1802.field_8281), "an obsidian base was placed");
            assertEquals(3, count(erin, class_1802.field_8301), "a crystal was set on it");
            server.tick(10);
            // Ten ticks later Fay must be dead.
            assertFalse(server.player("Fay").method_5805(), "the crystal blew Fay up");
        }
    }

    /** BotAiTierResolver: special moves and near targets FULL, far fights LIGHT, far or idle SLEEP. */
    @Test
    void aiTierFollowsTheTargetsDistanceAndHeight() {
        // resolve is called directly with a target, a distance and two flags; the distance passed
        // is what it judges, not where Alice really stands.
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            server.run("tellarix spawn Bob");
            server.tick(2);
            class_3222 bob = server.player("Bob"), alice = server.player("Alice");
            // With no target and the largest double as the distance, the result is LIGHT because
            // Alice is within 90 blocks of Bob.
            assertEquals(BotAiTier.LIGHT, BotAiTierResolver.resolve(bob, null, Double.MAX_VALUE, false, false),
                    "idle with a player within 90 blocks");
            // The same target at 30, 45 and 60 gives FULL, LIGHT and SLEEP.
            assertEquals(BotAiTier.FULL, BotAiTierResolver.resolve(bob, alice, 30, false, false));
            assertEquals(BotAiTier.LIGHT, BotAiTierResolver.resolve(bob, alice, 45, false, false));
            assertEquals(BotAiTier.SLEEP, BotAiTierResolver.resolve(bob, alice, 60, false, false));
            // Either flag set turns the SLEEP case at 60 into FULL.
            assertEquals(BotAiTier.FULL, BotAiTierResolver.resolve(bob, alice, 60, true, false), "a mace combo runs");
            assertEquals(BotAiTier.FULL, BotAiTierResolver.resolve(bob, alice, 60, false, true), "a special move runs");

            // Alice is put 11 blocks above ground; one tick later the airborne rule gives FULL at
            // 49 but SLEEP at 51.
            server.run("tp Alice 0 75 49");
            server.tick(1);
            assertEquals(BotAiTier.FULL, BotAiTierResolver.resolve(bob, alice, 49, false, false), "an airborne target");
            assertEquals(BotAiTier.SLEEP, BotAiTierResolver.resolve(bob, alice, 51, false, false));

            // Alice is moved 200 blocks away and given 40 ticks to land, so the final result comes
            // from the distance and not from her being in the air.
            server.run("tp Alice 200 64 0");
            server.tick(40);
            assertTrue(alice.method_24828());
            assertEquals(BotAiTier.SLEEP, BotAiTierResolver.resolve(bob, null, Double.MAX_VALUE, false, false),
                    "idle with no player near");
        }
    }
}
