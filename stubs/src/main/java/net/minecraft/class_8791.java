/* Stand-in for SyncedClientOptions (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** The settings a client reports at login; the server keeps them with the player. */
public record class_8791(String language, int viewDistance) {
    /** createDefault(): what a client that reported nothing is taken to use. */
    public static class_8791 method_53821() {
        return new class_8791("en_us", 2);
    }
}
