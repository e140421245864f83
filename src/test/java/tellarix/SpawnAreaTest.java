/*
 * Sets a spawn area with its corners given high first, then spawns six bots and checks each lands
 * inside it on the ground at height 64. The area is then cleared, and the next bot must appear
 * back at the console's position.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 17: a spawn area is set, described and cleared, and random spawn spots fall inside it. */
class SpawnAreaTest {
    @TempDir
    Path world;

    @Test
    void botsSpawnInsideTheAreaUntilItIsCleared() {
        try (TestServer server = new TestServer(world)) {
            assertTrue(server.run("tellarix spawnarea").contains("Spawn area: §fnot set"));
            // The corners go in high first, and the reply lists the lower corner first.
            assertTrue(server.run("tellarix spawnarea set 110 70 105 100 64 100")
                    .contains("100 64 100 to 110 70 105 in minecraft:overworld"));
            for (int i = 0; i < 6; i++) {
                server.run("tellarix spawn Bot_" + i);
                class_3222 bot = server.player("Bot_" + i);
                double x = bot.method_23317(), y = bot.method_23318(), z = bot.method_23321();
                // The bounds run to one past the larger corner, 111 and 106, so any spot within
                // the blocks at x 110 and z 105 passes.
                assertTrue(x >= 100 && x <= 111 && z >= 100 && z <= 106, x + " " + z);
                // Although the area spans y 64 to 70, each bot stands at exactly 64, on the
                // ground.
                assertEquals(64, y, 1e-9, "standing on the ground");
            }
            assertTrue(server.run("tellarix spawnarea clear").contains("Spawn area cleared"));
            assertTrue(server.run("tellarix spawnarea").contains("not set"));
            server.run("tellarix spawn Outside");
            // With no area set, a spawn uses the console's position, whose x is 0.5.
            assertEquals(0.5, server.player("Outside").method_23317(), 1e-9, "back at the console's position");
        }
    }
}
