/*
 * Plays out the mixins' rule changes through commands and ticks. It covers bot loot pickup under
 * pickuploot, fastshield shortening the shield disable, and riptideanywhere allowing a launch out
 * of water. It also covers player-on-player damage being recorded and avenged by an escort bot,
 * and the damage of a hit in the same tick as a hotbar switch. Each test sets its setting with
 * tellarix settings before acting, and several borrow tickUntil and count from BotsFightTest.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_3222;
import net.minecraft.class_7924;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import tellarix.util.SwapEngine;

/** Job 22: the mixins' rules as players and bots meet them. */
class MixinRulesTest {
    @TempDir
    Path world;

    @Test
    void botsPickUpLootOnlyWhenPickupLootAllows() {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            server.run("give Alice minecraft:cobweb 16");
            // With autotarget off, Bob stays idle until told to attack; with pickuploot off,
            // Alice's cobwebs should stay on the ground after her death.
            server.run("tellarix settings autotarget off");
            server.run("tellarix settings pickuploot off");
            server.run("tellarix spawn Bob");
            server.run("give Bob minecraft:diamond_sword");
            server.run("tp Alice 3 64 0");
            server.tick(5);
            server.run("tellarix attack Bob Alice");
            class_3222 alice = server.player("Alice"), bob = server.player("Bob");
            // Up to 200 ticks for Bob to kill Alice, then 60 more for her drops to land.
            BotsFightTest.tickUntil(server, 200, () -> !alice.method_5805());
            server.tick(60);
            class_1542 loot = null;
            // Takes the last dropped item entity in Bob's world; teleporting Bob onto it puts him
            // within pickup range.
            for (class_1297 e : bob.method_51469().method_27909()) if (e instanceof class_1542 item) loot = item;
            String spot = "tp Bob " + loot.method_23317() + " " + loot.method_23318() + " " + loot.method_23321();

            server.run(spot);
            server.tick(3);
            assertEquals(0, BotsFightTest.count(bob, class_1802.field_8786), "standing on the loot, Bob leaves it");
            // The item entity is still there, so nothing else has taken it either.
            assertFalse(loot.method_31481());

            server.run("tellarix settings pickuploot on");
            // The same spot is used again, so the setting is the only difference between the two
            // checks.
            server.run(spot);
            server.tick(3);
            assertTrue(BotsFightTest.count(bob, class_1802.field_8786) > 0, "now Bob takes it");
        }
    }

    /** PlayerMixin: an axe disables a bot's raised shield for 5 s, or 2.5 s with fastshield on. */
    @Test
    void fastShieldHalvesTheShieldDisableCooldown() {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            server.run("give Alice minecraft:diamond_axe");
            server.run("tellarix spawn Bob");
            server.run("give Bob minecraft:shield");
            server.run("tp Alice 0.5 64 3");
            server.run("tellarix lookat Bob Alice");
            server.tick(20);
            class_3222 bob = server.player("Bob");
            class_1799 shield = bob.method_6047();
            // Each round raises the shield, takes an axe hit and checks the cooldown 60 ticks (3
            // s) later: still active with the 5 s disable, over with the 2.5 s one. The 60 ticks
            // after the check let the first round's cooldown run out before the second round
            // starts.
            for (String fast : new String[] {"off", "on"}) {
                server.run("tellarix settings fastshield " + fast);
                server.run("use Bob");
                // Six ticks of holding use let the shield come up before the hit.
                server.tick(6);
                server.run("attack Alice Bob");
                assertEquals(20, bob.method_6032(), "the shield took the hit");
                server.tick(60);
                assertEquals(fast.equals("off"), bob.method_7357().method_7904(shield), "still disabled after 3 s: " + fast);
                server.tick(60);
            }
        }
    }

    /** TridentItemMixin: a Riptide trident charges and launches out of water only with riptideanywhere. */
    @Test
    void riptideAnywhereAllowsADryRiptide() {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            class_3222 alice = server.player("Alice");
            class_1799 trident = new class_1799(class_1802.field_8547, 1);
            trident.method_7978(alice.method_51469().method_30349().method_30530(class_7924.field_41265)
                    .method_46747(class_1893.field_9104), 3);
            alice.method_31548().method_7394(trident);
            // Two ticks let the added trident settle in Alice's inventory before it is used.
            server.tick(2);

            server.run("tellarix settings riptideanywhere off");
            assertTrue(server.run("use Alice").endsWith(": FAIL"), "dry, vanilla refuses");
            server.run("tellarix settings riptideanywhere on");
            assertTrue(server.run("use Alice").endsWith(": CONSUME"));
            // Twelve ticks of holding charge the trident before the release.
            server.tick(12);
            alice.method_6021(); // the client lets go of the use key
            assertTrue(alice.method_6123(), "the riptide spin started");
            // A speed above 1 block per tick shows a real launch, not just the spin flag.
            assertTrue(alice.method_18798().method_1033() > 1, "and launched Alice");
        }
    }

    /** LivingEntityMixin: a player hurting a player is recorded and sets the victim's escort on the attacker. */
    @Test
    void aPlayerHurtingAPlayerIsRecordedAndAvenged() throws Exception {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            server.run("join Dave");
            server.run("tellarix settings autotarget off");
            server.run("tellarix spawn Bob");
            server.run("give Bob minecraft:diamond_sword");
            // Following Alice makes Bob her escort, so he reacts when she is hurt; autotarget off
            // keeps him from attacking anyone on his own.
            server.run("tellarix follow Bob Alice");
            server.run("tp Dave 3 64 3");
            server.tick(5);
            class_3222 bob = server.player("Bob"), dave = server.player("Dave");
            assertTrue(bob.method_66247(), "the server is authoritative for bots (EntityMixin)");
            assertFalse(dave.method_66247(), "not for players");

            server.run("tellarix record start");
            server.run("attack Dave Alice");
            assertTrue(BotsFightTest.tickUntil(server, 100, () -> dave.method_6032() < 20), "Bob turned on Alice's attacker");
            // Colour codes are stripped so the CSV path can be cut from the text after "saved to
            // ".
            String said = server.run("tellarix record stop").replaceAll("§.", "");
            String csv = Files.readString(Path.of(said.substring(said.indexOf("saved to ") + 9).trim()));
            assertTrue(csv.contains(",HIT,Dave,false,"), csv);
        }
    }

    /** LivingEntityAccessor: a hit in the tick of a hotbar switch keeps the old item's damage unless synced. */
    @Test
    void aStaleSwapHitDealsTheOldItemsDamageASyncedOneTheNew() {
        try (TestServer server = new TestServer(world)) {
            for (String name : new String[] {"Alice", "Dave", "Erin"}) server.run("join " + name);
            server.run("give Alice minecraft:wooden_sword");
            server.run("give Alice minecraft:diamond_axe");
            server.tick(30);
            class_3222 alice = server.player("Alice"), dave = server.player("Dave"), erin = server.player("Erin");
            // The wooden sword is in slot 0 and the axe in slot 1; the switch to slot 1 happens in
            // the same tick as the hit, so the hit still deals the sword's damage.
            SwapEngine.staleSwapAttack(alice, 1, dave);
            assertEquals(20 - 4, dave.method_6032(), "the wooden sword's 4");
            // Going back to slot 0 and waiting 30 ticks lets the second hit start from the same
            // state as the first.
            alice.method_31548().field_7545 = 0;
            server.tick(30);
            SwapEngine.syncedAttack(alice, 1, erin);
            assertEquals(20 - 9, erin.method_6032(), "the diamond axe's 9");
        }
    }
}
