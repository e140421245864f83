/* Stand-in for ArrowEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/**
 * An arrow shot from a bow or crossbow. It falls faster than a thrown item and hurts the living
 * entity it hits by its speed (2 damage per block a tick, rounded up), through the shooter's
 * damage source, so a raised shield facing the arrow stops it. It breaks where it lands.
 */
public class class_1667 extends class_1682 {
    private static final double BASE_DAMAGE = 2.0;

    public class_1667(class_1937 world, class_1309 shooter) {
        super(class_1299.ARROW, world, shooter);
    }

    @Override
    protected double gravity() { return 0.05; }

    @Override
    protected void onHit(class_1309 entity) {
        if (entity == null) return;
        // Neither a critical nor Power adds damage here, unlike the game.
        float damage = (float) Math.ceil(method_18798().method_1033() * BASE_DAMAGE);
        entity.method_64419(new class_1282("arrow", this, owner), damage);
    }
}
