package tellarix.fakeplayer.bot;

import com.google.common.collect.ImmutableMultimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.PropertyMap;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.class_10707;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3489;
import net.minecraft.class_5454;
import net.minecraft.class_8791;
import net.minecraft.server.MinecraftServer;

import tellarix.compat.CompatServerPlayer;
import tellarix.compat.McCompat;

/**
 * A TellaRix bot: a server player with no client behind it. It joins the player list like a
 * player whose connection carries nothing, carries the {@code "tellarix"} tag every system tells
 * bots by, and moves by the inputs BotCommands sets, which the server simulates in the player's
 * tick because EntityMixin makes the server authoritative for it.
 */
public class BotPlayer extends CompatServerPlayer {

    /** Knockback the attacker takes from hitting the raised shield. */
    private static final double SHIELD_BOUNCE = 0.5;

    /** Seconds an axe hit disables the shield the bot blocks with. */
    private static final float AXE_SHIELD_DISABLE_SECONDS = 5.0F;

    private final MinecraftServer server;

    public BotPlayer(MinecraftServer server, class_3218 level, GameProfile profile, class_8791 clientInformation) {
        super(server, level, profile, clientInformation);
        this.server = server;
    }

    /**
     * Creates a bot named {@code name} at the given place and logs it in. Its UUID is the one an
     * offline-mode server gives that name, so the same name always gets the same UUID.
     */
    public static BotPlayer spawn(MinecraftServer server, class_3218 level, String name,
                                  double x, double y, double z, float yaw, float pitch) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, name, new PropertyMap(ImmutableMultimap.of()));
        BotPlayer bot = new BotPlayer(server, level, profile, class_8791.method_53821());
        // Tagged and placed before it joins, so everything that sees it arrive sees a bot where
        // it was asked to be.
        McCompat.tags(bot).add("tellarix");
        bot.method_5808(x, y, z, yaw, pitch);
        bot.method_5847(yaw);
        bot.method_5636(yaw);
        server.method_3760().addPlayer(bot);
        return bot;
    }

    /**
     * Brings the dead bot back to life through the player list, then moves it to the given place,
     * in another level if need be.
     */
    public void respawn(class_3218 level, double x, double y, double z, float yaw, float pitch) {
        server.method_3760().respawn(this);
        method_5731(new class_5454(level, new class_243(x, y, z), class_243.field_1353, yaw, pitch));
    }

    /** Logs the bot out: it leaves the player list and its level. */
    public void leave() {
        server.method_3760().method_14611(this);
    }

    @Override
    protected void vexKnockback(double strength, double x, double z) {
        superKnockback(strength, x, z);
    }

    /**
     * The shield reaction CompatServerPlayer leaves to us: the attacker bounces off the raised
     * shield, and an axe hit disables it through the shield's blocks-attacks component, which
     * PlayerMixin hooks to apply the fastshield setting.
     */
    @Override
    protected void vexBlockUsingItem(class_3218 level, class_1309 attacker) {
        attacker.method_6005(SHIELD_BOUNCE, method_23317() - attacker.method_23317(),
                method_23321() - attacker.method_23321());
        class_1799 shield = method_6030();
        class_10707 blocksAttacks = shield.method_7909().blocksAttacks;
        if (blocksAttacks != null && attacker.method_6047().method_31573(class_3489.field_42612)) {
            blocksAttacks.method_67200(level, this, AXE_SHIELD_DISABLE_SECONDS, shield);
        }
    }
}
