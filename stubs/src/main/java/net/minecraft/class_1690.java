/* Stand-in for BoatEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/**
 * A boat, put down by a boat item ({@link class_3225}). It floats on water, falls onto the ground
 * elsewhere, and is driven by its rider's movement input: forward and back push it along its own
 * heading, left and right turn it (the rider's look does not steer).
 */
public class class_1690 extends class_1297 {
    /** Push per tick of full forward input (backward input pushes far less, as in the game). */
    private static final double FORWARD_PUSH = 0.04;
    private static final double BACKWARD_PUSH = 0.005;
    /** Degrees turned per tick of full left or right input. */
    private static final float TURN = 4.0F;
    /** How deep a floating boat sits in the water, so it touches the water it floats on. */
    private static final double DRAFT = 0.1;

    public class_1690(class_1937 world) {
        super(class_1299.BOAT, world);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        class_243 v = method_18798();
        double vx = v.field_1352, vy = v.field_1351, vz = v.field_1350;
        class_1309 rider = method_5642();
        if (rider != null) {
            method_36456(method_36454() - rider.field_6212 * TURN);
            double push = rider.field_6250 * (rider.field_6250 > 0 ? FORWARD_PUSH : BACKWARD_PUSH);
            double yaw = Math.toRadians(method_36454());
            vx -= Math.sin(yaw) * push;
            vz += Math.cos(yaw) * push;
        }
        double surface = waterSurface();
        if (!Double.isNaN(surface)) {
            // Afloat: it rides at the surface and glides on with little drag.
            method_5814(method_23317(), surface - DRAFT, method_23321());
            vy = 0;
            move(vx, 0, vz);
            method_18800(vx * 0.9, 0, vz * 0.9);
        } else {
            vy -= 0.04;
            move(vx, vy, vz);
            // Ground drag is fixed here; in the game it follows the block's slipperiness, so boats
            // glide on ice.
            double drag = method_24828() ? 0.5 : 0.9;
            method_18800(vx * drag, method_24828() ? 0 : vy * 0.98, vz * drag);
        }
    }

    /** The top of the water the boat's bottom is in or sits on, or NaN when there is none. */
    private double waterSurface() {
        class_2338 pos = class_2338.method_49637(method_23317(), method_23318() - DRAFT - 0.05, method_23321());
        if (!field_6002.method_8316(pos).method_15767(class_3486.field_15517)) return Double.NaN;
        while (field_6002.method_8316(pos.method_10084()).method_15767(class_3486.field_15517)) pos = pos.method_10084();
        return pos.method_10264() + 1.0;
    }
}
