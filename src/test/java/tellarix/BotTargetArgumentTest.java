package tellarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import tellarix.api.TellaRixApi;

/** The bot/player target argument of the command tree: names, @b, @a and refused input. */
class BotTargetArgumentTest {
    @TempDir
    Path world;

    /**
     * Only slot 0 is checked; a sword in any other slot counts as not having it.
     */
    private static boolean hasSword(class_3222 p) {
        return p.method_31548().method_5438(0).method_31574(class_1802.field_8802);
    }

    @Test
    void namesAndSelectorsPickTheRightPlayers() {
        try (TestServer server = new TestServer(world)) {
            server.run("join Alice");
            server.run("join Carol");
            server.run("tellarix spawn Bob");
            server.run("tellarix spawn Dave");
            server.run("tellarix spawn Eve");
            server.run("give Alice minecraft:diamond_sword");
            // The kit is copied from Alice's inventory, which holds only the sword at this point.
            server.run("as Alice tellarix createkit blade");

            // @a is real players only; @b every bot.
            server.run("tellarix givekit blade @a");
            // Carol must get the kit through @a, and Bob, a bot, must not.
            assertTrue(hasSword(server.player("Carol")));
            assertFalse(hasSword(server.player("Bob")));
            server.run("tellarix givekit blade @b");
            assertTrue(hasSword(server.player("Bob")) && hasSword(server.player("Dave")) && hasSword(server.player("Eve")));

            // @a where bots are expected: each player is refused by name, no bot is touched.
            String out = server.run("tellarix kill @a");
            // Each refusal names the player inside colour codes, so the check matches the
            // formatted text.
            assertTrue(out.contains("§eAlice§r is not a TellaRix bot.") && out.contains("§eCarol§r is not a TellaRix bot."), out);
            // All three bots survive a kill aimed at @a.
            assertEquals(3, TellaRixApi.listBots().size());

            // A selector as the target: the first real player it matches; @s is the player who runs it.
            assertTrue(server.run("tellarix attack Bob @a").contains("§eBob§r is hunting §eAlice§r."));
            server.run("as Carol tellarix attack Dave @s");
            assertTrue(server.messages("Carol").contains("§eDave§r is hunting §eCarol§r."));

            // Unknown names, and selectors the parser refuses, match nothing.
            assertTrue(server.run("tellarix givekit blade Nobody").contains("[TellaRix] No targets matched."));
            assertTrue(server.run("tellarix attack Bob Nobody").contains("[TellaRix] No targets matched."));
            // An unknown selector letter is echoed back in the reply.
            assertTrue(server.run("tellarix kill @x").contains("@x"));
            // A bare @ removes nothing.
            assertFalse(server.run("tellarix kill @").contains("Removed"));
            assertEquals(3, TellaRixApi.listBots().size());

            // A name is matched without case; @b[...] ignores its filters.
            assertTrue(server.run("tellarix kill bob").contains("Removed bot §eBob§r."));
            // limit=1 is ignored: both remaining bots, Dave and Eve, are removed, as the empty
            // list afterwards confirms.
            assertTrue(server.run("tellarix kill @b[tag=none,limit=1]").contains("Removed bot §eEve§r."));
            assertTrue(TellaRixApi.listBots().isEmpty());
        }
    }
}
