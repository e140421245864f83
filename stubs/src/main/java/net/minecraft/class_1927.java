/* Stand-in for Explosion of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/**
 * A blast (an end crystal, a TNT minecart). Living entities within twice its power take damage
 * that falls off with distance and are thrown back; the stand-in's blasts break no blocks.
 */
public final class class_1927 {
    private class_1927() { }

    /** Explodes at {@code at}; {@code attacker} is who set it off (null if nobody). */
    public static void explode(class_3218 world, class_1297 source, class_1297 attacker, class_243 at, float power) {
        double radius = power * 2.0;
        class_1282 blast = new class_1282("explosion", source, attacker);
        class_238 area = new class_238(at, at).method_1014(radius);
        for (class_1309 living : world.method_8390(class_1309.class, area, class_1309::method_5805)) {
            double dist = Math.sqrt(living.method_73189().method_1025(at));
            if (dist > radius) continue;
            // Falloff by distance alone; the game also scales by how exposed the entity is to the
            // blast.
            double impact = 1.0 - dist / radius;
            living.method_64419(blast, (float) ((impact * impact + impact) / 2.0 * 7.0 * radius + 1.0));
            class_243 push = living.method_73189().method_1020(at).method_1029().method_1021(impact);
            living.method_5762(push.field_1352, push.field_1351, push.field_1350);
        }
    }
}
