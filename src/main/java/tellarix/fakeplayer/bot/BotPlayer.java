package tellarix.fakeplayer.bot;

import com.google.common.collect.ImmutableMultimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.PropertyMap;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.class_10707;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2535;
import net.minecraft.class_2598;
import net.minecraft.class_2680;
import net.minecraft.class_2846;
import net.minecraft.class_3218;
import net.minecraft.class_3489;
import net.minecraft.class_8791;
import net.minecraft.class_8792;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.compat.CompatServerPlayer;
import tellarix.compat.McCompat;

/**
 * A TellaRix bot: a server player with no client behind it. It joins the player list like a
 * player whose connection carries nothing, carries the {@code "tellarix"} tag every system tells
 * bots by, and moves by the inputs BotCommands sets, which the server simulates in the player's
 * tick because EntityMixin makes the server authoritative for it. What a client would do with
 * held keys, it does itself in its tick: it lets go of the jump key once it has jumped, and mines
 * the block in its crosshair while the mining key is held.
 */
public class BotPlayer extends CompatServerPlayer {

    /** Knockback the attacker takes from hitting the raised shield. */
    private static final double SHIELD_BOUNCE = 0.5;

    /** Seconds an axe hit disables the shield the bot blocks with. */
    private static final float AXE_SHIELD_DISABLE_SECONDS = 5.0F;

    /** How far a player reaches blocks. */
    private static final double BLOCK_REACH = 4.5;

    private final MinecraftServer server;

    /** Whether the mining key is held (BotCommands.mineContinuous). */
    private boolean miningKey;
    /** The block being mined through and the share of it mined so far; null while none is. */
    private class_2338 miningPos;
    private float miningProgress;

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
        // The name is hashed as typed, so names differing only in case get different UUIDs.
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, name, new PropertyMap(ImmutableMultimap.of()));
        BotPlayer bot = new BotPlayer(server, level, profile, class_8791.method_53821());
        // Tagged and placed before it joins, so everything that sees it arrive sees a bot where
        // it was asked to be.
        McCompat.tags(bot).add("tellarix");
        // Rotation is set on the body and the head as well as the position, so the bot arrives
        // facing where it was asked to.
        bot.method_5808(x, y, z, yaw, pitch);
        bot.method_5847(yaw);
        bot.method_5636(yaw);
        server.method_3760().method_14570(new class_2535(class_2598.field_11942), bot, class_8792.method_53824(profile, false));
        return bot;
    }

    /**
     * Brings the dead bot back the way it first came: it leaves the player list and a new bot
     * with its name joins at the given place. Returns the new bot.
     */
    public BotPlayer respawn(class_3218 level, double x, double y, double z, float yaw, float pitch) {
        // The new bot has the same name and so the same UUID, so the old one must be out of the
        // player list before it joins.
        leave();
        return spawn(server, level, method_7334().name(), x, y, z, yaw, pitch);
    }

    /** Logs the bot out: it leaves the player list and its level. */
    public void leave() {
        server.method_3760().method_14611(this);
    }

    /**
     * No connection ticks a bot, so after the level's tick it runs the player's own tick itself,
     * then acts on its held mining key as a client would.
     */
    @Override
    public void method_5773() {
        // The player's own tick runs before the mining key is acted on.
        super.method_5773();
        method_14226();
        tickMiningKey();
    }

    /** The bot only ever presses jump for one jump (BotCommands.jumpOnce): it lets go once it has jumped. */
    @Override
    public void method_6043() {
        // The key is released only after the jump has been made, so a held jump never repeats.
        super.method_6043();
        method_6100(false);
    }

    /** Holds or releases the mining key. */
    public void setMiningKey(boolean held) {
        miningKey = held;
    }

    /**
     * A client's mining with the key held: START on a new block in the crosshair, the per-tick
     * break progress added up, STOP once it reaches the whole block, ABORT when the key is let go
     * or the crosshair moves off the block.
     */
    private void tickMiningKey() {
        class_3218 level = method_51469();
        // With the key released there is no hit, so a block being mined is aborted below.
        class_2338[] hit = miningKey ? blockInCrosshair(level) : null;
        // This also aborts when the crosshair has moved to another block; that block is then
        // started further down in the same tick.
        if (miningPos != null && (hit == null || !hit[0].equals(miningPos))) {
            mine(miningPos, class_2846.class_2847.field_12971, class_2350.field_11036);
            miningPos = null;
        }
        if (hit == null) return;
        if (miningPos == null) {
            miningPos = hit[0];
            // Progress never carries over from an aborted block.
            miningProgress = 0.0F;
            mine(miningPos, class_2846.class_2847.field_12968, faceOf(hit));
            // A block that breaks at once is gone already.
            if (level.method_8320(hit[0]).method_26215()) miningPos = null;
            return;
        }
        // Progress is summed from the tick after START; a block giving 0.25 per tick is sent STOP
        // on the fourth tick.
        miningProgress += level.method_8320(miningPos).method_26165(this, level, miningPos);
        if (miningProgress >= 1.0F) {
            // Here hit[0] equals miningPos, since a mismatch was aborted above.
            mine(miningPos, class_2846.class_2847.field_12973, faceOf(hit));
            miningPos = null;
        }
    }

    private void mine(class_2338 pos, class_2846.class_2847 action, class_2350 face) {
        field_13974.method_14263(pos, action, face, method_51469().method_31600(), 0);
    }

    /**
     * The first block (not air or fluid) on the bot's line of sight within reach, and the cell
     * the line came from; null if none is in reach.
     */
    private class_2338[] blockInCrosshair(class_3218 level) {
        class_243 eye = method_33571(), look = method_5720();
        class_2338 last = null;
        // Samples every 0.05 blocks along the look vector out to BLOCK_REACH, about 91 samples.
        for (double d = 0.0; d <= BLOCK_REACH; d += 0.05) {
            class_2338 pos = class_2338.method_49637(eye.field_1352 + look.field_1352 * d,
                    eye.field_1351 + look.field_1351 * d, eye.field_1350 + look.field_1350 * d);
            class_2680 state = level.method_8320(pos);
            // last is still null when the eye itself is inside the block.
            if (!state.method_26215() && !state.method_51176()) return new class_2338[] {pos, last};
            // The previous cell is kept so the entry face can be found.
            last = pos;
        }
        return null;
    }

    /** The face of the hit block the line of sight entered by; up when it started inside it. */
    private static class_2350 faceOf(class_2338[] hit) {
        // The previous cell is a neighbour only when the ray crossed a face. A step that crossed
        // an edge or corner, or a null previous cell, falls back to up.
        for (class_2350 face : class_2350.values()) {
            if (hit[0].method_10093(face).equals(hit[1])) return face;
        }
        return class_2350.field_11036;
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
        // The direction given is the horizontal offset from the attacker to the bot.
        attacker.method_6005(SHIELD_BOUNCE, method_23317() - attacker.method_23317(),
                method_23321() - attacker.method_23321());
        class_1799 shield = method_62821();
        // The bounce above happens in every case; the disable needs a held stack that carries the
        // component.
        class_10707 blocksAttacks = shield == null ? null : shield.method_58694(class_9334.field_56396);
        if (blocksAttacks != null && attacker.method_6047().method_31573(class_3489.field_42612)) {
            blocksAttacks.method_67200(level, this, AXE_SHIELD_DISABLE_SECONDS, shield);
        }
    }
}
