/* Stand-in for ItemEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/**
 * A stack lying in the world. It falls and slides to rest, is picked up by a player that
 * touches it (through {@link #method_5694}) once its pickup delay is over, and vanishes after
 * five minutes.
 */
public class class_1542 extends class_1297 {
    private class_1799 stack;
    private int pickupDelay;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(class_1299.field_6052, world);
        this.stack = stack;
        method_5814(x, y, z);
    }

    /** getStack */
    public class_1799 method_6983() { return stack; }

    /** setPickupDelay(ticks) */
    public void method_6982(int ticks) { pickupDelay = ticks; }

    /** cannotPickup: still in its pickup delay. */
    public boolean method_6977() { return pickupDelay > 0; }

    @Override
    public class_2561 method_5477() { return stack.method_7964(); }

    @Override
    public void method_5773() {
        super.method_5773();
        if (pickupDelay > 0) pickupDelay--;
        // Equal stacks nearby never merge here, unlike the game's items.
        fallAndDrift(0.04, 0.98);
        if (age >= 6000 || stack.method_7960()) method_31472();
    }

    /** onPlayerCollision: a player touching the item takes what fits into its inventory. */
    public void method_5694(class_1657 player) {
        if (method_31481() || pickupDelay > 0) return;
        player.method_31548().method_7394(stack);
        if (stack.method_7960()) method_31472();
    }
}
