/*
 * Exercises kits by command: saving, giving, listing, deleting, renaming and updating. Also covers
 * the give, icon, preview and delete menus, and the report of truncated kit files. kitUp fills a
 * player with stacks that carry components and returns a 41-slot snapshot. assertHolds compares a
 * player's inventory with such a snapshot slot by slot; KitPotionTest reuses both. Kits are stored
 * as files under tellarix_kits in the world folder, so the tests check those files as well as the
 * messages.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.class_9334;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 9: kits saved from a player's inventory, given back, listed, deleted, renamed, with their menus. */
public class KitsTest {
    @TempDir
    Path world;

    /** Fills Alice's inventory (hotbar, pack, armour, offhand) and ender chest with stacks that carry components. */
    public static class_1799[] kitUp(TestServer server, class_3222 p) {
        // The cast is unchecked; it gives a typed lookup, and the sword's enchantment is taken
        // from it and applied at level 5.
        @SuppressWarnings("unchecked")
        class_7225.class_7226<class_1887> ench = (class_7225.class_7226<class_1887>)
                server.main.server().method_30611().method_30530(class_7924.field_41265);
        class_1799 sword = new class_1799(class_1802.field_8802);
        sword.method_7978(ench.method_46747(class_1893.field_9118), 5);
        // The name and the value set on the next line give the sword components beyond its item,
        // so assertHolds fails if a kit drops them.
        sword.method_57379(class_9334.field_49631, class_2561.method_43470("Blade"));
        sword.method_7974(12);
        class_1661 inv = p.method_31548();
        // Slots used are 0 and 1 in the hotbar, 20 in the pack, and 39 and 40 (the helmet slot and
        // the offhand). That makes five stacks in all, the item count createkit reports.
        inv.method_5447(0, sword);
        inv.method_5447(1, new class_1799(class_1802.field_8463, 7));
        inv.method_5447(20, new class_1799(class_1802.field_8634, 16));
        inv.method_5447(39, new class_1799(class_1802.field_8805));
        inv.method_5447(40, new class_1799(class_1802.field_8255));
        // The ender chest stack at index 3 is outside the snapshot, so the first test checks it on
        // its own.
        p.method_7274().method_5447(3, new class_1799(class_1802.field_8288));
        // The 41 entries cover inventory indices 0 to 40: hotbar, pack, armour and offhand.
        class_1799[] copy = new class_1799[41];
        for (int i = 0; i < 41; i++) copy[i] = inv.method_5438(i).method_7972();
        return copy;
    }

    /**
     * Fails at the first slot whose stack does not match, and names that slot index.
     */
    public static void assertHolds(class_1799[] expected, class_3222 p) {
        for (int i = 0; i < 41; i++) {
            assertTrue(class_1799.method_7973(expected[i], p.method_31548().method_5438(i)), "slot " + i);
        }
    }

