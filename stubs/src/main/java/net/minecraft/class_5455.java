/* Stand-in for DynamicRegistryManager (implied: return of MinecraftServer.method_30611 / World.method_30349) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public interface class_5455 extends class_7225.class_7874 {
    public static interface class_6890 extends class_5455 {
    }
}
