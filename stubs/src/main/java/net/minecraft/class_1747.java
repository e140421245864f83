/* Stand-in for BlockItem of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_1747 extends class_1792 {
    public class_2248 method_7711() { return null; }
    protected class_1747() { }
}
