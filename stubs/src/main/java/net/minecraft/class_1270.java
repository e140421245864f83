/* Stand-in for ScreenHandlerFactory (implied: lambda passed to SimpleNamedScreenHandlerFactory) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public interface class_1270 {
    class_1703 createMenu(int a0, class_1661 a1, class_1657 a2);
}
