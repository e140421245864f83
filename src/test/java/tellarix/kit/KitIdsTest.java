/*
 * Tests kit IDs, the text form a kit takes so it can be copied between players and servers. A kit
 * saved from Alice's inventory, filled by KitsTest.kitUp, is turned into a VBK3 ID, found in
 * Alice's messages, and brought back by givekitid, importkitid, giveallkitid and giveteamkitid.
 * The format test builds IDs by hand in each layout: a version-2 binary stream, a JSON object with
 * standard Base64, and VBK3 either as an NBT compound with slots or from KitCompactCodec. Each is
 * deflated before encoding. The last test feeds broken IDs, checks each refusal text, and checks
 * that no kit was saved.
 */
package tellarix.kit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import tellarix.KitsTest;
import tellarix.TestServer;

/** Job 10: kit IDs, shared and brought in, in each format KitShareCodec reads; broken IDs explained. */
class KitIdsTest {
    @TempDir
    Path world;

    /**
     * Matches the prefix and the run of non-space characters after it.
     */
    private static final Pattern ID = Pattern.compile("VBK3:\\S+");

    /**
     * Searches every message the player has received and returns the first match, so a second call
     * for the same player would return the earlier ID.
     */
    static String getKitId(TestServer server, String player, String kit) {
        server.run("as " + player + " tellarix getkitid " + kit);
        Matcher m = ID.matcher(server.messages(player));
        assertTrue(m.find(), "the copy button carries the ID");
        return m.group();
    }

