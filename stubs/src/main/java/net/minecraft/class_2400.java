/* Stand-in for SimpleParticleType (implied) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** A particle type that is its own effect (no parameters). */
public class class_2400 extends class_2396<class_2400> implements class_2394 {
    protected class_2400(String id) { super(id); }
}
