/* Stand-in for BlockHitResult of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_3965 extends class_239 {
    public class_239.class_240 method_17783() { return null; }
    public class_3965(class_243 a0, class_2350 a1, class_2338 a2, boolean a3) { }
    protected class_3965() { }
}
