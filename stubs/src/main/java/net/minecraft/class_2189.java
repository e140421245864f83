/* Stand-in for AirBlock of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** Air: the empty block; every other block may be placed into it. */
public class class_2189 extends class_2248 {
    public class_2189(String id) { super(id, 0.0F, Shape.NONE); }

    @Override boolean replaceable() { return true; }
}
