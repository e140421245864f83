/* Stand-in for WindChargeEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/**
 * A thrown wind charge: it flies straight (no gravity) and bursts where it lands, throwing the
 * living entities within 2.4 blocks away from the burst (its thrower included, which is how a
 * charge at the feet launches a player), harder the closer they are. It deals no damage, and
 * a launched entity takes fall damage only for falling below the burst.
 */
public class class_9236 extends class_1682 {
    private static final double RADIUS = 2.4;

    public class_9236(class_1937 world, class_1309 owner) {
        super(class_1299.WIND_CHARGE, world, owner);
    }

    @Override
    protected double gravity() { return 0.0; }

    /**
     * The struck entity gets nothing extra here; the game's wind charge also deals 1 damage on a
     * direct hit.
     */
    @Override
    protected void onHit(class_1309 entity) {
        class_243 at = method_73189();
        class_238 area = new class_238(at, at).method_1014(RADIUS);
        for (class_1309 living : field_6002.method_8390(class_1309.class, area, class_1309::method_5805)) {
            double dist = Math.sqrt(living.method_73189().method_1025(at));
            if (dist > RADIUS) continue;
            // Strength by how close the feet are, direction toward the eyes (so a burst underfoot lifts).
            class_243 push = living.method_33571().method_1020(at).method_1029().method_1021((1.0 - dist / RADIUS) * 1.22);
            living.method_5762(push.field_1352, push.field_1351, push.field_1350);
            living.field_6017 = 0;
            living.windLaunchY = at.field_1351;
        }
    }
}
