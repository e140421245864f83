/* Stand-in for SyncedClientOptions (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** The settings a client reports at login. Nothing in the project reads them, so the stand-in's hold none. */
public record class_8791() {
    /** createDefault(): what a client that reported nothing is taken to use. */
    public static class_8791 method_53821() {
        return new class_8791();
    }
}
