/* Stand-in for LivingEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;

/**
 * An entity with health, equipment, status effects, attributes and legs. Each tick it counts
 * down its hurt and invulnerability timers, applies its equipment, uses the item in hand, lets
 * its effects act, and, where this side simulates its movement, moves by its movement input.
 */
public abstract class class_1309 extends class_1297 {
    /** Ticks of invulnerability left after a hit (timeUntilRegen); above 10 only a harder hit lands. */
    public int field_6008;
    /** Ticks of the hurt animation left (hurtTime): 10 right after a hit. */
    public int field_6235;
    /** Body yaw. */
    public float field_6283;
    /** Head yaw. */
    public float field_6241;

    /** Movement input (forwardSpeed): forward (+) / backward (-), in [-1, 1]. */
    public float field_6250;
    /** Movement input (sidewaysSpeed): left (+) / right (-), in [-1, 1]. */
    public float field_6212;
    /** Jump held (jumping): jumps whenever on the ground (and swims up in water). */
    protected boolean field_6282;
    /** The hand last swung (an animation only clients see). */
    public class_1268 field_6266;

    private float health;
    private float absorption;
    private float lastDamageTaken;
    private int jumpCooldown;
    private class_1309 attacker;
    private int attackerAge;
    private boolean gliding;
    private int riptideTicks;
    private int fireworkBoostTicks;
    /** Height of the wind burst that last launched the entity; a fall counts only below it. */
    Double windLaunchY;
    private class_1268 activeHand = class_1268.field_5808;
    private class_1799 activeItem = class_1799.field_8037;
    private int itemUseTimeLeft;
    private int itemUseTime;
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private final Map<class_6880<class_1320>, class_1324> attributes = new HashMap<>();

