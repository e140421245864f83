/*
 * Exercises the gameplay settings through the settings and teamsettings commands and their chest
 * menus. Values change by command or by menu click, are echoed back and saved to
 * tellarix_settings.json, and are read again when a server restarts on the same folder. The static
 * helpers strip § codes, find an open menu slot by its item's plain name and read that item's
 * lore, so assertions compare plain text. The other tests cover parsing, clamping and refusal for
 * each kind of value. They also check team scope against global values through EffectiveSettings,
 * a start past a truncated settings file, and silent mode.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9334;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import tellarix.team.TeamManager;

/** Job 6: the gameplay settings, global and per team, from the menu and the command. */
class SettingsTest {
    /**
     * A fresh temporary directory per test; the first test makes world and other folders inside
     * it.
     */
    @TempDir
    Path dir;

    static String plain(String s) {
        // Drops each § together with the one character after it, so "§fon" becomes "on".
        return s.replaceAll("§.", "");
    }

    /** The index of the open menu's slot whose item is named {@code name}. */
    static int slot(TestServer s, String player, String name) {
        // The menu the player has open at the time of the call.
        class_1703 menu = s.player(player).field_7512;
        for (int i = 0; i < menu.field_7761.size(); i++) {
            class_1799 st = menu.field_7761.get(i).method_7677();
            // Empty slots are skipped and the first slot whose plain name matches is returned.
            if (!st.method_7960() && plain(st.method_7964().getString()).equals(name)) return i;
        }
        // Throwing AssertionError makes a missing entry fail the test with its name.
        throw new AssertionError("no slot named " + name + " in the open menu");
    }

    /** The lore of that slot's item, one line a line. */
    static String lore(TestServer s, String player, String name) {
        // The slot is looked up again on each call, so the lore reflects the menu as it stands
        // after a click.
        class_1799 st = s.player(player).field_7512.field_7761.get(slot(s, player, name)).method_7677();
        // The item's lore lines are joined one per line and stripped of § codes.
        return plain(st.method_58694(class_9334.field_49632).comp_2400().stream()
                .map(class_2561::getString).collect(Collectors.joining("\n")));
    }

    static JsonObject savedSettings(Path world) throws Exception {
        return JsonParser.parseString(Files.readString(world.resolve("tellarix_settings.json"))).getAsJsonObject();
    }

    @Test
    void aSettingChangesFromMenuAndCommandShowsEverywhereAndIsReadBackAtTheNextStart() throws Exception {
        // A subfolder, so a second world can sit beside it under the same temporary directory.
        Path world = dir.resolve("world");
        try (TestServer s = new TestServer(world)) {
            s.run("join Alice 1.0.0");
            s.run("tellarix spawn Bob");
            // Putting Bob on Red gives the team settings a team to belong to.
            s.run("tellarix teamadd Red Bob");
            // Retreat is set off first so the menu starts in a known state.
            s.run("tellarix settings retreat off");
            s.run("as Alice tellarix settings");
            assertTrue(lore(s, "Alice", "Retreat").contains("[Currently: off]"));
            // The click goes to the slot index found by the Retreat item's name.
            s.run("click Alice " + slot(s, "Alice", "Retreat"));
            assertTrue(lore(s, "Alice", "Retreat").contains("[Currently: on]"), "a click toggles it in the menu");
            assertTrue(plain(s.run("tellarix settings retreat")).contains("global retreat = on"));

            // A value with the word hearts after it is accepted.
            assertTrue(plain(s.run("tellarix settings retreattohealthreshold 2.5 hearts")).contains("→ 2.5"));
            String team = plain(s.run("tellarix teamsettings Red bunnyhop smart"));
            // Only the team prefix and the new value are checked, not the value it replaced.
            assertTrue(team.contains("team Red bunnyhop: ") && team.endsWith("→ smart"), team);
            assertTrue(plain(s.run("tellarix settings list")).contains("retreattohealthreshold = 2.5"));
            assertTrue(plain(s.run("tellarix teamsettings Red list")).contains("bunnyhop = smart"));
            s.run("as Alice tellarix settings");
            assertTrue(lore(s, "Alice", "Retreat Heal Threshold").contains("[Currently: 2.5]"));

            // The file uses its own keys: retreattohealthreshold is saved as retreatHealthHearts
            // and bunnyhop as bunnyHopMode, with enum values in upper case.
            JsonObject saved = savedSettings(world);
            assertTrue(saved.getAsJsonObject("global").get("retreat").getAsBoolean());
            assertEquals(2.5, saved.getAsJsonObject("global").get("retreatHealthHearts").getAsDouble());
            assertEquals("SMART", saved.getAsJsonObject("teams").getAsJsonObject("Red").get("bunnyHopMode").getAsString());
        }
        // Another world holds other values, so what the first world shows next is what it read back.
        try (TestServer s = new TestServer(dir.resolve("other"))) {
            s.run("tellarix settings retreat off");
            s.run("tellarix settings retreattohealthreshold 4");
            s.run("tellarix teamsettings Red bunnyhop on");
        }
        try (TestServer s = new TestServer(world)) {
            String global = plain(s.run("tellarix settings list"));
            assertTrue(global.contains("retreat = on") && global.contains("retreattohealthreshold = 2.5"), global);
            assertTrue(plain(s.run("tellarix teamsettings Red list")).contains("bunnyhop = smart"));
        }
    }

