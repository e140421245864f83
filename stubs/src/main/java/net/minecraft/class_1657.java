/* Stand-in for PlayerEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import com.mojang.authlib.GameProfile;

/**
 * A player: a game profile, an inventory (its hands and armour slots are the player's
 * equipment), an ender chest, hunger, item cooldowns, an attack cooldown and the open menu.
 */
public abstract class class_1657 extends class_1309 {
    /** The menu the player has open: its own inventory menu when nothing else is. */
    public class_1703 field_7512;
    /** The player's own inventory menu. */
    public final class_1723 field_7498;

    /** The profile (name, UUID, skin); PlayerAccessor swaps it. */
    private final GameProfile field_7507;
    private final class_1661 inventory = new class_1661(this);
    private final class_1730 enderChest = new class_1730();
    private final class_1702 hungerManager = new class_1702();
    private final class_1796 itemCooldownManager = new class_1796();
    /** Ticks since the last attack or weapon swap, for the attack cooldown. */
    private int lastAttackedTicks;
    private class_1792 lastMainHandItem;
    private int screenHandlerSyncId;
    /** Game mode: creative players take no damage and keep what they place. */
    public boolean creative;
    /** Game mode: spectators neither act nor take damage. */
    public boolean spectator;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.field_7507 = profile;
        this.uuid = profile.id();
        this.field_7498 = new class_1723(inventory);
        this.field_7512 = field_7498;
        method_5996(class_5134.field_23719).method_6192(0.1);
    }

    public GameProfile method_7334() { return field_7507; }

    @Override
    public class_2561 method_5477() { return class_2561.method_43470(field_7507.name()); }

    public class_1661 method_31548() { return inventory; }
    public class_1730 method_7274() { return enderChest; }
    public class_1702 method_7344() { return hungerManager; }
    public class_1796 method_7357() { return itemCooldownManager; }

    public boolean method_68878() { return creative; }
    public boolean method_7325() { return spectator; }

    @Override
    protected boolean isInvulnerable() { return creative || spectator; }

    // ---- equipment lives in the inventory ----

    @Override
    public class_1799 method_6118(class_1304 slot) { return inventory.method_5438(inventoryIndex(slot)); }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) { inventory.method_5447(inventoryIndex(slot), stack); }

    /** The inventory slot behind an equipment slot: armour at 36..39, offhand 40, main hand the selected one. */
    private int inventoryIndex(class_1304 slot) {
        return switch (slot) {
            case field_6173 -> inventory.field_7545;
            case field_6171 -> 40;
            case field_6166 -> 36;
            case field_6172 -> 37;
            case field_6174 -> 38;
            case field_6169 -> 39;
        };
    }

    // ---- the screen handler (menu) ----

    /** openHandledScreen: closes what is open, makes the factory's menu and shows it. */
    public java.util.OptionalInt method_17355(class_3908 factory) {
        if (field_7512 != field_7498) method_7346();
        screenHandlerSyncId = screenHandlerSyncId % 100 + 1;
        class_1703 menu = factory.createMenu(screenHandlerSyncId, inventory, this);
        menu.setTitle(factory.method_5476());
        field_7512 = menu;
        return java.util.OptionalInt.of(screenHandlerSyncId);
    }

    /** closeHandledScreen: back to the player's own inventory menu. */
    public void method_7346() {
        field_7512.method_7595(this);
        field_7512 = field_7498;
    }

    // ---- combat ----

    /** Ticks for a full attack charge: 20 / attack speed (a fist swings 4 times a second). */
    public float method_7279() {
        return (float) (20.0 / method_6047().method_7909().attackSpeed);
    }

    /** getAttackCooldownProgress(baseTime): 0 right after an attack, 1 when fully charged. */
    public float method_7261(float baseTime) {
        return Math.clamp((lastAttackedTicks + baseTime) / method_7279(), 0.0F, 1.0F);
    }

    /** resetLastAttackedTicks: a swing (hit or miss) starts the charge over. */
    public void method_7350() { lastAttackedTicks = 0; }

    /**
     * attack(target): the attack-damage attribute (the held item's damage as of the last
     * equipment check; a fist does 1) and strength, scaled by the attack
     * charge; a fully charged hit while falling is a critical (x1.5), a mace hit after a fall of
     * more than 1.5 blocks a smash (extra damage by the height), one while sprinting knocks back
     * further and stops the sprint.
     */
    public void method_7324(class_1297 target) {
        if (spectator || target == this || !target.method_5805()) return;
        float damage = (float) method_5996(class_5134.field_23721).method_6201();
        class_1293 strength = method_6112(class_1294.field_5910);
        if (strength != null) damage += 3.0F * (strength.method_5578() + 1);
        float charge = method_7261(0.5F);
        // Sharpness and other damage enchantments add nothing here, unlike the game.
        damage *= 0.2F + charge * charge * 0.8F;
        boolean strong = charge > 0.9F;
        boolean sprintHit = strong && method_5624();
        // The game also rules out a critical while blind; this stub does not.
        boolean crit = strong && field_6017 > 0 && !method_24828() && !method_6101() && !method_5799()
                && method_5854() == null && !method_5624() && target instanceof class_1309;
        if (crit) damage *= 1.5F;
        // A mace hit while falling is a smash: damage for the height fallen, and the fall ends there.
        boolean smash = method_6047().method_31574(class_1802.field_49814) && field_6017 > 1.5 && !method_6128();
        if (smash) {
            double fall = field_6017;
            damage += (float) (fall <= 3.0 ? 4.0 * fall : fall <= 8.0 ? 12.0 + 2.0 * (fall - 3.0) : 22.0 + (fall - 8.0));
        }
        method_7350();
        target.method_64419(class_1282.attack(this), damage);
        if (!target.lastDamageLanded) return;
        // Fire Aspect sets the target burning for 4 seconds a level.
        int fireAspect = class_1890.level(class_1893.field_9124, method_6047());
        if (fireAspect > 0) target.method_20803(80 * fireAspect);
        if (smash) {
            field_6017 = 0;
            class_243 v = method_18798();
            method_18800(v.field_1352, 0.01, v.field_1350);
            // Wind Burst: the smash bursts wind under the wielder and throws it back up, like a
            // wind charge at its feet (a little higher per level).
            int windBurst = class_1890.level(class_5321.method_29179(class_7924.field_41265, class_2960.method_60656("wind_burst")), method_6047());
            if (windBurst > 0) {
                method_18800(v.field_1352, 1.22 + 0.25 * (windBurst - 1), v.field_1350);
                windLaunchY = method_23318();
            }
        }
        // Swords sweep no nearby mobs here, unlike the game.
        if (sprintHit && target instanceof class_1309 living) {
            double yaw = Math.toRadians(method_36454());
            living.method_6005(0.5, Math.sin(yaw), -Math.cos(yaw));
            class_243 v = method_18798();
            method_18800(v.field_1352 * 0.6, v.field_1351, v.field_1350 * 0.6);
            method_5728(false);
        }
        method_7344().method_7583(0.1F);
    }

    /** Critical-hit particles only reach clients. */
    public void method_7277(class_1297 target) { }

    /** interact(entity, hand): the entity's reaction to a right click. */
    public class_1269 method_7287(class_1297 entity, class_1268 hand) {
        return entity.method_5688(this, hand);
    }

    /** dropItem(stack, retainOwnership): thrown ahead of the player. */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        return method_7329(stack, false, retainOwnership);
    }

    /**
     * dropItem(stack, throwRandomly, retainOwnership): the stack leaves the player as an item
     * entity, thrown along the look (or any way, randomly) and not picked up again for 2 seconds.
     * Null for an empty stack.
     */
    public class_1542 method_7329(class_1799 stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.method_7960()) return null;
        class_1542 item = new class_1542(field_6002, method_23317(), method_23320() - 0.3, method_23321(), stack);
        item.method_6982(40);
        if (throwRandomly) {
            double a = Math.random() * Math.PI * 2.0, f = Math.random() * 0.5;
            item.method_18800(-Math.sin(a) * f, 0.2, Math.cos(a) * f);
        } else {
            item.method_18799(method_5720().method_1021(0.3).method_1031(0, 0.1, 0));
        }
        field_6002.method_8649(item);
        return item;
    }

    @Override
    protected void applyDamage(class_1282 source, float amount) {
        super.applyDamage(source, amount);
        hungerManager.method_7583(0.1F);
    }

    /** Death drops everything the player carries where it died. */
    @Override
    protected void onDeath(class_1282 source) {
        // The game drops a creative player's items too and keeps everything under keepInventory;
        // this stub keeps them only in creative.
        if (!creative) {
            for (int i = 0; i < inventory.method_5439(); i++) {
                class_1799 stack = inventory.method_5438(i);
                if (!stack.method_7960()) method_7329(stack, true, false);
            }
            inventory.method_5448();
        }
        super.onDeath(source);
    }

    @Override
    public void method_5773() {
        lastAttackedTicks++;
        // Switching to another item starts the attack charge over, as a weapon swap does in the game.
        if (method_6047().method_7909() != lastMainHandItem) {
            lastMainHandItem = method_6047().method_7909();
            lastAttackedTicks = 0;
        }
        itemCooldownManager.tick();
        double fromX = method_23317(), fromZ = method_23321();
        super.method_5773();
        if (!method_5805()) return;
        if (method_5624() && method_24828()) {
            double dx = method_23317() - fromX, dz = method_23321() - fromZ;
            hungerManager.method_7583(0.1F * (float) Math.sqrt(dx * dx + dz * dz));
        }
        hungerManager.method_7588(this);
        // Players standing inside each other drift apart a little each tick.
        if (!spectator && method_5854() == null) {
            for (class_1657 other : field_6002.method_8390(class_1657.class, method_5829(), p -> p != this && !p.spectator)) {
                double dx = method_23317() - other.method_23317(), dz = method_23321() - other.method_23321();
                double d = Math.max(Math.abs(dx), Math.abs(dz));
                if (d >= 0.01) method_5762(dx / d * 0.05, 0.0, dz / d * 0.05);
            }
        }
        if (!spectator) {
            // The game grows this box by only half a block up and down.
            for (class_1542 item : field_6002.method_18467(class_1542.class, method_5829().method_1014(1.0))) {
                item.method_5694(this);
            }
        }
    }
}
