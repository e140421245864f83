/*
 * Checks the techniques and teamtechniques commands: on/off toggles, variants and sub-settings,
 * the before-and-after lines they print, how names and values are resolved, and the refusals.
 * EffectiveSettings.of shows which config a bot's controllers get: its team's if it has one, else
 * the global one. The first test also shows that settings are saved per world folder, since edits
 * made in another folder do not show when the first world boots again. All output is passed
 * through SettingsTest.plain before matching.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tellarix.SettingsTest.plain;

import com.google.gson.JsonObject;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import tellarix.settings.TechniqueConfig;

/** Job 7: the technique toggles, variants and sub-settings, global and per team. */
class TechniquesTest {
    /**
     * Parent folder: the first test puts two worlds side by side inside it, and the second uses it
     * directly as its world.
     */
    @TempDir
    Path dir;

    @Test
    void aToggleAndAVariantChangeShowPersistAndReachTheBotsOfTheirScope() throws Exception {
        // A subfolder, so that a second world folder can sit beside it.
        Path world = dir.resolve("world");
        try (TestServer s = new TestServer(world)) {
            s.run("tellarix spawn Bob");
            s.run("tellarix spawn Carl");
            s.run("tellarix teamadd Red Bob");
            assertTrue(plain(s.run("tellarix techniques list")).contains("mace-swap [OFF]"));
            // Each change is reported as the old value, an arrow, and the new value.
            assertTrue(plain(s.run("tellarix techniques mace-swap on")).contains("mace-swap: off → on"));
            assertTrue(plain(s.run("tellarix techniques stun-slam variant easy")).contains("stun-slam variant: optimal → easy"));
            // A team change is labelled with the team, and the global wc-cancel stays off, as the
            // list below shows.
            assertTrue(plain(s.run("tellarix teamtechniques Red wc-cancel on")).contains("wc-cancel: off → on (team Red)"));
            String global = plain(s.run("tellarix techniques list"));
            assertTrue(global.contains("mace-swap [ON]") && global.contains("stun-slam [ON] variant=easy")
                    && global.contains("wc-cancel [OFF]"), global);
            assertTrue(plain(s.run("tellarix teamtechniques Red info wc-cancel")).contains("state: ON"));

            // What the AI controllers read for each bot: its team's config, else the global one.
            TechniqueConfig carl = EffectiveSettings.of("Carl").techniques();
            // Carl has no team, so he gets the global config; Bob is on Red, so he gets Red's.
            TechniqueConfig bob = EffectiveSettings.of("Bob").techniques();
            assertTrue(carl.maceSwap);
            assertEquals(TechniqueConfig.StunSlamVariant.EASY, carl.stunSlamVariant);
            assertFalse(carl.wcCancel);
            assertTrue(bob.wcCancel);

            // Reads the settings file written in the world folder.
            JsonObject saved = SettingsTest.savedSettings(world);
            assertTrue(saved.getAsJsonObject("global").getAsJsonObject("techniques").get("maceSwap").getAsBoolean());
            assertTrue(saved.getAsJsonObject("teams").getAsJsonObject("Red").getAsJsonObject("techniques").get("wcCancel").getAsBoolean());
        }
        // A second world folder; whatever these lines do lands in that folder's settings, not in
        // the first world's.
        try (TestServer s = new TestServer(dir.resolve("other"))) {
            s.run("tellarix techniques mace-swap off");
            s.run("tellarix techniques stun-slam variant optimal");
            s.run("tellarix teamtechniques Red wc-cancel off");
        }
        // Rebooting the first world shows its own saved values, untouched by the other folder.
        try (TestServer s = new TestServer(world)) {
            String global = plain(s.run("tellarix techniques list"));
            assertTrue(global.contains("mace-swap [ON]") && global.contains("variant=easy"), global);
            assertTrue(plain(s.run("tellarix teamtechniques Red list")).contains("wc-cancel [ON]"));
        }
    }

    @Test
    void namesValuesVariantsAndSubSettingsAreResolvedOrRefused() {
        try (TestServer s = new TestServer(dir)) {
            // aliases, dotted and bare sub-setting keys, enum sub-settings
            assertTrue(plain(s.run("tellarix techniques BreachSwap yes")).contains("breach-swap: off → on"));
            assertTrue(plain(s.run("tellarix techniques windcharge-mace.hitpreference horizontal"))
                    .contains("windcharge-mace.hitpreference: vertical → horizontal"));
            // A bare sub-setting key resolves to its technique's dotted key.
            assertTrue(plain(s.run("tellarix techniques crouchboost on")).contains("windcharge-mace.crouchboost: off → on"));
            // An enum sub-setting refuses an unknown value and lists the allowed ones.
            assertTrue(plain(s.run("tellarix techniques hitpreference sideways"))
                    .contains("Invalid value 'sideways' for windcharge-mace.hitpreference. Options: vertical, horizontal, auto"));
            assertTrue(plain(s.run("tellarix techniques info crouchboost")).contains("windcharge-mace (fundamentals)"));
            // refusals
            assertTrue(plain(s.run("tellarix techniques breach-swap maybe")).contains("Use on or off (got 'maybe')"));
            assertTrue(plain(s.run("tellarix techniques flying on")).contains("Unknown technique 'flying'"));
            assertTrue(plain(s.run("tellarix techniques info flying")).contains("Unknown technique 'flying'"));
            assertTrue(plain(s.run("tellarix techniques rocket-mace variant v9")).contains(
                    "Invalid variant 'v9' for rocket-mace. Options: v1_climb_drop, v2_boost_turn_hit, v3_unequip_turn_reequip, v4_windburst_loop"));
            assertTrue(plain(s.run("tellarix techniques breach-swap variant easy")).contains("breach-swap has no variants."));
            assertTrue(plain(s.run("tellarix techniques flying variant easy")).contains("Unknown technique 'flying'"));
            assertTrue(plain(s.run("tellarix teamtechniques Blue breach-swap off")).contains("No team named 'Blue'"));
            assertTrue(plain(s.run("tellarix teamtechniques Blue list")).contains("No team named 'Blue'"));
            // breach-swap is still on from the first line of this test.
            assertTrue(plain(s.run("tellarix techniques list")).contains("breach-swap [ON]"), "a refused team edits nothing");

            // backstab and stun slam exclude each other
            s.run("tellarix techniques stun-slam on");
            // Turning backstab on turns off both ground-backstab's and elytra-backstab's rivals,
            // stun-slam and elytra-stun-slam.
            s.run("tellarix techniques backstab on");
            String list = plain(s.run("tellarix techniques list"));
            assertTrue(list.contains("ground-backstab [ON]") && list.contains("elytra-backstab [ON]")
                    && list.contains("stun-slam [OFF]") && list.contains("elytra-stun-slam [OFF]"), list);
            // Turning stun-slam back on in turn switches ground-backstab off.
            s.run("tellarix techniques stun-slam on");
            list = plain(s.run("tellarix techniques list"));
            assertTrue(list.contains("ground-backstab [OFF]") && list.contains("stun-slam [ON]"), list);
        }
    }
}
