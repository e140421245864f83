package tellarix;

import io.netty.buffer.Unpooled;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerLoginConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerLoginNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tellarix.bot.BotManager;
import tellarix.bot.BotPersistence;
import tellarix.combat.CombatRecorder;
import tellarix.command.TellaRixCommand;
import tellarix.compat.McCompat;
import tellarix.extensions.ExtensionPuller;
import tellarix.kit.KitManager;
import tellarix.kit.KitPotion;
import tellarix.name.NamePoolStorage;
import tellarix.nick.SkinStorage;
import tellarix.nick.TeamSkinManager;
import tellarix.path.PathManager;
import tellarix.stats.Stats;
import tellarix.util.NameTagPainter;

public class TellaRix implements ModInitializer {

    public static final String MOD_ID = "tellarix";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // Login channel for the optional client version handshake.
    public static final class_2960 VERSION_CHANNEL =
            class_2960.method_60654("tellarix:version_check");

    /**
     * Set when the server starts and cleared when it stops. While it is null, EffectiveSettings.of
     * bypasses its cache.
     */
    public static MinecraftServer SERVER;

    @Override
    public void onInitialize() {
        // Make sure the extensions config exists.
        ExtensionPuller.ensureConfig();

        TellaRixCommand.register();

        // Hitting a TellaRix tells it which player attacked it.
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Only attacks by one player entity on another player entity tagged "tellarix" are
            // reported. The event result is always PASS, so normal damage handling continues.
            if (entity instanceof class_3222 bot
                    && (McCompat.tags(bot).contains("tellarix")) && player instanceof class_3222 attacker) {
                BotManager.notifyBotHurtBy(bot.method_5477().getString(), attacker.method_5477().getString());
            }
            return class_1269.field_5811;
        });

        // Runs only on the logical server, because client-side worlds return PASS straight away.
        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (world.method_8608()) return class_1269.field_5811;
            class_1799 stack = player.method_5998(hand);
            String kitName = KitPotion.getKitName(stack);
            if (kitName == null) return class_1269.field_5811;
            // With kit-potion splashing on, the potion is left to its normal use.
            if (BotSettings.kitPotionDoSplash) return class_1269.field_5811;
            if (player instanceof class_3222 sp) {
                boolean applied = KitManager.give(SERVER, sp, kitName);
                if (!applied) {
                    // The kit could not be given — keep the item and say so.
                    sp.method_64398(class_2561.method_43470("§cKit '§e" + kitName + "§c' no longer exists."));
                    // FAIL keeps the potion in hand because the named kit could not be given.
                    return class_1269.field_5814; // FAIL
                }
                sp.method_64398(class_2561.method_43470("§aKit §e" + kitName + " §arestored!"));
                // SUCCESS consumes the use, so the normal potion action does not also run.
                return class_1269.field_5812; // SUCCESS
            }
            return class_1269.field_5811;
        });

        ServerTickEvents.END_SERVER_TICK.register(BotManager::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(BotPersistence::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(Stats::tick);
        ServerTickEvents.END_SERVER_TICK.register(NameTagPainter::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(CombatRecorder::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(TeamSkinManager::onServerTick);

        // The reference is set at STARTING so that it is already there before the STARTED handlers
        // run.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> SERVER = server);

        // Order matters here. Folders and settings are loaded before the restore, so respawned
        // bots pick up the loaded settings and name/skin pools.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            SkinStorage.ensureFolders(server);
            NamePoolStorage.ensureFolder(server);
            SettingsPersistence.load(server);
            PathManager.load(server);
            // Re-spawn the bots saved at the last shutdown, using the just-loaded settings/pools.
            BotPersistence.restore(server);
        });

        // The roster is saved before killAll. Killing the bots first would leave nothing to
        // restore at the next start.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            SettingsPersistence.save(server);
            PathManager.save(server);
            BotPersistence.save(server); // write the current bot roster
            BotManager.killAll(server);
            // Cleared last, after every save has used the server.
            SERVER = null;
        });

        // ── The version handshake (server side) ─────────────────────────────────────────
        // During login, send the version-check query to the incoming player. A client that
        // doesn't answer is still let in. If the client's TellaRix version differs from the
        // server's, the server logs a note.
        String serverVersion = FabricLoader.getInstance()
                .getModContainer(MOD_ID)
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("unknown");

        // Every login gets the query with an empty payload. The reply is handled by the receiver
        // below.
        ServerLoginConnectionEvents.QUERY_START.register((handler, server, sender, synchronizer) ->
                sender.sendPacket(VERSION_CHANNEL, new class_2540(Unpooled.buffer())));

        ServerLoginNetworking.registerGlobalReceiver(VERSION_CHANNEL,
                (server, handler, understood, buf, synchronizer, responseSender) -> {
                    // A client that does not understand the channel is let in anyway and is not
                    // logged.
                    if (!understood) return; // vanilla client — no handshake, no note
                    String clientVersion = buf.method_19772();
                    // A version mismatch only produces a log entry. The login is never refused.
                    if (!clientVersion.equals(serverVersion)) {
                        LOGGER.info("[TellaRix] A client joined with TellaRix {} (server is {}). "
                                + "Allowed — the client mod is optional.", clientVersion, serverVersion);
                    }
                });

        LOGGER.info("TellaRix initialized.");
    }
}
