/* Stand-in for ConnectedClientData (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import com.mojang.authlib.GameProfile;

/** What the login hands on to the play phase. Nothing in the project reads it, so the stand-in's holds nothing. */
public record class_8792() {
    /** createDefault(profile, transferred): the data of a client that has just logged in. */
    public static class_8792 method_53824(GameProfile profile, boolean transferred) {
        return new class_8792();
    }
}