    @Test
    void createkitSavesTheInventoryAndGivekitGivesItBackExactly() {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            class_3222 alice = server.player("Alice");
            class_1799[] kit = kitUp(server, alice);

            server.run("as Alice tellarix createkit pvp");
            // The count of 5 is the non-empty inventory slots only; the ender chest stack would
            // make it 6.
            assertTrue(server.messages("Alice").contains("Saved kit §epvp§r from your inventory (§f5§r item(s))."));
            assertTrue(Files.exists(world.resolve("tellarix_kits/pvp.json")));
            assertTrue(server.run("tellarix givekit list").contains("§epvp §8(5 item(s))"));

            // Before the give, the inventory is cleared, the ender chest slot is emptied and a
            // stray stack goes into slot 5. The checks then prove that the kit replaces the whole
            // inventory (slot 5 ends up empty) and restores the ender chest too.
            alice.method_31548().method_5448();
            alice.method_7274().method_5447(3, class_1799.field_8037);
            alice.method_31548().method_5447(5, new class_1799(class_1802.field_8102));
            assertEquals("[TellaRix] Gave kit §epvp§r to §fAlice§r.", server.run("tellarix givekit pvp Alice"));
            assertHolds(kit, alice);
            assertEquals(class_1802.field_8288, alice.method_7274().method_5438(3).method_7909());
        }
    }

    @Test
    void menusGiveSetIconsPreviewAndDeleteWithConfirm() {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            server.run("join Bob");
            class_3222 alice = server.player("Alice");
            class_1799[] kit = kitUp(server, alice);
            server.run("as Alice tellarix createkit pvp");

            // Give: the kit list, then the player heads (Alice first, then Bob).
            server.run("as Alice tellarix givekit");
            // Slot 0 is the pvp kit; clicking it opens the player list for that kit.
            server.run("click Alice 0");
            assertTrue(server.run("screen Alice").startsWith("Menu of Alice: §aGive Kit: §epvp"));
            server.run("click Alice 1");
            assertHolds(kit, server.player("Bob"));
            assertTrue(server.messages("Bob").contains("You have been given kit §epvp"));

            // Icon: pick the kit, then the golden apple in the hotbar row (GUI 28 = kit slot 1).
            server.run("as Alice tellarix kiticon");
            server.run("click Alice 0");
            server.run("click Alice 28");
            assertTrue(server.messages("Alice").contains("Set icon for kit §epvp§a to §fGolden Apple"));
            // After the icon is set, the menu shows the kit list again, and its slot 0 now carries
            // the golden apple.
            assertSame(class_1802.field_8463, alice.field_7512.method_7611(0).method_7677().method_7909(), "the list shows the icon");

            // Preview: the hotbar row and the armour row.
            server.run("as Alice tellarix previewkit pvp");
            // Preview uses the inventory view's layout: GUI slot 27 is hotbar slot 0 (the sword),
            // and slot 37 is the helmet slot (kit index 39).
            assertEquals(class_1802.field_8802, alice.field_7512.method_7611(27).method_7677().method_7909());
            assertEquals(class_1802.field_8805, alice.field_7512.method_7611(37).method_7677().method_7909());

            // Delete: Delete, then the final "Yes"; Cancel at the first step keeps it.
            server.run("as Alice tellarix deletekit");
            server.run("click Alice 0");
            // Slot 11 is Cancel on the first confirmation screen, so the file survives.
            server.run("click Alice 11");
            assertTrue(Files.exists(world.resolve("tellarix_kits/pvp.json")));
            server.run("as Alice tellarix deletekit");
            server.run("click Alice 0");
            // Slot 15 is Delete, and the same slot then holds the final Yes; the icon file is
            // removed along with the kit file.
            server.run("click Alice 15");
            assertTrue(Files.exists(world.resolve("tellarix_kits/pvp.json")), "the first click only asks again");
            server.run("click Alice 15");
            assertFalse(Files.exists(world.resolve("tellarix_kits/pvp.json")));
            assertFalse(Files.exists(world.resolve("tellarix_kits/pvp.icon.json")));
            assertTrue(server.messages("Alice").contains("Kit '§epvp§a' has been deleted."));
        }
    }

    /** A kit or icon file cut short (a crash mid-write, a bad hand edit) is reported, not thrown. */
    @Test
    void truncatedKitAndIconFilesAreReportedInTheGiveMenu() throws Exception {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            kitUp(server, server.player("Alice"));
            server.run("as Alice tellarix createkit ok");
            server.run("as Alice tellarix createkit pvp");
            // Kit ok keeps a valid kit file with a broken icon, while pvp's kit file itself is cut
            // off.
            Files.writeString(world.resolve("tellarix_kits/ok.icon.json"), "{\"id\": \"minecraft:golden_app");
            Files.writeString(world.resolve("tellarix_kits/pvp.json"), "{\"0\": {\"id\": \"minecraft:diam");

            server.run("as Alice tellarix givekit");
            // The give menu still opens despite both broken files.
            assertTrue(server.run("screen Alice").startsWith("Menu of Alice: Give a Kit"));
            // Kits are listed as ok then pvp, so slot 1 is pvp, and slot 0 of the player list is
            // Alice. Giving the broken kit is then reported as not found.
            server.run("click Alice 1");
            server.run("click Alice 0");
            assertTrue(server.messages("Alice").contains("Kit §epvp §cnot found."));
        }
    }

    /** Everyone, a team, update, rename and delete by command; and what each refuses. */
    @Test
    void kitCommandsForEveryoneATeamUpdateRenameAndTheirRefusals() {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            server.run("join Bob");
            server.run("tellarix spawn Bot1");
            server.run("tellarix spawn Bot2");
            class_1799[] kit = kitUp(server, server.player("Alice"));
            server.run("as Alice tellarix createkit pvp");

            // createkit needs a player as runner, and a second createkit with the same name is
            // refused rather than overwriting the kit.
            assertTrue(server.run("tellarix createkit pvp").contains("Must be run as a player."));
            server.run("as Alice tellarix createkit pvp");
            assertTrue(server.messages("Alice").contains("Kit '§epvp§r' already exists."));
            assertTrue(server.run("tellarix givekit nope Bob").contains("Kit '§enope§r' not found."));

            // Four online: Alice and Bob as players, Bot1 and Bot2 as bots.
            assertTrue(server.run("tellarix giveallkit pvp").contains("to §e4§r online (§f2 §7player(s), §f2 §7bot(s))."));
            assertHolds(kit, server.player("Bot2"));

            server.run("tellarix teamadd red Bot1");
            server.run("as Bob tellarix teamjoin red");
            // Clearing both bots shows who got the team kit. Bot1 (added) and Bob (joined) are the
            // two members, and Bot2 stays empty.
            server.player("Bot1").method_31548().method_5448();
            server.player("Bot2").method_31548().method_5448();
            assertTrue(server.run("tellarix giveteamkit red pvp").contains("to §e2§r online member(s) of team §ered"));
            assertHolds(kit, server.player("Bot1"));
            assertTrue(server.player("Bot2").method_31548().method_7391().method_7960(), "not on the team");
            assertTrue(server.run("tellarix giveteamkit blue pvp").contains("No team named '§eblue§r'."));

            // updatekit recaptures the runner's inventory.
            server.player("Bob").method_31548().method_5448();
            server.run("give Bob minecraft:bow");
            assertTrue(server.run("tellarix updatekit pvp").contains("Must be run as a player."));
            // One item: after the clear, the bow is Bob's only stack.
            server.run("as Bob tellarix updatekit pvp");
            assertTrue(server.messages("Bob").contains("Updated kit §epvp§r from your inventory (§f1§r item(s))."));

            assertTrue(server.run("tellarix renamekit pvp bows").contains("Renamed kit §epvp§r to §ebows"));
            assertTrue(Files.exists(world.resolve("tellarix_kits/bows.json")));
            // After the rename, pvp no longer exists, and renaming onto an existing kit name is
            // refused.
            assertTrue(server.run("tellarix renamekit pvp x").contains("No kit called 'pvp'."));
            server.run("as Alice tellarix createkit sword");
            assertTrue(server.run("tellarix renamekit sword bows").contains("A kit called 'bows' already exists."));

            server.run("tellarix givekit bows Alice");
            // Giving the renamed kit puts Bob's recaptured bow in slot 0. This shows that
            // updatekit replaced the contents and renamekit kept them.
            assertEquals(class_1802.field_8102, server.player("Alice").method_31548().method_5438(0).method_7909());
            assertEquals("[TellaRix] Deleted kit §ebows§r.", server.run("tellarix deletekit bows"));
            assertTrue(server.run("tellarix deletekit bows").contains("Kit '§ebows§r' not found."));
        }
    }
}
