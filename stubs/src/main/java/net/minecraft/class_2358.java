/* Stand-in for FireBlock of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** Fire, lit by flint and steel: nothing collides with it, any block may take its place, and it sets what stands in it burning ({@link class_1297#tick}). */
public class class_2358 extends class_2248 {
    public class_2358(String id) { super(id, 0.0F, Shape.NONE); }

    @Override boolean replaceable() { return true; }
}
