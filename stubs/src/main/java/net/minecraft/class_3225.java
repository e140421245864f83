/* Stand-in for ServerPlayerInteractionManager (implied: type of ServerPlayerEntity.field_13974) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_3225 {
    public class_1269 method_14256(class_3222 a0, class_1937 a1, class_1799 a2, class_1268 a3) { return null; }
    public class_1269 method_14262(class_3222 a0, class_1937 a1, class_1799 a2, class_1268 a3, class_3965 a4) { return null; }
    public boolean method_14266(class_2338 a0) { return false; }
    protected class_3225() { }
}
