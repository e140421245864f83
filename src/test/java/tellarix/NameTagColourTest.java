/*
 * Checks that bots are put in teams named trx_ plus the name tag colour, taken from their own
 * team's setting or else the global one. Players are left out. Setting none removes the colour
 * team, and an unknown colour is refused.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tellarix.SettingsTest.plain;

import java.nio.file.Path;
import net.minecraft.class_124;
import net.minecraft.class_268;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 23: bots' name tags take the global or their team's colour. */
class NameTagColourTest {
    @TempDir
    Path world;

    @Test
    void botsNameTagsTakeTheGlobalColourOrTheirTeamsOwn() {
        try (TestServer s = new TestServer(world)) {
            s.run("join Alice 1.0.0");
            s.run("tellarix spawn Bob");
            s.run("tellarix spawn Carl");
            s.run("tellarix teamadd Red Bob");
            assertTrue(plain(s.run("tellarix settings nametagcolour Crimson")).contains("global nametagcolour: none → crimson"));
            // A tick passes before the teams are read, as the change is applied on a tick.
            s.tick(1);
            class_268 carl = s.main.server().method_3845().method_1164("Carl");
            assertEquals("trx_crimson", carl.method_1197());
            assertEquals(class_124.field_1079, carl.method_1202());
            // A team's own value, "none" until set, wins over the global colour.
            assertNull(s.main.server().method_3845().method_1164("Bob"));
            assertNull(s.main.server().method_3845().method_1164("Alice"), "players are not painted");

            // The spelling nametagcolor, without the u, is accepted for the same setting.
            assertTrue(plain(s.run("tellarix teamsettings Red nametagcolor teal")).contains("team Red nametagcolour: none → teal"));
            s.tick(1);
            assertEquals(class_124.field_1062, s.main.server().method_3845().method_1164("Bob").method_1202());
            // Carl is on no team, so he keeps the global colour team.
            assertEquals("trx_crimson", s.main.server().method_3845().method_1164("Carl").method_1197());

            s.run("tellarix settings nametagcolour none");
            s.tick(1);
            assertNull(s.main.server().method_3845().method_1164("Carl"), "none takes the bot out of the colour team");
            assertTrue(plain(s.run("tellarix settings nametagcolour puce")).contains("Unknown name tag colour 'puce'"));
        }
    }
}
