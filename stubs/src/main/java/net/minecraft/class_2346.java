/* Stand-in for FallingBlock of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** A block that falls when unsupported (sand, gravel); the stand-in does not make it fall. */
public class class_2346 extends class_2248 {
    public class_2346(String id, float hardness) { super(id, hardness, Shape.FULL); }
}
