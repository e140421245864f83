/* Stand-in for ServerPlayerEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

/**
 * A player on the server, human or bot: it has an interaction manager (using items, placing and
 * breaking blocks), a network handler, and keeps the messages sent to it.
 */
public class class_3222 extends class_1657 {
    /** Uses items and places and breaks blocks for this player. */
    public class_3225 field_13974;
    /** The player's connection (its play handler), set when it joins the player list. */
    public class_3244 field_13987;
    /**
     * Every message sent to the player, as plain text, oldest first. Its client would show them;
     * the stand-in keeps them (and prints them) instead.
     */
    public final List<String> receivedMessages = new ArrayList<>();

    private final MinecraftServer server;

    /**
     * clientOptions is ignored here; the game applies them to the new player.
     */
    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile, class_8791 clientOptions) {
        super(world, profile);
        this.server = server;
        this.field_13974 = new class_3225(this);
    }

    /** getEntityWorld, as the server world it always is. */
    public class_3218 method_51469() { return (class_3218) field_6002; }

    /** getCommandSource: commands the player runs act at its place and answer in its chat. */
    public class_2168 method_64396() {
        return new class_2168(server, method_51469(), method_73189(), this, this::method_64398);
    }

    /** sendMessage(text): a chat message to this player. */
    public void method_64398(class_2561 text) {
        method_7353(text, false);
    }

    /** sendMessage(text, overlay): chat, or the action bar when {@code overlay}; kept and printed. */
    public void method_7353(class_2561 text, boolean overlay) {
        String s = class_2561.chatLine(text);
        receivedMessages.add(s);
        System.out.println("[to " + method_7334().name() + (overlay ? " (action bar)" : "") + "] " + s);
    }

    /** teleport(target): to the target's world and place, with its rotation and velocity. */
    public class_1297 method_61275(class_5454 target) {
        super.method_5731(target);
        method_5636(target.yaw());
        method_5847(target.yaw());
        return this;
    }

    @Override
    public class_1297 method_5731(class_5454 target) {
        return method_61275(target);
    }

    /**
     * tick, from the level: the game mode and the open menu, which is closed once the player may
     * no longer use it and otherwise sends its changes (menus that follow live state refresh
     * themselves there). The player's body does not move here but in {@link #method_14226}.
     */
    @Override
    public void method_5773() {
        field_13974.method_14264();
        if (!field_7512.method_7597(this)) method_7346();
        field_7512.method_7623();
    }

    /**
     * doTick, from the player's connection: the living-entity tick (attack charge, item use,
     * effects, and movement where the server simulates it).
     */
    public void method_14226() {
        super.method_5773();
    }
}
