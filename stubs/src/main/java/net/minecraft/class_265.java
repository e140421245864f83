/* Stand-in for VoxelShape (implied: return of BlockState.method_26220) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_265 {
    public boolean method_1110() { return false; }
    protected class_265() { }
}
