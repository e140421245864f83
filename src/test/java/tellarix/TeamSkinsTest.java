/*
 * Checks the teamskin command. A PNG in the team skin folder is set on a team, and its texture
 * then reaches the team's bots through an upload that runs beside the server, which the test waits
 * for by ticking and sleeping. Clearing the skin removes the texture, and later checks do not put
 * it back. The helper texture reads a bot's first textures profile property, or null if it has
 * none. The second test covers refusals for an unknown skin file, an unknown team, and a team with
 * no skin.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.properties.Property;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import tellarix.nick.SkinStorage;

/** Job 15: a team's bots wear the texture the skin service made from the team's PNG. */
class TeamSkinsTest {
    @TempDir
    Path world;

    /**
     * Returns the first textures property value, a Base64 string the test decodes; null means the
     * bot wears no skin texture.
     */
    static String texture(TestServer s, String bot) {
        for (Property p : s.player(bot).method_7334().properties().get("textures")) return p.value();
        return null;
    }

    @Test
    void setDressesTheTeamsBotsAndClearUndressesThem() throws Exception {
        try (TestServer s = new TestServer(world)) {
            // The skin folder sits inside the world folder, and the server has created it by the
            // time this runs.
            Path png = world.resolve(SkinStorage.TEAM_DIR).resolve("knight.png");
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
            // One set pixel gives the file the bytes whose SHA-256 is checked below.
            image.setRGB(3, 5, 0xFF3366CC);
            ImageIO.write(image, "png", png.toFile());
            // A cached texture cut short by a crash mid-write is uploaded afresh.
            Files.writeString(png.resolveSibling("knight.png.tex.json"), "{\"sha1\": \"");
            s.run("tellarix spawn Sira");
            s.run("tellarix spawn Sirb");
            s.run("tellarix teamadd Knights Sira");

            assertTrue(s.run("tellarix teamskin set Knights knight").contains("Team §eKnights§r is now wearing §eknight"));
            // Polls at most 50 times, each time 40 ticks plus 100 ms of real time, about 5 seconds
            // in all, and stops once Sira shows a texture.
            for (int i = 0; i < 50 && texture(s, "Sira") == null; i++) {
                s.tick(40); // the manager checks every 40 ticks; the upload runs beside the server
                Thread.sleep(100);
            }
            // The worn texture is named by the SHA-256 of the PNG file's bytes, in lower-case hex
            // as HexFormat.of() writes it.
            String sha256 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(png)));
            String worn = new String(Base64.getDecoder().decode(texture(s, "Sira")), StandardCharsets.UTF_8);
            assertTrue(worn.contains("/texture/" + sha256), worn);
            assertNull(texture(s, "Sirb"), "not on the team");
            // 1/1 because Sira is the only member of Knights and is wearing the skin.
            assertTrue(s.run("tellarix teamskin list").contains("§eKnights§7=§fknight§7 (1/1 wearing)"));

            assertTrue(s.run("tellarix teamskin clear Knights").contains("out of uniform"));
            assertNull(texture(s, "Sira"));
            // 80 ticks span two of the manager's 40-tick checks, and neither may dress the bot
            // again.
            s.tick(80);
            assertNull(texture(s, "Sira"), "stays undressed");
        }
    }

    @Test
    void unknownSkinsAndTeamsAreRefused() {
        try (TestServer s = new TestServer(world)) {
            assertTrue(s.run("tellarix teamskin list").contains("into §etellarix_teamskins/§r (next to your world's §etellarix_kits§r folder)"));
            s.run("tellarix spawn Sirc");
            s.run("tellarix teamadd Squires Sirc");
            assertTrue(s.run("tellarix teamskin set Squires ghost").contains("No skin '§eghost.png§r' in §etellarix_teamskins/§r."));
            assertTrue(s.run("tellarix teamskin set Pages ghost").contains("No team named"));
            assertTrue(s.run("tellarix teamskin clear Squires").contains("has no team skin"));
        }
    }
}
