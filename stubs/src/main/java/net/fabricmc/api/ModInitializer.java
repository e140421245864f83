/* Stand-in for net.fabricmc.api.ModInitializer of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.fabricmc.api;


public interface ModInitializer {
    void onInitialize();
}
