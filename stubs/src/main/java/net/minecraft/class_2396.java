/* Stand-in for ParticleType<T> (implied) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_2396<T extends class_2394> {
    protected class_2396() { }
}