    @Test
    void aSettingsFileCutShortIsLoggedAndTheStartGoesOn() throws Exception {
        Files.createDirectories(dir);
        // The settings JSON stops partway through a key, so it cannot be parsed.
        Files.writeString(dir.resolve("tellarix_settings.json"), "{\"global\": {\"retreat\": false, \"equipArm");
        // A valid paths file lets the test see that loading went on after the settings failed.
        Files.writeString(dir.resolve("tellarix_paths.json"),
                "{\"Loop\": {\"dimension\": \"minecraft:overworld\", \"points\": [[0, 64, 0]]}}");
        try (TestServer s = new TestServer(dir)) {
            assertTrue(plain(s.run("tellarix path list")).contains("Loop"), "the start went on past the settings");
            s.run("tellarix settings retreat on");
            // Changing a setting writes a new file over the broken one, and the new value is in
            // it.
            assertTrue(savedSettings(dir).getAsJsonObject("global").get("retreat").getAsBoolean());
        }
    }

    @Test
    void valuesAreParsedClampedOrRefusedByKind() {
        try (TestServer s = new TestServer(dir)) {
            // hearts: a unit, half-hearts, clamped into 0.5–10; text is refused and keeps the value
            assertTrue(plain(s.run("tellarix settings healhearts 7hp")).contains("→ 3.5"));
            // Out-of-range hearts are clamped, not refused: 12 becomes 10 and 0 becomes 0.5.
            assertTrue(plain(s.run("tellarix settings retreattohealthreshold 12")).contains("→ 10"));
            assertTrue(plain(s.run("tellarix settings retreattohealthreshold 0")).contains("→ 0.5"));
            assertTrue(plain(s.run("tellarix settings retreattohealthreshold lots")).contains("Invalid hearts value 'lots'"));
            // The refused text left the last value, 0.5, in place.
            assertTrue(plain(s.run("tellarix settings retreattohealthreshold")).contains("retreattohealthreshold = 0.5"));
            // percentages: integers only, clamped
            assertTrue(plain(s.run("tellarix settings jumpresetchance 150%")).contains("jumpresetchance: 50% → 100%"));
            // jump-reset is accepted as another name for jumpresetchance, and -5 is clamped to 0.
            assertTrue(plain(s.run("tellarix settings jump-reset -5")).contains("→ 0%"));
            assertTrue(plain(s.run("tellarix settings jumpresetchance 50.5")).contains("Invalid percent '50.5'"));
            // enums: any case and spelling of the name, anything else refused with the choices
            assertTrue(plain(s.run("tellarix settings bhop SMART")).contains("bunnyhop: on → smart"));
            // The hyphen in pre-rail is read as the underscore in pre_rail.
            assertTrue(plain(s.run("tellarix settings cartmode pre-rail")).contains("cartmode: smart → pre_rail"));
            assertTrue(plain(s.run("tellarix settings bunnyhop sideways")).contains("Invalid bunnyhop 'sideways'. Use: off, on, smart."));
            // booleans and the reach range
            s.run("tellarix settings wander off");
            // toggle flips the current value, here from off to on.
            assertTrue(plain(s.run("tellarix settings wander toggle")).contains("wander: off → on"));
            assertTrue(plain(s.run("tellarix settings wander maybe")).contains("Invalid boolean 'maybe'"));
            // Unlike hearts and percents, an attack range outside 1.0–6.0 is refused, not clamped.
            assertTrue(plain(s.run("tellarix settings attackrange 7")).contains("between 1.0 and 6.0"));
            assertTrue(plain(s.run("tellarix settings reach")).contains("valid: 1.0–6.0 (blocks)"));
            // reach is another name for attackrange; the default 3.00 is shown marked vanilla.
            assertTrue(plain(s.run("tellarix settings reach 4.5")).contains("attackrange: 3.00 (vanilla) → 4.50"));
            // default puts the range back to 3.00.
            assertTrue(plain(s.run("tellarix settings attackrange default")).contains("→ 3.00 (vanilla)"));
            // autotarget needs a kind to target; dropping the last kind drops autotarget too
            s.run("tellarix settings targetplayers on");
            assertTrue(plain(s.run("tellarix settings autotarget on")).contains("→ on"));
            s.run("tellarix settings targetplayers off");
            // Turning off the only target kind also turned autotarget off.
            assertTrue(plain(s.run("tellarix settings autotarget")).contains("autotarget = off"));
            // With no target kind on, autotarget cannot be turned on, and the reply names the
            // three kinds.
            assertTrue(plain(s.run("tellarix settings autotarget on")).contains("Enable targetplayers, targetbots, or targetmobs first."));
            // unknown key
            assertTrue(plain(s.run("tellarix settings flying on")).contains("Unknown setting 'flying'"));
            // A query with no value is refused for an unknown key too.
            assertTrue(plain(s.run("tellarix settings flying")).contains("Unknown setting 'flying'"));
        }
    }

