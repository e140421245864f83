/* Stand-in for EntityHurtPlayerCriterion (implied: type of Criteria.field_1209; name not referenced by code) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_2115 {
    public void method_22467(class_3222 a0, class_1282 a1, float a2, float a3, boolean a4) { }
    protected class_2115() { }
}
