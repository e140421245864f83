/* Stand-in for ItemStackParticleEffect of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_2392 implements class_2394 {
    public class_2392(class_2396<class_2392> a0, class_1799 a1) { }
    protected class_2392() { }
}
