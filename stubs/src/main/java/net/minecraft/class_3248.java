/* Stand-in for ServerLoginNetworkHandler (implied: login callbacks lambda parameter) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_3248 {
    protected class_3248() { }
}