    @Test
    void anIdMadeFromAKitGivesTheSameItemsBack() {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            server.run("join Bob");
            class_1799[] kit = KitsTest.kitUp(server, server.player("Alice"));
            server.run("as Alice tellarix createkit pvp");
            String id = getKitId(server, "Alice", "pvp");
            // The five items come from the inventory kitUp filled.
            assertTrue(server.messages("Alice").contains("Kit ID for §epvp§r (§f5§r items):"));

            // Deleting the kit first frees the name pvp, so the import that follows keeps it.
            server.run("tellarix deletekit pvp");
            server.run("as Bob tellarix givekitid " + id);
            assertTrue(server.messages("Bob").endsWith("Imported kit as §epvp§r (§f5§r item(s) — applied to your inventory)."));
            KitsTest.assertHolds(kit, server.player("Bob"));
            assertEquals(class_1802.field_8288, server.player("Bob").method_7274().method_5438(3).method_7909());
        }
    }

    @Test
    void idsGoToEveryoneOrATeamAndImportOnlySaves() {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            server.run("join Bob");
            server.run("tellarix spawn Bot1");
            class_1799[] kit = KitsTest.kitUp(server, server.player("Alice"));
            server.run("as Alice tellarix createkit pvp");
            String id = getKitId(server, "Alice", "pvp");

            // pvp is still taken, so the imported copy is saved under the next free name, pvp_2.
            assertEquals("[TellaRix] Imported kit as §epvp_2§r (§f5§r item(s)).", server.run("tellarix importkitid " + id));
            // Importing only saves: Bob's stack read through method_7391 stays empty.
            assertTrue(server.player("Bob").method_31548().method_7391().method_7960(), "import gives nothing");

            // Alice and Bob plus Bot1 make 3 online.
            assertTrue(server.run("tellarix giveallkitid " + id).endsWith("to §e3§r online (§f2 §7player(s), §f1 §7bot(s))."));
            KitsTest.assertHolds(kit, server.player("Bob"));

            server.run("tellarix teamadd red Bot1");
            // Empties Bot1's inventory, so the check that follows shows what the team give handed
            // out.
            server.player("Bot1").method_31548().method_5448();
            assertTrue(server.run("tellarix giveteamkitid red " + id).endsWith("to §e1§r online member(s) of team §ered§r."));
            KitsTest.assertHolds(kit, server.player("Bot1"));
            // Each give by ID also saved a copy: giveall made pvp_3 and giveteam made pvp_4.
            assertTrue(server.run("tellarix givekit list").contains("pvp_4"), "each import is kept under a free name");
        }
    }

    /**
     * Closing the DeflaterOutputStream finishes the zlib stream before the bytes are taken.
     */
    private static byte[] deflate(byte[] raw) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(out)) {
            d.write(raw);
        }
        return out.toByteArray();
    }

    /**
     * Serialises the tag with class_2507.method_10631 into a byte array.
     */
    private static byte[] nbt(class_2520 tag) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        class_2507.method_10631(tag, new DataOutputStream(out));
        return out.toByteArray();
    }

    /** VBK2 (binary with NBT items), VBK1 (JSON, standard Base64), and VBK3 as NBT with slots or in compact form. */
    @Test
    void everyFormatTheCodecReadsIsImported() throws IOException {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            MinecraftServer mc = server.main.server();
            class_3222 alice = server.player("Alice");
            class_1799[] kit = KitsTest.kitUp(server, alice);
            // The stack at index 20 is the single item the three one-item formats carry.
            class_1799 pearl = kit[20];

            ByteArrayOutputStream v2 = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(v2);
            // Version byte 2, then the name, then the byte 1 and slot byte 20, then the
            // length-prefixed NBT of the stack, and a closing false.
            out.writeByte(2);
            out.writeUTF("binary");
            out.writeByte(1);
            out.writeByte(20);
            // Encoded with the server's registry-aware NBT ops; getOrThrow fails the test if
            // encoding fails.
            class_2520 pearlTag = class_1799.field_24671.encodeStart(
                    mc.method_30611().method_57093(class_2509.field_11560), pearl).getOrThrow();
            byte[] item = nbt(pearlTag);
            out.writeInt(item.length);
            out.write(item);
            out.writeBoolean(false);
            // Prefixes are read in any case.
            String idV2 = "vbk2:" + KitShareBase64.encode(deflate(v2.toByteArray()));

            // The NBT form with a "slots" compound in place of the "items" list.
            class_2487 root = new class_2487();
            root.method_10582("name", "slotted");
            class_2487 bySlot = new class_2487();
            // Slots are keyed by their number written as text.
            bySlot.method_10566("20", pearlTag);
            root.method_10566("slots", bySlot);
            String idSlots = "VBK3:" + KitShareBase64.encode(deflate(nbt(root)));

            JsonObject v1 = new JsonObject();
            v1.addProperty("name", "legacy");
            JsonObject slots = new JsonObject();
            slots.add("20", class_1799.field_24671.encodeStart(mc.method_30611().method_57093(JsonOps.INSTANCE), pearl).getOrThrow());
            v1.add("slots", slots);
            // The legacy form uses standard Base64 rather than KitShareBase64.
            String idV1 = "VBK1:" + Base64.getEncoder().encodeToString(deflate(v1.toString().getBytes(StandardCharsets.UTF_8)));

            // The compact form carries the whole kit, so it is checked against all five items.
            String idCompact = "VBK3:" + KitShareBase64.encode(deflate(KitCompactCodec.encode(mc, "compact", kit, class_1799.field_8037)));

            for (String[] c : new String[][] {{idV2, "binary"}, {idV1, "legacy"}, {idSlots, "slotted"}, {idCompact, "compact"}}) {
                // Empties the inventory before each import, so the slot check sees only what that
                // import gave.
                alice.method_31548().method_5448();
                server.run("as Alice tellarix givekitid " + c[0]);
                assertTrue(server.messages("Alice").endsWith("Imported kit as §e" + c[1] + "§r ("
                        + (c[1].equals("compact") ? "§f5" : "§f1") + "§r item(s) — applied to your inventory)."), c[1]);
                if (c[1].equals("compact")) KitsTest.assertHolds(kit, alice);
                else assertTrue(class_1799.method_7973(pearl, alice.method_31548().method_5438(20)), c[1]);
            }
        }
    }

    @Test
    void brokenIdsAreRefusedWithAReadableMessage() throws IOException {
        try (TestServer server = new TestServer(world)) {
            // A compound holding only a name, with no item data at all.
            class_2487 noItems = new class_2487();
            noItems.method_10582("name", "x");
            String[][] cases = {
                    {"hello", "Not a TellaRix kit ID (expected VBK3:, VBK2:, or VBK1:)."},
                    {"VBK3:", "Kit ID has no data after its prefix."},
                    {"VBK3:ab!cd", "Kit ID contains '!', which does not belong in a kit ID — copy the whole ID and try again."},
                    {"VBK3:abcde", "Kit ID is incomplete — copy the whole ID and try again."},
                    {"VBK3:AAAA", "Could not read kit ID — it may be incomplete or corrupted."},
                    {"VBK3:" + KitShareBase64.encode(deflate(nbt(noItems))), "Kit ID is missing inventory data."},
                    {"VBK3:" + KitShareBase64.encode(deflate(new byte[] {9})), "Unsupported compact kit version: 9"},
                    {"VBK2:" + KitShareBase64.encode(deflate(new byte[] {7})), "Unsupported kit binary version: 7"},
                    {"VBK1:%%%", "Legacy kit ID is damaged — copy the whole ID and try again."},
            };
            // The reply must equal the prefix and the message exactly; the ID is passed as the
            // failure message.
            for (String[] c : cases) assertEquals("[TellaRix] " + c[1], server.run("tellarix givekitid " + c[0]), c[0]);
            // None of the broken IDs saved a kit.
            assertTrue(server.run("tellarix givekit list").contains("No kits saved yet."));
        }
    }
}
