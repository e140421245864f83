/*
 * Sets global difficulty knobs through commands and checks that each value shows up in the list
 * output, in the settings a bot reads, in the menu lore and in the saved settings file. Three
 * servers run one after another on two world folders, checking that a saved value is read back on
 * restart and does not leak between worlds. A second test checks that the name is matched without
 * case, that values are typed, and that a refused value leaves the old one in place.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tellarix.SettingsTest.plain;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 8: the global difficulty knobs. */
class DifficultyTest {
    @TempDir
    Path dir;

    @Test
    void aKnobChangesShowsInListAndMenuAndIsReadBackAtTheNextStart() throws Exception {
        // The world is a subfolder so that a second world, "other", can sit next to it in the same
        // temp directory.
        Path world = dir.resolve("world");
        try (TestServer s = new TestServer(world)) {
            s.run("join Alice 1.0.0");
            s.run("tellarix spawn Bob");
            assertTrue(plain(s.run("tellarix difficulty list")).contains("accuracy = "));
            assertTrue(plain(s.run("tellarix difficulty accuracy 0.5")).contains("global accuracy: "));
            assertTrue(plain(s.run("tellarix difficulty list")).contains("accuracy = 0.5"));
            // The bot's effective settings must carry the new value.
            assertEquals(0.5, EffectiveSettings.of("Bob").difficultyParams().accuracy, "the bot plays with it");
            s.run("as Alice tellarix settings");
            assertTrue(SettingsTest.lore(s, "Alice", "Difficulty (command-driven)").contains("[Accuracy currently 50%]"));
            // The value must also be written to disk under global, then difficultyParams.
            assertEquals(0.5, SettingsTest.savedSettings(world).getAsJsonObject("global")
                    .getAsJsonObject("difficultyParams").get("accuracy").getAsDouble());
        }
        // Setting 1.0 in another world folder must not change this world's value.
        try (TestServer s = new TestServer(dir.resolve("other"))) {
            s.run("tellarix difficulty accuracy 1.0");
        }
        try (TestServer s = new TestServer(world)) {
            // The reopened first world must read 0.5 back from its saved settings.
            assertTrue(plain(s.run("tellarix difficulty list")).contains("accuracy = 0.5"));
        }
    }

    @Test
    void knobValuesAreTypedAndUnknownKnobsRefused() {
        try (TestServer s = new TestServer(dir)) {
            // The upper-case name is accepted and reported in its proper spelling, going from the
            // old value 0 to 3.
            assertTrue(plain(s.run("tellarix difficulty REACTIONMINTICKS 3")).contains("global reactionMinTicks: 0 → 3"));
            assertTrue(plain(s.run("tellarix difficulty reactionMinTicks 3.5")).contains("Invalid whole number '3.5' for reactionMinTicks."));
            assertTrue(plain(s.run("tellarix difficulty missChance lots")).contains("Invalid number 'lots' for missChance."));
            assertTrue(plain(s.run("tellarix difficulty aimbot 1")).contains("Unknown knob 'aimbot'"));
            // The list must still show the 3 from the first command after the three refused ones.
            assertTrue(plain(s.run("tellarix difficulty list")).contains("reactionMinTicks = 3"), "refusals change nothing");
        }
    }
}