    @Test
    void aTeamScopeEditsOnlyThatTeamAndAnUnknownTeamIsRefused() throws Exception {
        try (TestServer s = new TestServer(dir)) {
            s.run("join Alice 1.0.0");
            s.run("tellarix spawn Bob");
            s.run("tellarix spawn Carl");
            s.run("tellarix teamadd Red Bob");
            s.run("tellarix settings retreat off");
            s.run("tellarix settings usepotions on");
            // Global and team retreat both start off, and global usepotions is on.
            s.run("tellarix teamsettings Red retreat off");
            s.run("as Alice tellarix teamsettings Red");
            // The menu's title names the team it edits.
            assertEquals("Team settings: Red", s.player("Alice").field_7512.getTitle().getString());
            // A click in the team menu changes Red's retreat only; global retreat stays off, as
            // checked further down.
            s.run("click Alice " + slot(s, "Alice", "Retreat"));
            assertTrue(lore(s, "Alice", "Retreat").contains("[Currently: on]"));
            s.run("tellarix teamsettings Red usepotions off");
            // EffectiveSettings.of reads Bob's values from Red and Carl's from the global
            // settings, since Carl has no team.
            assertFalse(EffectiveSettings.of("Bob").usePotions(), "the team's bot reads the team value");
            assertTrue(EffectiveSettings.of("Bob").retreat());
            assertTrue(EffectiveSettings.of("Carl").usePotions(), "a bot with no team reads the global value");
            assertFalse(EffectiveSettings.of("Carl").retreat());
            assertTrue(plain(s.run("tellarix settings retreat")).contains("global retreat = off"));

            for (String line : new String[]{"tellarix teamsettings Blue list", "tellarix teamsettings Blue retreat",
                    "tellarix teamsettings Blue retreat on", "tellarix teamsettings red retreat on"}) {
                assertTrue(plain(s.run(line)).contains("No team named '"), line);
            }
            s.run("as Alice tellarix teamsettings Blue");
            // Run as a player, the refusal goes to Alice's chat messages rather than the command's
            // return.
            assertTrue(plain(s.messages("Alice")).contains("No team named 'Blue'"));
            // Neither refused name was created as a team by the attempt.
            assertFalse(TeamManager.exists("Blue") || TeamManager.exists("red"), "a refused team is not made");
        }
    }

    @Test
    void silentHidesConfirmationsAndRefusalsButNotQueries() {
        try (TestServer s = new TestServer(dir)) {
            assertTrue(plain(s.run("tellarix settings silent on")).contains("silent: off → on"));
            // Confirmations from settings, techniques and difficulty all return empty text while
            // silent is on.
            assertEquals("", s.run("tellarix settings retreat on"));
            assertEquals("", s.run("tellarix techniques mace-swap on"));
            assertEquals("", s.run("tellarix difficulty accuracy 0.5"));
            // A query still answers while silent is on, and shows the hidden change was made.
            assertTrue(plain(s.run("tellarix settings retreat")).contains("global retreat = on"), "the change was made");
            // Refusals of bad values and of an unknown team are hidden as well.
            assertEquals("", s.run("tellarix settings retreat bogus"));
            assertEquals("", s.run("tellarix techniques mace-swap maybe"));
            assertEquals("", s.run("tellarix teamsettings Blue retreat on"));
            // Silent is still on while this command runs, so even its own confirmation is hidden.
            assertTrue(plain(s.run("tellarix settings silent off")).isEmpty());
            // Once silent is off, confirmations and refusals are shown again.
            assertTrue(plain(s.run("tellarix settings retreat off")).contains("retreat: on → off"));
            assertTrue(plain(s.run("tellarix settings retreat bogus")).contains("Invalid boolean 'bogus'"));
            assertTrue(plain(s.run("tellarix techniques mace-swap maybe")).contains("maybe"));
        }
    }
}
