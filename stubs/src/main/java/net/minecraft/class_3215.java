/* Stand-in for ServerChunkManager (implied: return of ServerWorld.method_14178) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_3215 {
    public class_3898 field_17254;
    public class_2818 method_21730(int a0, int a1) { return null; }
    protected class_3215() { }
}
