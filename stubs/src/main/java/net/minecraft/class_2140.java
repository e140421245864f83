/* Stand-in for PlayerHurtEntityCriterion (implied: type of Criteria.field_1199; name not referenced by code) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_2140 {
    public void method_9097(class_3222 a0, class_1297 a1, class_1282 a2, float a3, float a4, boolean a5) { }
    protected class_2140() { }
}
