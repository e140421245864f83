/* Stand-in for TridentEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/**
 * A thrown trident: it flies like an arrow, deals 8 damage to the living entity it hits (through
 * the thrower's damage source, so a raised shield stops it) and then lies where it came down as
 * an item, to be picked up again.
 */
public class class_1685 extends class_1682 {
    private static final float DAMAGE = 8.0F;
    /** The trident to lie on the ground afterwards (empty for a creative thrower's, which keeps it). */
    private final class_1799 stack;

    public class_1685(class_1937 world, class_1309 thrower, class_1799 stack) {
        super(class_1299.TRIDENT, world, thrower);
        this.stack = stack;
    }

    @Override
    protected double gravity() { return 0.05; }

    @Override
    protected void onHit(class_1309 entity) {
        if (entity != null) entity.method_64419(new class_1282("trident", this, owner), DAMAGE);
        // Loyalty never brings it back here, unlike the game.
        if (!stack.method_7960()) field_6002.method_8649(new class_1542(field_6002, method_23317(), method_23318(), method_23321(), stack));
    }
}
