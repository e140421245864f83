/* Stand-in for DamageSource of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/**
 * What hurt an entity: a kind ("player", "mob", "fall", "generic", ...), the entity behind it
 * (null for the environment) and the entity that made contact (an arrow or a pearl, or the
 * attacker itself).
 */
public class class_1282 {
    private final String type;
    private final class_1297 source;
    private final class_1297 attacker;

    public class_1282(String type, class_1297 source, class_1297 attacker) {
        this.type = type;
        this.source = source;
        this.attacker = attacker;
    }

    /** A melee hit by a player or other living entity. */
    public static class_1282 attack(class_1309 attacker) {
        return new class_1282(attacker instanceof class_1657 ? "player" : "mob", attacker, attacker);
    }

    /** Damage with no entity behind it (fall, starvation, poison...). */
    public static class_1282 environment(String type) {
        return new class_1282(type, null, null);
    }

    public String type() { return type; }

    /** getAttacker: the entity responsible, or null. */
    public class_1297 method_5529() { return attacker; }

    /** getSource: the entity that made contact, or null. */
    public class_1297 method_5526() { return source; }

    /** Whether armour and shields act on it: anything that came from an entity. */
    public boolean fromEntity() { return source != null; }

    @Override public String toString() { return type + (attacker != null ? " by " + attacker.method_5477().getString() : ""); }
}
