/*
 * Turns on two of a bot's fight moves, fire escape and shulker raid, and a web escape, sets up the
 * danger or the prize with placed blocks, and ticks until the bot has acted. The checks look at
 * the block states around the bot and at its inventory, not at the moves themselves. The shulker
 * box is built in the test with a container component holding three golden apples, so its contents
 * can be checked after the bot picks it up. BotsFightTest.tickUntil is reused for the web wait.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_9288;
import net.minecraft.class_9334;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 4's fire escape ({@code fireescape}), web escape and shulker raid ({@code shulkersteal}), reached through a bot's fight tick. */
class EscapeAndRaidTest {
    @TempDir
    Path world;

    @Test
    void aBurningBotDousesItselfAndARaiderTakesTheOpponentsFullShulkerBox() {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            server.run("tellarix settings autotarget off");
            server.run("tellarix spawn Bob");
            server.run("give Bob minecraft:water_bucket");
            server.run("give Alice minecraft:flint_and_steel");
            // The .5 coordinates put each player in the middle of a block, so block 5 is the block
            // under Bob's feet.
            server.run("tp Bob 5.5 64 0.5");
            server.run("tp Alice 2.5 64 0.5");
            server.tick(5);
            class_3222 alice = server.player("Alice"), bob = server.player("Bob");

            // Fire lit at Bob's feet: with fireescape off he keeps burning and takes damage.
            server.run("place Alice 5 63 0");
            server.tick(40);
            assertTrue(bob.method_5809() && bob.method_6032() < 20, "Bob burns");
            // On: he pours water on the fire at his feet, then scoops it back up.
            server.run("tellarix settings fireescape on");
            // Three ticks after the setting is switched on, the fire must be out and the water
            // back in the bucket.
            server.tick(3);
            assertFalse(bob.method_5809(), "the fire is out");
            assertTrue(bob.method_6047().method_31574(class_1802.field_8705), "the water is back in the bucket");
            // Bob's block must be air again, not fire or water.
            assertTrue(bob.method_51469().method_8320(new class_2338(5, 64, 0)).method_26215(), "no fire or water is left");

            // Alice puts a full shulker box down between her and Bob; with shulkersteal on he
            // breaks it and picks it up, contents and all.
            class_1799 box = new class_1799(class_1802.field_8545);
            // The box holds one stack of three golden apples, which the last checks look for.
            box.method_57379(class_9334.field_49622, class_9288.method_57493(List.of(new class_1799(class_1802.field_8463, 3))));
            // The box goes into Alice's selected slot, so the next place command sets it down
            // instead of the flint and steel.
            alice.method_31548().method_5447(alice.method_31548().field_7545, box);
            server.run("tp Bob 0.5 64 0.5");
            server.run("tp Alice 20.5 64 0.5");
            server.run("place Alice 14 63 0");
            server.run("tellarix settings shulkersteal on");
            server.run("tellarix attack Bob Alice");
            // taken starts as the empty stack. Each tick all 36 main slots are scanned, and the
            // loop ends as soon as a box is found or after 300 ticks.
            class_1799 taken = class_1799.field_8037;
            for (int t = 0; t < 300 && taken.method_7960(); t++) {
                server.tick(1);
                for (int i = 0; i < 36; i++) {
                    if (bob.method_31548().method_5438(i).method_31574(class_1802.field_8545)) taken = bob.method_31548().method_5438(i);
                }
            }
            assertFalse(taken.method_7960(), "Bob took the box");
            // The box was placed on top of 14 63 0, so its block at y 64 must now be air.
            assertTrue(bob.method_51469().method_8320(new class_2338(14, 64, 0)).method_27852(class_2246.field_10124), "the box was broken");
            // The contents come from the stack Bob picked up, so they show the box kept what was
            // inside it.
            List<class_1799> contents = taken.method_58694(class_9334.field_49622).method_59715();
            assertEquals(1, contents.size());
            assertTrue(contents.get(0).method_31574(class_1802.field_8463) && contents.get(0).method_7947() == 3, "the golden apples came with it");
        }
    }

    @Test
    void aBotInTwoStackedWebsPoursItsWaterAboveBoth() {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            server.run("tellarix settings autotarget off");
            server.run("tellarix spawn Bob");
            server.run("give Bob minecraft:water_bucket");
            server.run("give Alice minecraft:cobweb 2");
            // The webs are placed on top of y 63 and y 64, filling Bob's block and the block above
            // it.
            server.run("tp Bob 0.5 64 0.5");
            server.run("place Alice 0 63 0");
            server.run("place Alice 0 64 0");
            class_1937 level = server.player("Bob").method_51469();
            // upper is the block above Bob's web, and top is the first block above both webs.
            class_2338 upper = new class_2338(0, 65, 0), top = new class_2338(0, 66, 0);
            // The wait ends when either the upper block is no longer a web or water has appeared
            // at the top block, whichever comes first.
            assertTrue(BotsFightTest.tickUntil(server, 40, () -> !level.method_8320(upper).method_27852(class_2246.field_10343)
                    || level.method_8320(top).method_27852(class_2246.field_10382)), "Bob poured his water");
            // The upper block still being a web means the water went above both webs instead of
            // into the upper one.
            assertTrue(level.method_8320(upper).method_27852(class_2246.field_10343), "the upper web is not replaced by the water");
        }
    }
}
