package tellarix.api;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.bot.BotManager;
import tellarix.bot.loadout.RandomGearGenerator;
import tellarix.kit.KitManager;
import tellarix.kit.KitShareCodec;

/**
 * Public API surface for TellaRix.
 *
 * Other mods should call methods here rather than BotPlayer, BotManager, or any
 * internal class directly.
 */
public final class TellaRixApi {

    private TellaRixApi() {}

    // ─── Kits ────────────────────────────────────────────────────────────────

    /**
     * Decodes a Kit ID into inventory stacks, or {@code null} if the ID is invalid.
     * Does not apply the kit, it just decodes.
     *
     * @param server the running server
     * @param kitId  a kit share code
     * @return the decoded stacks, or {@code null}
     */
    public static class_1799[] decodeKitId(MinecraftServer server, String kitId) {
        // Any RuntimeException thrown while decoding is treated as an invalid ID, so callers only
        // ever see null, never an exception.
        try {
            // A null SharedKit from decode would throw here and, being caught below, also comes
            // back as null.
            return KitShareCodec.decode(server, kitId).stacks();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Decodes a Kit ID and applies it to the target player, including ender chest contents.
     *
     * @param server the running server
     * @param target the player to apply the kit to
     * @param kitId  a kit share code
     * @return {@code true} if the kit was applied, {@code false} if the ID was invalid
     */
    public static boolean applyKitId(MinecraftServer server, class_3222 target, String kitId) {
        try {
            KitShareCodec.SharedKit shared = KitShareCodec.decode(server, kitId);
            // Nothing is applied to the target unless decoding produced a kit.
            if (shared == null) return false;
            // The inventory is applied before the ender chest; if the ender step throws, the
            // inventory change stays and the method still returns false.
            KitManager.apply(target, shared.stacks());
            KitManager.applyEnder(target, shared.ender());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ─── Spawning ─────────────────────────────────────────────────────────────

    /**
     * Spawns a bot at the given position in the given dimension.
     *
     * @param server      the running server
     * @param name        bot name
     * @param pos         spawn position
     * @param yaw         spawn yaw
     * @param dimensionId dimension id
     * @return {@code false} if spawning is blocked for this name or the spawn failed
     */
    public static boolean spawnBot(MinecraftServer server, String name, class_243 pos, float yaw, String dimensionId) {
        // A block reason from the peek stops the spawn before BotManager.spawn is ever called; the
        // reason itself is not passed back to the caller.
        if (BotManager.peekSpawnStaticBlockReason(server, name) != null) return false;
        // Pitch is always 0 here; only yaw comes from the caller.
        return BotManager.spawn(server, name, pos.field_1352, pos.field_1351, pos.field_1350, yaw, 0.0F, dimensionId);
    }

    /**
     * Removes a bot.
     *
     * @param server the running server
     * @param name   bot name
     * @return the result reported by {@link BotManager#kill}
     */
    public static boolean despawnBot(MinecraftServer server, String name) {
        return BotManager.kill(server, name);
    }

    // ─── Loadouts ─────────────────────────────────────────────────────────────

    /**
     * Equips an existing bot with a randomly-generated loadout.
     *
     * @param bot the bot entity to re-gear
     */
    public static void giveRandomGear(class_3222 bot) {
        RandomGearGenerator.apply(bot);
    }

    // ─── Combat ───────────────────────────────────────────────────────────────

    /**
     * Forces a TellaRix to start hunting a specific player.
     *
     * @param botName    name of the bot that should attack
     * @param targetName name of the player to attack
     * @return {@code true} if the forced target was applied
     */
    public static boolean hunt(String botName, String targetName) {
        return BotManager.forceTarget(botName, targetName);
    }

    // ─── Lookat ───────────────────────────────────────────────────────────────

    /**
     * Makes a TellaRix look at a player.
     *
     * @param botName    name of the bot
     * @param targetName name of the player to look at
     */
    public static void lookAt(String botName, String targetName) {
        BotManager.setLookAtTarget(botName, targetName);
    }

    /**
     * Stops the bot from looking at a player.
     *
     * @param botName name of the bot
     */
    public static void clearLookAt(String botName) {
        BotManager.clearLookAtTarget(botName);
    }

    // ─── Bot Roster ───────────────────────────────────────────────────────────

    /**
     * Returns an unmodifiable snapshot of the tracked TellaRix names.
     */
    public static List<String> listBots() {
        // Copying gives callers a fixed list that later roster changes do not affect, and
        // List.copyOf rejects null entries by throwing.
        return List.copyOf(BotManager.getBotNames());
    }

    /**
     * Checks whether the given player is a tracked TellaRix bot.
     *
     * @param server the running server
     * @param name   player name
     * @return {@code true} if the player resolves to a tracked bot
     */
    public static boolean isBot(MinecraftServer server, String name) {
        // Uses the same lookup as resolveBot, so isBot is true exactly when resolveBot would
        // return non-null.
        return BotManager.resolveTrackedBotPlayer(server, name) != null;
    }

    /**
     * Checks whether the given player is a TellaRix practice bot.
     *
     * @param name player name
     * @return {@code true} if the name is a practice bot
     */
    public static boolean isPracticeBot(String name) {
        return BotManager.isPracticeBot(name);
    }

    /**
     * Resolves a TellaRix bot by name.
     *
     * @param server the running server
     * @param name   bot name
     * @return the bot player, or {@code null} if not found or not a bot
     */
    public static class_3222 resolveBot(MinecraftServer server, String name) {
        return BotManager.resolveTrackedBotPlayer(server, name);
    }
}
