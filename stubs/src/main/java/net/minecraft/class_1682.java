/* Stand-in for ThrownItemEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/**
 * Something a living entity threw or shot (an ender pearl, a splash potion, an arrow): it flies
 * under gravity and drag from its thrower's eyes until it hits a solid block or a living entity.
 */
public abstract class class_1682 extends class_1297 {
    protected final class_1309 owner;
    /**
     * Whether it has cleared its thrower's box (grown by a block): until then it flies through
     * the thrower, afterwards it can land on them (a pearl thrown straight up comes back down).
     */
    private boolean leftOwner;

    protected class_1682(class_1299<?> type, class_1937 world, class_1309 owner) {
        super(type, world);
        this.owner = owner;
        method_5814(owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321());
    }

    @Override
    public void method_5773() {
        super.method_5773();
        class_243 from = method_73189(), v = method_18798();
        if (!leftOwner) leftOwner = !owner.method_5829().method_1014(1.0).method_994(new class_238(from, from).method_1014(0.3));
        int steps = Math.max(1, (int) Math.ceil(v.method_1033() / 0.1));
        class_243 prev = from;
        for (int i = 1; i <= steps; i++) {
            class_243 p = from.method_1019(v.method_1021((double) i / steps));
            if (solid(class_2338.method_49638(p))) {
                method_5814(prev.field_1352, prev.field_1351, prev.field_1350);
                onHit(null);
                method_31472();
                return;
            }
            class_238 box = new class_238(p, p).method_1014(0.3);
            for (class_1309 hit : field_6002.method_8390(class_1309.class, box, e -> (e != owner || leftOwner) && e.method_5805())) {
                method_5814(p.field_1352, p.field_1351, p.field_1350);
                onHit(hit);
                method_31472();
                return;
            }
            prev = p;
        }
        method_5814(from.field_1352 + v.field_1352, from.field_1351 + v.field_1351, from.field_1350 + v.field_1350);
        // In water the game slows projectiles to 0.8 a tick; this stub keeps 0.99 everywhere.
        method_18800(v.field_1352 * 0.99, v.field_1351 * 0.99 - gravity(), v.field_1350 * 0.99);
        if (age > 1200) method_31472();
    }

    /** Sent off along the thrower's look at {@code speed}, with the thrower's own motion (a bow, a trident). */
    void launch(float speed) {
        launch(speed, 0.0F);
    }

    /** Sent off as {@link #launch(float)} does, with the look's pitch raised by {@code pitchOffset} (a lobbed potion). */
    void launch(float speed, float pitchOffset) {
        double pitch = Math.toRadians(owner.method_36455() + pitchOffset), yaw = Math.toRadians(owner.method_36454());
        class_243 v = owner.method_18798();
        // No random spread is added here, unlike the game's throws.
        method_18800(-Math.sin(yaw) * Math.cos(pitch) * speed + v.field_1352,
                -Math.sin(pitch) * speed + (owner.method_24828() ? 0.0 : v.field_1351),
                Math.cos(yaw) * Math.cos(pitch) * speed + v.field_1350);
        field_6002.method_8649(this);
    }

    /** Speed lost downward per tick. */
    protected double gravity() { return 0.03; }

    /** Landed here, on {@code entity} or (null) on a block. */
    protected abstract void onHit(class_1309 entity);
}
