/* Stand-in for ItemStackParticleEffect of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** Item-crumb particles showing a stack; only clients draw them, so the stand-in keeps neither type nor stack. */
public class class_2392 implements class_2394 {
    public class_2392(class_2396<class_2392> type, class_1799 stack) { }
}
