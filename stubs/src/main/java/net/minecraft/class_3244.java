/* Stand-in for ServerPlayNetworkHandler (implied: type of ServerPlayerEntity.field_13987) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_3244 {
    public int method_52405() { return 0; }
    protected class_3244() { }
}
