/* Stand-in for ParticleType<T> (implied) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** A kind of particle, by id. Particles only reach clients, so the stand-in never shows one. */
public class class_2396<T extends class_2394> {
    private final String id;

    protected class_2396(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