    protected class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
        this.health = method_6063();
    }

    // ---- health ----

    public float method_6032() { return health; }
    public void method_6033(float health) { this.health = Math.clamp(health, 0.0F, method_6063()); }
    /**
     * Always 20 here. The host reads the max-health attribute, so changing that attribute has no
     * effect in this stub.
     */
    public float method_6063() { return 20.0F; }
    public float method_6067() { return absorption; }
    public void method_6073(float amount) { absorption = Math.max(0.0F, amount); }
    /** heal(amount). */
    public void method_6025(float amount) { if (method_6032() > 0) method_6033(method_6032() + amount); }

    @Override
    public boolean method_5805() { return super.method_5805() && health > 0; }

    /** The living entity that hit this one in the last 100 ticks (getAttacker), or null. */
    public class_1309 method_6065() { return attacker; }

    // ---- rotation ----

    @Override public float method_5791() { return field_6241; }
    @Override public void method_5636(float headYaw) { field_6241 = headYaw; }
    public void method_5847(float bodyYaw) { field_6283 = bodyYaw; }

    // ---- equipment and hands ----

    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }
    public class_1799 method_5998(class_1268 hand) { return method_6118(slotOf(hand)); }
    /** setStackInHand. */
    public void method_6122(class_1268 hand, class_1799 stack) { method_5673(slotOf(hand), stack); }
    public class_1799 method_6047() { return method_5998(class_1268.field_5808); }
    public class_1799 method_6079() { return method_5998(class_1268.field_5810); }

    private static class_1304 slotOf(class_1268 hand) {
        return hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171;
    }

    /** getArmor: the armour points of the worn pieces. */
    public int method_6096() {
        int armor = 0;
        // This sums each item's own armour. The host reads the armour attribute, which also counts
        // its modifiers.
        for (class_1304 slot : ARMOR_SLOTS) armor += method_6118(slot).method_7909().armor;
        return armor;
    }

    static final class_1304[] ARMOR_SLOTS = { class_1304.field_6166, class_1304.field_6172, class_1304.field_6174, class_1304.field_6169 };

    public void method_6104(class_1268 hand) { field_6266 = hand; }

    // ---- using items ----

    public boolean method_6115() { return !activeItem.method_7960(); }
    public class_1799 method_6030() { return activeItem; }
    public class_1268 method_6058() { return activeHand; }

    /** setCurrentHand: start using the item in the hand (eat, drink, raise a shield, charge). */
    public void method_6019(class_1268 hand) {
        class_1799 stack = method_5998(hand);
        if (stack.method_7960() || (method_6115() && activeItem == stack)) return;
        if (this instanceof class_1657 p && p.method_7357().method_7904(stack)) return;
        activeHand = hand;
        activeItem = stack;
        itemUseTime = 0;
        itemUseTimeLeft = stack.method_7909().method_7881(stack, this);
    }

    /**
     * stopUsingItem: let go of the item in use, as releasing the use key does. The item reacts
     * (a charged trident is thrown or launches riptide); food and shields are just put down.
     */
    public void method_6021() {
        class_1799 stack = activeItem;
        int left = itemUseTimeLeft;
        clearActiveItem();
        if (!stack.method_7960()) stack.method_7909().method_7840(stack, field_6002, this, left);
    }

    private void clearActiveItem() {
        activeItem = class_1799.field_8037;
        itemUseTimeLeft = 0;
        itemUseTime = 0;
    }

    /** isBlocking: an item held up to block. */
    public boolean method_6039() { return method_62821() != null; }

    /**
     * getBlockingItem: the item in use when it blocks attacks (a blocks-attacks component), has
     * been up for its block delay and is not disabled; null otherwise.
     */
    public class_1799 method_62821() {
        if (!method_6115()) return null;
        class_10707 blocks = activeItem.method_58694(class_9334.field_56396);
        boolean up = blocks != null && itemUseTime >= blocks.blockDelaySeconds * 20.0F
            && !(this instanceof class_1657 p && p.method_7357().method_7904(activeItem));
        return up ? activeItem : null;
    }

    private void tickActiveItem() {
        if (!method_6115()) return;
        if (method_5998(activeHand) != activeItem) {
            clearActiveItem();
            return;
        }
        itemUseTime++;
        if (itemUseTimeLeft > 0 && --itemUseTimeLeft == 0) {
            // Eaten or drunk: the item applies its food and effects and says what stays in the hand.
            class_1799 stack = activeItem;
            class_1268 hand = activeHand;
            clearActiveItem();
            method_6122(hand, stack.method_7910(field_6002, this));
        }
    }

    // ---- riding the air: gliding, riptide, rockets ----

    public boolean method_6128() { return gliding; }
    /** startGliding. */
    public void method_23669() { gliding = true; }
    /** stopGliding. */
    public void method_66281() { gliding = false; }
    /** isUsingRiptide. */
    public boolean method_6123() { return riptideTicks > 0; }
    /** useRiptide(ticks, damage, stack): the riptide spin lasts {@code ticks}. */
    public void method_40126(int ticks, float damage, class_1799 stack) { riptideTicks = ticks; }
    /** A firework rocket fired while gliding pushes along the look direction for a while. */
    void boostWithFirework(int ticks) { fireworkBoostTicks = ticks; }

    // ---- seeing ----

    /** canSee: no solid block on the line between the two entities' eyes. */
    public boolean method_6057(class_1309 other) {
        if (other.field_6002 != field_6002) return false;
        class_243 from = method_33571(), to = other.method_33571();
        // The host also gives false beyond 128 blocks. This stub checks at any distance.
        double dist = from.method_1022(to);
        int steps = (int) Math.ceil(dist / 0.1);
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            if (solid(class_2338.method_49637(from.field_1352 + (to.field_1352 - from.field_1352) * t,
                    from.field_1351 + (to.field_1351 - from.field_1351) * t,
                    from.field_1350 + (to.field_1350 - from.field_1350) * t))) return false;
        }
        return true;
    }

    /** isClimbing: the stand-in world has no climbable blocks (ladders, vines). */
    public boolean method_6101() { return false; }

    // ---- status effects ----

    public boolean method_6059(class_6880<class_1291> effect) { return effects.containsKey(effect); }
    public class_1293 method_6112(class_6880<class_1291> effect) { return effects.get(effect); }

    /** addStatusEffect: instant effects act now; a lasting one replaces a weaker or shorter one. */
    public boolean method_6092(class_1293 effect) {
        if (effect.method_5579().comp_349().instant) {
            if (effect.method_5579() == class_1294.field_5915) method_6025(4 << effect.method_5578());
            return true;
        }
        class_1293 old = effects.get(effect.method_5579());
        if (old != null && (old.method_5578() > effect.method_5578()
                || old.method_5578() == effect.method_5578() && old.method_5584() >= effect.method_5584())) return false;
        effects.put(effect.method_5579(), new class_1293(effect.method_5579(), effect.method_5584(), effect.method_5578()));
        return true;
    }

    /** removeStatusEffect: whether it was there. */
    public boolean method_6016(class_6880<class_1291> effect) { return effects.remove(effect) != null; }

    /** clearStatusEffects. */
    public void method_6012() { effects.clear(); }

    private int amplifier(class_6880<class_1291> effect) {
        class_1293 e = effects.get(effect);
        return e == null ? -1 : e.method_5578();
    }

    private void tickEffects() {
        int regen = amplifier(class_1294.field_5924);
        if (regen >= 0 && age % Math.max(1, 50 >> regen) == 0) method_6025(1.0F);
        int poison = amplifier(class_1294.field_5899);
        if (poison >= 0 && age % Math.max(1, 25 >> poison) == 0 && health > 1.0F) {
            method_64419(class_1282.environment("magic"), 1.0F);
        }
        effects.values().removeIf(e -> !e.tick());
    }

    // ---- attributes ----

    /** getAttributeInstance: every living entity carries every attribute, at its base value until changed. */
    public class_1324 method_5996(class_6880<class_1320> attribute) {
        // The host gives null for an attribute the entity's type lacks. Here the result is never
        // null.
        return attributes.computeIfAbsent(attribute, a -> new class_1324(a.comp_349()));
    }

    // ---- damage ----

    /** Whether the entity takes no damage at all (creative and spectator players). */
    protected boolean isInvulnerable() { return false; }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (!method_5805() || isInvulnerable() || amount <= 0) return false;
        class_1297 attackerEntity = source.method_5529();
        if (source.fromEntity() && method_6039() && facing(source.method_5526())) {
            if (source.method_5526() instanceof class_1309 hitter) method_6090(world, hitter);
            return false;
        }
        float dealt;
        if (field_6008 > 10) {
            if (amount <= lastDamageTaken) return false;
            dealt = amount - lastDamageTaken;
        } else {
            dealt = amount;
            field_6008 = 20;
            field_6235 = 10;
        }
        lastDamageTaken = amount;
        if (attackerEntity instanceof class_1309 l) {
            attacker = l;
            attackerAge = age;
        }
        applyDamage(source, dealt);
        if (source.method_5526() != null) {
            method_6005(0.4, source.method_5526().method_23317() - method_23317(), source.method_5526().method_23321() - method_23321());
        }
        if (health <= 0 && !tryUseTotem()) onDeath(source);
        return true;
    }

    /** Whether a hit from {@code from} lands on the front of the entity (where a shield covers). */
    private boolean facing(class_1297 from) {
        double dx = method_23317() - from.method_23317(), dz = method_23321() - from.method_23321();
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1.0E-5) return true;
        class_243 look = method_5720();
        return (dx / len) * look.field_1352 + (dz / len) * look.field_1350 < 0.0;
    }

    /** Armour and resistance, then absorption, then health. */
    protected void applyDamage(class_1282 source, float amount) {
        if (source.fromEntity()) {
            float armor = method_6096();
            float toughness = 0.0F;
            for (class_1304 slot : ARMOR_SLOTS) toughness += method_6118(slot).method_7909().toughness;
            float cut = Math.clamp(armor - 4.0F * amount / (toughness + 8.0F), armor * 0.2F, 20.0F);
            amount *= 1.0F - cut / 25.0F;
            damageArmor(amount);
        }
        int resistance = amplifier(class_1294.field_5907);
        if (resistance >= 0) amount *= Math.max(0.0F, 1.0F - 0.2F * (resistance + 1));
        float fromAbsorption = Math.min(absorption, amount);
        absorption -= fromAbsorption;
        health = Math.max(0.0F, health - (amount - fromAbsorption));
    }

    /** Worn armour loses a point of durability per 4 damage (at least 1) and breaks when worn out; an elytra is not armour. */
    private void damageArmor(float amount) {
        int wear = Math.max(1, (int) (amount / 4.0F));
        for (class_1304 slot : ARMOR_SLOTS) {
            class_1799 piece = method_6118(slot);
            if (piece.method_7909().armor <= 0 || piece.method_7936() <= 0) continue;
            piece.method_7974(piece.method_7919() + wear);
            if (piece.method_7919() >= piece.method_7936()) method_5673(slot, class_1799.field_8037);
        }
    }

    /** A totem of undying in either hand is used up instead of dying. */
    private boolean tryUseTotem() {
        for (class_1268 hand : class_1268.values()) {
            class_1799 stack = method_5998(hand);
            // The host skips the totem for damage that bypasses invulnerability, such as falling
            // out of the world. This stub uses it for any damage.
            if (!stack.method_31574(class_1802.field_8288)) continue;
            stack.method_7934(1);
            health = 1.0F;
            method_6012();
            method_6092(new class_1293(class_1294.field_5924, 900, 1));
            method_6092(new class_1293(class_1294.field_5918, 800, 0));
            // The host grants Absorption II for 100 ticks instead. These 8 points stay until
            // damage uses them up.
            method_6073(8.0F);
            return true;
        }
        return false;
    }

    /** Death: the entity leaves its world (players may be respawned by the player list). */
    protected void onDeath(class_1282 source) {
        health = 0.0F;
        method_6021();
        gliding = false;
        // The entity leaves at once and drops nothing. The host keeps a dead entity for its death
        // animation, drops its loot, and only then removes it.
        method_31472();
    }

    @Override
    protected void onLanding(double fallDistance) {
        if (windLaunchY != null) fallDistance = Math.min(fallDistance, Math.max(0.0, windLaunchY - method_23318()));
        windLaunchY = null;
        // The safe distance is fixed at 3 here. The host reads the safe-fall-distance and
        // fall-damage-multiplier attributes.
        int damage = (int) Math.ceil(fallDistance - 3.0);
        if (damage > 0 && !method_5799()) method_64419(class_1282.environment("fall"), damage);
    }

    /** takeKnockback(strength, x, z): pushed away from the direction (x, z) points to. */
    public void method_6005(double strength, double x, double z) {
        if (strength <= 0) return;
        double len = Math.sqrt(x * x + z * z);
        if (len < 1.0E-5) return;
        class_243 v = method_18798();
        // Knockback resistance is ignored here. The host first scales the strength down by that
        // attribute.
        method_18800(v.field_1352 / 2.0 - x / len * strength,
                method_24828() ? Math.min(0.4, v.field_1351 / 2.0 + strength) : v.field_1351,
                v.field_1350 / 2.0 - z / len * strength);
    }

    /** takeShieldHit: the attacker bounces off the raised shield; an axe disables it for 5 seconds. */
    protected void method_6090(class_3218 world, class_1309 attacker) {
        attacker.method_6005(0.5, method_23317() - attacker.method_23317(), method_23321() - attacker.method_23321());
        class_1799 shield = activeItem;
        class_10707 blocks = shield.method_58694(class_9334.field_56396);
        if (blocks != null && attacker.method_6047().method_31573(class_3489.field_42612)) {
            blocks.method_67200(world, this, 5.0F, shield);
        }
    }

    // ---- tick and movement ----

    @Override
    public void method_5773() {
        super.method_5773();
        if (!method_5805()) return;
        if (field_6235 > 0) field_6235--;
        if (field_6008 > 0) field_6008--;
        if (attacker != null && (age - attackerAge > 100 || !attacker.method_5805())) attacker = null;
        if (riptideTicks > 0) riptideTicks--;
        method_30128();
        tickActiveItem();
        tickEffects();
        // Burning hurts once a second, unless Fire Resistance keeps the flames off.
        if (method_5809() && age % 20 == 0 && !method_6059(class_1294.field_5918)) method_64419(class_1282.environment("on_fire"), 1.0F);
        // A rider does not walk: its vehicle carries it. Only the side that simulates the
        // entity's movement moves it (for a player, its client).
        if (method_5854() == null && method_66247()) travel();
    }

    /**
     * detectEquipmentUpdates, once a tick: the held item's attack damage becomes the entity's
     * attack-damage attribute, so a hit counts the item held at the last check.
     */
    private void method_30128() {
        method_5996(class_5134.field_23721).method_6192(method_6047().method_7909().attackDamage);
    }

    /** setJumping: holds or lets go of the jump key. */
    public void method_6100(boolean jumping) { field_6282 = jumping; }

    /** Movement speed: the attribute (with its modifiers), the speed effect and sprinting. */
    private double movementSpeed() {
        double speed = method_5996(class_5134.field_23719).method_6201();
        int fast = amplifier(class_1294.field_5904);
        if (fast >= 0) speed *= 1.0 + 0.2 * (fast + 1);
        if (method_5624()) speed *= 1.3;
        return speed;
    }

    /** One tick of walking, jumping, swimming or gliding, with gravity and collisions. */
    private void travel() {
        if (jumpCooldown > 0) jumpCooldown--;
        boolean water = method_5799();
        if (gliding && (method_24828() || water || !method_6118(class_1304.field_6174).method_31574(class_1802.field_8833))) gliding = false;
        if (field_6282 && !water && method_24828() && jumpCooldown == 0) method_6043();
        float forward = field_6250, strafe = field_6212;
        if (method_5715()) { forward *= 0.3F; strafe *= 0.3F; }
        if (method_6115()) { forward *= 0.2F; strafe *= 0.2F; }
        class_243 v = method_18798();
        double vx = v.field_1352, vy = v.field_1351, vz = v.field_1350;
        if (gliding) {
            class_243 g = glide(v);
            method_18799(g);
            // A glide that is not diving steeply counts as a fall of one block so far, so a
            // glider lands softly instead of taking the whole flight's height as a fall.
            if (g.field_1351 > -0.5) field_6017 = 1.0;
            move(g.field_1352, g.field_1351, g.field_1350);
            return;
        }
        double accel, friction;
        if (water) {
            accel = 0.02;
            friction = 0.8;
        } else if (method_24828()) {
            accel = movementSpeed() * (0.21600002 / (0.6 * 0.6 * 0.6));
            // Every ground block has ordinary friction here. The host uses the slipperiness of the
            // block below, so ice slides further.
            friction = 0.546;
        } else {
            accel = method_5624() ? 0.026 : 0.02;
            friction = 0.91;
        }
        double len = Math.sqrt(forward * forward + strafe * strafe);
        if (len > 1.0E-7) {
            double scale = accel / Math.max(1.0, len);
            double s = strafe * scale, f = forward * scale;
            double yaw = Math.toRadians(method_36454());
            vx += s * Math.cos(yaw) - f * Math.sin(yaw);
            vz += f * Math.cos(yaw) + s * Math.sin(yaw);
        }
        if (water && field_6282) vy += 0.04;
        method_18800(vx, vy, vz);
        if (anyBlockInBox(p -> field_6002.method_8320(p).method_27852(class_2246.field_10343))) {
            // A cobweb holds the entity: it crawls, and keeps no speed.
            move(vx * 0.25, vy * 0.05, vz * 0.25);
            method_18800(0, 0, 0);
            field_6017 = 0;
        } else {
            move(vx, vy, vz);
        }
        if (water) field_6017 = 0;
        v = method_18798();
        double gravity = water ? 0.02 : 0.08;
        method_18800(v.field_1352 * friction, water ? v.field_1351 * 0.8 - gravity : (v.field_1351 - gravity) * 0.98, v.field_1350 * friction);
    }

    /** jump: leaves the ground, a little further ahead when sprinting. */
    public void method_6043() {
        class_243 v = method_18798();
        double yaw = Math.toRadians(method_36454());
        double boost = method_5624() ? 0.2 : 0.0;
        // The jump speed is always 0.42 here. The host takes it from the jump-strength attribute
        // and adds Jump Boost.
        method_18800(v.field_1352 - Math.sin(yaw) * boost, 0.42, v.field_1350 + Math.cos(yaw) * boost);
        jumpCooldown = 10;
        if (this instanceof class_1657 p) p.method_7344().method_7583(method_5624() ? 0.2F : 0.05F);
    }

    /** Elytra flight: trades height for speed along the look direction; a rocket pushes it. */
    private class_243 glide(class_243 v) {
        class_243 look = method_5720();
        double pitch = Math.toRadians(method_36455());
        double hLook = Math.sqrt(look.field_1352 * look.field_1352 + look.field_1350 * look.field_1350);
        double hVel = Math.sqrt(v.method_37268());
        double lift = Math.cos(pitch);
        lift = lift * lift;
        double vx = v.field_1352, vy = v.field_1351 + 0.08 * (-1.0 + lift * 0.75), vz = v.field_1350;
        if (vy < 0 && hLook > 0) {
            double m = vy * -0.1 * lift;
            vx += look.field_1352 * m / hLook;
            vy += m;
            vz += look.field_1350 * m / hLook;
        }
        if (pitch < 0 && hLook > 0) {
            double m = hVel * -Math.sin(pitch) * 0.04;
            vx -= look.field_1352 * m / hLook;
            vy += m * 3.2;
            vz -= look.field_1350 * m / hLook;
        }
        if (hLook > 0) {
            vx += (look.field_1352 / hLook * hVel - vx) * 0.1;
            vz += (look.field_1350 / hLook * hVel - vz) * 0.1;
        }
        if (fireworkBoostTicks > 0) {
            fireworkBoostTicks--;
            vx += look.field_1352 * 0.1 + (look.field_1352 * 1.5 - vx) * 0.5;
            vy += look.field_1351 * 0.1 + (look.field_1351 * 1.5 - vy) * 0.5;
            vz += look.field_1350 * 0.1 + (look.field_1350 * 1.5 - vz) * 0.5;
        }
        return new class_243(vx * 0.99, vy * 0.98, vz * 0.99);
    }
}
