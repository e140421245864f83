/* Stand-in for EntityHurtPlayerCriterion (implied: type of Criteria.field_1209; name not referenced by code) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** The "a player was hurt" advancement criterion. */
public class class_2115 {
    /** trigger: advancements are not kept by the stand-in, so nothing listens. */
    public void method_22467(class_3222 player, class_1282 source, float dealt, float taken, boolean blocked) { }
}
