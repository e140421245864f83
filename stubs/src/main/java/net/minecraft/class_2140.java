/* Stand-in for PlayerHurtEntityCriterion (implied: type of Criteria.field_1199; name not referenced by code) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** The "a player hurt an entity" advancement criterion. */
public class class_2140 {
    /** trigger: advancements are not kept by the stand-in, so nothing listens. */
    public void method_9097(class_3222 player, class_1297 entity, class_1282 source, float dealt, float taken, boolean blocked) { }
}
