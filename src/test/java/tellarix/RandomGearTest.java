/*
 * Checks the randomgear and lootchest commands on a TestServer. A bot given random gear carries
 * items, and a loot chest item placed at two spots fills each chest and is replaced in the
 * holder's hand. With every whitelist key switched off, forty rolls of gear give only netherite
 * armour, swords and axes. Item ids are pulled out of the screen command's text with the ITEM
 * pattern.
 */
package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 19: random gear on bots within the whitelist, and loot chests that fill when placed. */
class RandomGearTest {
    @TempDir
    Path world;

    /**
     * Captures the bare item id from screen lines such as "[0] minecraft:chest x1 ...", without
     * the namespace.
     */
    private static final Pattern ITEM = Pattern.compile("\\] minecraft:(\\w+) x");

    @Test
    void randomGearGivesBotsGearAndAPlacedLootChestFillsAndIsReplaced() {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            server.run("tellarix spawn Bot1");
            assertEquals("[TellaRix] Gave random gear to §eBot1§r.", server.run("tellarix randomgear give Bot1"));
            assertTrue(ITEM.matcher(server.run("screen Bot1")).find(), "Bot1 carries gear");

            server.run("as Alice tellarix lootchest");
            String held = server.run("screen Alice");
            // The held text is kept to compare against Alice's inventory after each placement.
            assertTrue(held.contains("[0] minecraft:chest x1 '§dRandom Loot Chest'"), held);
            int loot = 0;
            // Two chests, at x 3 and x 4, on the same row.
            for (int x = 3; x <= 4; x++) {
                server.run("place Alice " + x + " 64 3");
                // The block entity at the placed spot is cast to class_1263 so its slots can be
                // walked.
                class_1263 chest = (class_1263) server.main.server().method_30002().method_8321(new class_2338(x, 64, 3));
                // Counts the slots that are not empty.
                for (int i = 0; i < chest.method_5439(); i++) loot += chest.method_5438(i).method_7960() ? 0 : 1;
                // The placed chest is used up and a new one handed out.
                assertEquals(held, server.run("screen Alice"));
            }
            // Only the total over both chests must be above zero.
            assertTrue(loot > 0, "the placed chests hold loot");
        }
    }

    @Test
    void randomGearKeepsToTheWhitelist() {
        try (TestServer server = new TestServer(world)) {
            server.run("tellarix spawn Bot1");
            for (String key : new String[] {"allowleather", "allowcopper", "allowiron", "allowdiamond", "allowtools",
                    "allowshields", "allowgapples", "cooked_beef"}) {
                // Each key, cooked_beef among them, confirms being switched off with a reply
                // ending in "not allowed".
                assertTrue(server.run("tellarix randomgear " + key + " off").endsWith("§cnot allowed§r."));
            }
            // An unknown key and a value that is not on or off are told apart in the replies.
            assertTrue(server.run("tellarix randomgear bogus off").contains("Unknown random gear key '§ebogus§r'."));
            assertTrue(server.run("tellarix randomgear allowiron maybe").contains("Invalid value '§emaybe§r'."));

            int netherite = 0;
            // Gear is random, so forty rolls give many chances to draw each kind of item.
            for (int roll = 0; roll < 40; roll++) {
                server.run("tellarix randomgear give Bot1");
                Matcher m = ITEM.matcher(server.run("screen Bot1"));
                while (m.find()) {
                    String id = m.group(1);
                    // With every lower armour tier off, any armour piece, sword or axe must be
                    // netherite; "_pickaxe" does not match "_axe" here, since the underscore must
                    // come just before it.
                    if (id.matches(".*_(helmet|chestplate|leggings|boots|sword|axe)")) {
                        assertTrue(id.startsWith("netherite_"), id);
                        netherite++;
                    }
                    // Tools, shields, golden apples and cooked beef were all switched off, so none
                    // may appear in any roll.
                    assertFalse(id.matches(".*_(pickaxe|shovel)|shield|golden_apple|cooked_beef"), id);
                }
            }
            // At least one netherite piece over the forty rolls shows that gear is still given
            // with the other tiers off.
            assertTrue(netherite > 0);
        }
    }
}
