/* Stand-in for EntityHitResult (implied: AttackEntityCallback lambda parameter) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** A hit on an entity, at the entity's position. */
public class class_3966 extends class_239 {
    private final class_1297 entity;

    public class_3966(class_1297 entity) {
        super(entity.method_73189());
        this.entity = entity;
    }

    public class_1297 method_17782() { return entity; }

    @Override
    public class_239.class_240 method_17783() { return class_239.class_240.field_1331; }
}
