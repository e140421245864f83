/* Stand-in for Entity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;

/**
 * Something in a world: position, rotation, velocity, a box of its type's size that solid blocks
 * stop, scoreboard tags, riding. Subclasses add behaviour in {@link #method_5773()}, which the server
 * calls once per game tick for every entity in a world.
 */
public abstract class class_1297 {
    private static int nextId = 1;

    /** The world the entity is in (EntityMixin shadows this field). */
    public class_1937 field_6002;
    /** Whether the last move was stopped sideways by a block (horizontalCollision). */
    public boolean field_5976;
    /** Blocks fallen since the entity last stood on something (fallDistance). */
    public double field_6017;

    private final class_1299<?> type;
    private final int id = nextId++;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private double vx, vy, vz;
    private float yaw, pitch;
    private boolean onGround;
    private boolean sprinting, sneaking;
    private boolean removed;
    private final Set<String> tags = new HashSet<>();
    private class_1297 vehicle;
    private final List<class_1297> passengers = new ArrayList<>();
    /** Ticks this entity has existed. */
    public int age;
    /** Whether the last {@link #method_64397} call on this entity landed; read by attackers. */
    boolean lastDamageLanded;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.field_6002 = world;
    }

    /** One game tick. The base entity ages and catches fire in fire; subclasses move and act. */
    public void method_5773() {
        age++;
        // Fire sets what stands in it burning (for 8 seconds after it leaves).
        if (anyBlockInBox(p -> field_6002.method_8320(p).method_26204() instanceof class_2358)) method_20803(Math.max(burnUntilAge - age, 160));
    }

    // ---- identity ----

    public class_1299<?> method_5864() { return type; }
    public int method_5628() { return id; }
    public UUID method_5667() { return uuid; }
    /** Scoreboard tags: the live, mutable set ("tellarix" marks a bot). */
    public Set<String> method_5752() { return tags; }
    public class_2561 method_5477() { return class_2561.method_43470(type.toString()); }

    public class_1937 method_73183() { return field_6002; }

    // ---- life ----

    public boolean method_5805() { return !removed; }
    /** isSpectator: only a player can be one. */
    public boolean method_7325() { return false; }
    public boolean method_31481() { return removed; }
    /** discard(): take the entity out of its world; the world drops removed entities. */
    public void method_31472() {
        removed = true;
        field_6002.removeEntity(this);
        if (vehicle != null) vehicle.method_5793(this);
        for (class_1297 p : new ArrayList<>(passengers)) method_5793(p);
    }

    /** serverDamage(source, amount): hurts the entity when it is in a server world. */
    public void method_64419(class_1282 source, float amount) {
        lastDamageLanded = field_6002 instanceof class_3218 sw && method_64397(sw, source, amount);
    }

    /** damage(world, source, amount): true when the hit landed. Entities without health ignore it. */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        return false;
    }

    /** Whether this side simulates the entity's movement: the server does for all but players. */
    public boolean method_66247() {
        return !(this instanceof class_1657) && !field_6002.method_8608();
    }

    // ---- position and rotation ----

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_243 method_73189() { return new class_243(x, y, z); }
    public int method_31478() { return (int) Math.floor(y); }
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }
    /** The block the entity stands on. */
    public class_2338 method_23312() { return class_2338.method_49637(x, y - 1.0E-5, z); }

    /** setPosition(x, y, z). */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        // The game positions passengers while ticking, at the vehicle's attachment point; here
        // they jump along at once to the top of the box.
        for (class_1297 p : passengers) p.method_5814(x, y + method_17682(), z);
    }

    /** refreshPositionAndAngles: place and turn the entity at once. */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        method_36456(yaw);
        method_36457(pitch);
    }

    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    public void method_36457(float pitch) { this.pitch = Math.clamp(pitch, -90.0F, 90.0F); }
    /**
     * The game's base entity gives 0 here, and only living entities track a head yaw; this returns
     * the body yaw.
     */
    public float method_5791() { return yaw; }
    public void method_5636(float headYaw) { }

    /** The unit vector the entity looks along. */
    public class_243 method_5720() {
        double p = Math.toRadians(pitch), w = Math.toRadians(yaw);
        return new class_243(-Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    public float method_17681() { return type.width; }
    public float method_17682() { return type.height; }
    public float method_5751() { return method_17682() * 0.85F; }
    public double method_23320() { return y + method_5751(); }
    /** getBodyY: the height at a fraction of the entity's height. */
    public double method_23323(double heightScale) { return y + method_17682() * heightScale; }
    public class_243 method_33571() { return new class_243(x, method_23320(), z); }

    public class_238 method_5829() {
        double w = method_17681() / 2.0;
        return new class_238(x - w, y, z - w, x + w, y + method_17682(), z + w);
    }

    public double method_5858(class_1297 o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float method_5739(class_1297 o) { return (float) Math.sqrt(method_5858(o)); }

    // ---- velocity and state flags ----

    public class_243 method_18798() { return new class_243(vx, vy, vz); }
    public void method_18799(class_243 v) { method_18800(v.field_1352, v.field_1351, v.field_1350); }
    public void method_18800(double x, double y, double z) {
        this.vx = x;
        this.vy = y;
        this.vz = z;
    }
    /** addVelocity(x, y, z). */
    public void method_5762(double x, double y, double z) { method_18800(vx + x, vy + y, vz + z); }

    public boolean method_24828() { return onGround; }
    /** setOnGround: what a client reports for its player, whose movement the server does not simulate. */
    public void method_24830(boolean onGround) { this.onGround = onGround; }
    public boolean method_5624() { return sprinting; }
    public void method_5728(boolean sprinting) { this.sprinting = sprinting; }
    public boolean method_5715() { return sneaking; }
    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }

    /** Whether any block the entity's box touches holds water. */
    public boolean method_5799() {
        return anyBlockInBox(pos -> field_6002.method_8316(pos).method_15767(class_3486.field_15517));
    }

    /** isTouchingWaterOrRain: the stand-in has no weather, so water alone counts. */
    public boolean method_5721() { return method_5799(); }

    /** The {@link #age} at which the entity stops burning; water puts the fire out at once. */
    private int burnUntilAge;
    /** setFireTicks: burn for this many ticks from now. */
    public void method_20803(int ticks) { burnUntilAge = age + ticks; }
    /** isOnFire */
    public boolean method_5809() {
        // Unlike the game, which puts fire out while ticking, this getter ends the burn itself
        // when in water.
        if (burnUntilAge > age && method_5799()) burnUntilAge = age;
        return burnUntilAge > age;
    }

    // ---- interaction and riding ----

    /** interactAt: plain entities do nothing with a click. */
    public class_1269 method_5664(class_1657 player, class_243 hit, class_1268 hand) { return class_1269.field_5811; }

    /** interact(player, hand): a right click on the entity; plain entities ignore it. */
    public class_1269 method_5688(class_1657 player, class_1268 hand) { return class_1269.field_5811; }

    public boolean method_5873(class_1297 entity, boolean force, boolean sendEventsAndTriggers) {
        if (entity == vehicle || entity == this) return false;
        // Players and other non-saveable types cannot be ridden unless forced.
        if (!force && !entity.method_5864().method_5893()) return false;
        if (vehicle != null) vehicle.method_5793(this);
        vehicle = entity;
        entity.method_5627(this);
        return true;
    }

    public class_1297 method_5854() { return vehicle; }

    /** stopRiding: get off the vehicle, if any. */
    public void method_5848() {
        if (vehicle != null) vehicle.method_5793(this);
    }

    public void method_5627(class_1297 passenger) {
        passengers.add(passenger);
    }

    public void method_5793(class_1297 passenger) {
        passengers.remove(passenger);
        if (passenger.vehicle == this) passenger.vehicle = null;
    }

    /** The passenger that steers this entity: the first living one. */
    public class_1309 method_5642() {
        // The game's base entity returns null; here any first living passenger steers.
        return !passengers.isEmpty() && passengers.get(0) instanceof class_1309 l ? l : null;
    }

    // ---- teleport ----

    /** teleportTo(target): move to the target's world, place, turn and set the velocity. */
    public class_1297 method_5731(class_5454 target) {
        // The game moves a non-player entity to another world as a new copy; here the same object
        // changes worlds.
        if (target.world() != field_6002) {
            field_6002.removeEntity(this);
            target.world().method_8649(this);
        }
        method_5808(target.position().field_1352, target.position().field_1351, target.position().field_1350,
                target.yaw(), target.pitch());
        method_18799(target.velocity());
        field_6017 = 0;
        return this;
    }

    // ---- movement with block collisions ----

    /** Called when the entity lands after falling {@code fallDistance} blocks. */
    protected void onLanding(double fallDistance) {
    }

    /**
     * Moves by (dx, dy, dz), stopped by solid blocks axis by axis (y, then x, then z). Sets
     * onGround, the horizontal-collision flag and the fall distance; a sneaking entity on the
     * ground does not step off an edge.
     */
    protected void move(double dx, double dy, double dz) {
        double w = method_17681() / 2.0, h = method_17682();
        if (sneaking && onGround && dy <= 0) {
            while (dx != 0 && !solidBelow(x + dx, z, w)) dx = Math.abs(dx) < 0.05 ? 0 : dx - Math.signum(dx) * 0.05;
            while (dz != 0 && !solidBelow(x + dx, z + dz, w)) dz = Math.abs(dz) < 0.05 ? 0 : dz - Math.signum(dz) * 0.05;
        }
        // The game also steps up low ledges by the entity's step height; this move never does.
        double mdy = clip(1, dy, w, h);
        y += mdy;
        double mdx = clip(0, dx, w, h);
        x += mdx;
        double mdz = clip(2, dz, w, h);
        z += mdz;
        field_5976 = mdx != dx || mdz != dz;
        boolean hitFloor = dy < 0 && mdy != dy;
        onGround = hitFloor;
        if (mdx != dx) vx = 0;
        if (mdz != dz) vz = 0;
        if (mdy != dy) vy = 0;
        if (onGround) {
            if (field_6017 > 0) onLanding(field_6017);
            field_6017 = 0;
        } else if (mdy < 0) {
            field_6017 -= mdy;
        }
        for (class_1297 p : passengers) p.method_5814(x, y + h, z);
    }

    /** Whether a solid block lies under a box of half-width w centred at (px, pz). */
    private boolean solidBelow(double px, double pz, double w) {
        int by = (int) Math.floor(y - 0.6);
        for (int bx = (int) Math.floor(px - w); bx <= (int) Math.floor(px + w - 1.0E-7); bx++)
            for (int bz = (int) Math.floor(pz - w); bz <= (int) Math.floor(pz + w - 1.0E-7); bz++)
                if (solid(new class_2338(bx, by, bz))) return true;
        return false;
    }

    /** How far the box can move along one axis (0 = x, 1 = y, 2 = z) before a solid block. */
    private double clip(int axis, double d, double w, double h) {
        // Any block with a non-empty shape blocks its whole cell here; the game collides with the
        // shape itself.
        if (d == 0) return 0;
        double[] min = { x - w, y, z - w };
        double[] max = { x + w, y + h, z + w };
        double lo = Math.min(min[axis], min[axis] + d), hi = Math.max(max[axis], max[axis] + d);
        int[] from = new int[3], to = new int[3];
        for (int a = 0; a < 3; a++) {
            double l = a == axis ? lo : min[a], u = a == axis ? hi : max[a];
            from[a] = (int) Math.floor(l + 1.0E-7);
            to[a] = (int) Math.floor(u - 1.0E-7);
        }
        for (int bx = from[0]; bx <= to[0]; bx++)
            for (int by = from[1]; by <= to[1]; by++)
                for (int bz = from[2]; bz <= to[2]; bz++) {
                    int[] c = { bx, by, bz };
                    if (!solid(new class_2338(bx, by, bz))) continue;
                    if (d > 0 && c[axis] >= max[axis] - 1.0E-7) d = Math.min(d, c[axis] - max[axis]);
                    else if (d < 0 && c[axis] + 1 <= min[axis] + 1.0E-7) d = Math.max(d, c[axis] + 1 - min[axis]);
                }
        return d;
    }

    /** Whether the block at pos stops movement. */
    protected boolean solid(class_2338 pos) {
        return !field_6002.method_8320(pos).method_26220(field_6002, pos).method_1110();
    }

    /** Whether any block cell the entity's box touches passes the test. */
    protected boolean anyBlockInBox(Predicate<class_2338> test) {
        double w = method_17681() / 2.0;
        for (int bx = (int) Math.floor(x - w); bx <= (int) Math.floor(x + w - 1.0E-7); bx++)
            for (int by = (int) Math.floor(y); by <= (int) Math.floor(y + method_17682() - 1.0E-7); by++)
                for (int bz = (int) Math.floor(z - w); bz <= (int) Math.floor(z + w - 1.0E-7); bz++)
                    if (test.test(new class_2338(bx, by, bz))) return true;
        return false;
    }

    /** Gravity, drag and collisions for entities without their own legs (items, thrown things). */
    protected void fallAndDrift(double gravity, double drag) {
        method_18800(vx, vy - gravity, vz);
        move(vx, vy, vz);
        double ground = onGround ? 0.6 : 1.0;
        method_18800(vx * drag * ground, vy * drag, vz * drag * ground);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + method_5477().getString() + "' " + x + ", " + y + ", " + z + "]";
    }
}
