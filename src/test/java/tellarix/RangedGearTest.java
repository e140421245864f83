/*
 * Runs two scenes on one server. First Bob, holding a bow and 8 arrows with autotarget off, is
 * ordered to attack Alice after she moves away, and must hurt her from over 7 blocks while using
 * arrows. Then Carl, with 64 experience bottles, wears a damaged piece enchanted with mending and
 * must throw bottles until it is nearly repaired, keeping some back. The BotsFightTest helpers do
 * the polling and the item counting.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Ranged gear opens its controllers: a bow shoots a far target, XP bottles mend Mending armour. */
class RangedGearTest {
    @TempDir
    Path world;

    @Test
    void aBowShootsAFarTargetAndBottlesMendTheArmour() {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            // Autotarget off means Bob fights only the target named in the attack command.
            server.run("tellarix settings autotarget off");
            server.run("tellarix spawn Bob");
            server.run("give Bob minecraft:bow");
            server.run("give Bob minecraft:arrow 8");
            server.run("tp Alice 15 64 0");
            // A few ticks let the moved player settle before the attack order.
            server.tick(5);
            class_3222 alice = server.player("Alice"), bob = server.player("Bob");
            server.run("tellarix attack Bob Alice");
            // Polls for up to 100 ticks until Alice's health drops below full.
            assertTrue(BotsFightTest.tickUntil(server, 100, () -> alice.method_6032() < 20), "an arrow hit Alice");
            // The distance is checked once she is hurt; over 7 blocks is well beyond melee reach.
            assertTrue(bob.method_5739(alice) > 7, "from afar");
            assertTrue(BotsFightTest.count(bob, class_1802.field_8107) < 8, "arrows were shot");
            server.run("tellarix kill Bob");

            server.run("tellarix spawn Carl");
            server.run("give Carl minecraft:experience_bottle 64");
            class_3222 carl = server.player("Carl");
            class_1799 chest = new class_1799(class_1802.field_8523);
            // The mending enchantment is looked up by its id in the world's registry and added at
            // level 1.
            chest.method_7978(carl.method_51469().method_30349().method_30530(class_7924.field_41265)
                    .method_46747(class_5321.method_29179(class_7924.field_41265, class_2960.method_60656("mending"))), 1);
            // 200 points of damage to start; the check below wants 12 or less left after 120
            // ticks.
            chest.method_7974(200);
            carl.method_5673(class_1304.field_6174, chest);
            server.tick(120);
            class_1799 worn = carl.method_6118(class_1304.field_6174);
            assertTrue(worn.method_7919() <= 12, "mended above 95%: " + worn.method_7919());
            int left = BotsFightTest.count(carl, class_1802.field_8287);
            // Some bottles used but not all 64 shows the thrower stops once the armour is mended.
            assertTrue(left < 64 && left > 0, "bottles thrown until mended, not all: " + left);
        }
    }
}
