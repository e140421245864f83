/*
 * Drives bots with the march commands and checks where they are after fixed numbers of ticks.
 * Cases: a team walking in line formation and then holding still, a solo bot reaching a player and
 * attacking, and a bot digging through a cobblestone wall. Also covers stop orders and the refusal
 * of bad ones. at reads a bot's current position, and flat gives its horizontal distance to a
 * point, ignoring height.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 13: bots march to a place or a player, in formation, digging through walls, and hold or attack there. */
class MarchTest {
    @TempDir
    Path world;

    static class_243 at(TestServer s, String name) {
        return s.player(name).method_73189();
    }

    static double flat(class_243 a, double x, double z) {
        // Only x and z count: a bot at (23, 64, 14) is 5 from the point (20, 10), whatever its y.
        return Math.hypot(a.field_1352 - x, a.field_1350 - z);
    }

    @Test
    void aTeamMarchesInFormationAndHoldsOnArrival() {
        try (TestServer s = new TestServer(world)) {
            List<String> bots = List.of("Mara", "Marb", "Marc");
            for (String b : bots) s.run("tellarix spawn " + b);
            // @b puts all three bots on the team at once.
            s.run("tellarix teamadd Legion @b");
            assertTrue(s.run("tellarix march Legion pos 20 64 10 line").contains("(§f3§r bots) is marching to §f20 64 10§r in §fline"));
            s.tick(100);
            // Within 4 blocks on the ground plane counts as arrived, since the formation spreads
            // the bots around the target.
            for (String b : bots) assertTrue(flat(at(s, b), 20, 10) < 4, b + " arrived, at " + at(s, b));
            // In line, not in a heap.
            assertTrue(at(s, "Mara").method_1022(at(s, "Marc")) > 1.5);
            class_243 held = at(s, "Marb");
            s.tick(40);
            // Less than 0.1 blocks of drift over forty more ticks shows the bot holds its place
            // instead of wandering.
            assertTrue(held.method_1022(at(s, "Marb")) < 0.1, "holds its place");
            assertTrue(s.run("tellarix march Legion stop").contains("stopped marching"));
        }
    }

    @Test
    void aSoloMarchToAPlayerAttacksOnArrival() {
        try (TestServer s = new TestServer(world)) {
            s.run("join Alice");
            s.run("tp Alice 15 64 8");
            s.run("tellarix spawn Mard");
            assertTrue(s.run("tellarix marchsolo Mard player Alice attack Alice").contains("marching to §eAlice§r, then attacking §eAlice"));
            s.tick(60);
            // The arrival line appears in the server output, not in a player's messages.
            assertTrue(String.join("\n", s.main.output()).contains("arrived — attacking §eAlice"));
            s.tick(60);
            assertTrue(s.player("Alice").method_6032() < 20, "Alice was hit");
        }
    }

    @Test
    void aMarcherDigsThroughAWallInItsWay() {
        try (TestServer s = new TestServer(world)) {
            s.run("join Alice");
            s.run("give Alice minecraft:cobblestone 10");
            // Ten blocks, using all ten cobblestones: two high (y 64 and 65) and five wide (z -2
            // to 2) at x 6, across the line to z 0.
            for (int y = 64; y <= 65; y++) for (int z = -2; z <= 2; z++) s.run("place Alice 6 " + y + " " + z);
            s.run("tellarix spawn Mare");
            s.run("give Mare minecraft:diamond_pickaxe");
            s.run("tellarix marchsolo Mare pos 12 64 0");
            s.tick(200);
            assertTrue(s.main.server().method_30002().method_8320(new class_2338(6, 64, 0)).method_26215(), "the wall was dug");
            // The bot must end within 1.6 blocks of the target, on the far side of the wall.
            assertTrue(flat(at(s, "Mare"), 12, 0) < 1.6, "through the wall, at " + at(s, "Mare"));
        }
    }

    @Test
    void stopEndsAMarchAndBadOrdersAreRefused() {
        try (TestServer s = new TestServer(world)) {
            s.run("join Alice");
            s.run("tellarix spawn Marf");
            s.run("tellarix teamadd Cohort Marf");
            // A team that was never sent marching reports so rather than stopping.
            assertTrue(s.run("tellarix march Cohort stop").contains("is not marching"));
            assertTrue(s.run("tellarix march Nobody pos 5 64 5").contains("No team named"));
            assertTrue(s.run("tellarix march Cohort pos 5 64 5 blob").contains("Unknown formation"));
            assertTrue(s.run("tellarix marchsolo Alice pos 5 64 5").contains("is not a TellaRix bot"));

            s.run("tellarix march Cohort pos 40 64 0");
            s.tick(20);
            s.run("tellarix march Cohort stop");
            // Ten ticks let the stop take hold before the reference position is read; after that,
            // x must stay within 0.1 over forty ticks.
            s.tick(10);
            class_243 stopped = at(s, "Marf");
            s.tick(40);
            assertEquals(stopped.field_1352, at(s, "Marf").field_1352, 0.1);
            s.run("tellarix marchsolo Marf pos 40 64 0");
            s.tick(20);
            assertTrue(s.run("tellarix marchsolo Marf stop").contains("Marf§r stopped marching"));
            s.tick(10);
            stopped = at(s, "Marf");
            s.tick(40);
            // Only forward progress toward x 40 is checked here, so a small slide backwards does
            // not fail it.
            assertFalse(at(s, "Marf").field_1352 > stopped.field_1352 + 0.1, "no longer walking");
        }
    }
}
