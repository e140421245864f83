/* Stand-in for ServerChunkManager (implied: return of ServerWorld.method_14178) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_3215 {
    public final class_3898 field_17254 = new class_3898();
    private final class_1937 world;

    class_3215(class_1937 world) { this.world = world; }

    /** The 16x16 column at chunk coordinates (cx, cz). The flat world has every chunk. */
    public class_2818 method_21730(int cx, int cz) { return new class_2818(world, cx, cz); }
}
