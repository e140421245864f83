/* Stand-in for PotionEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/**
 * A thrown splash potion: it breaks where it lands and its effects reach the living entities
 * within 4 blocks, lasting shorter the farther they are (in full on an entity it hit).
 */
public class class_1686 extends class_1682 {
    private final class_1844 contents;

    public class_1686(class_1937 world, class_1309 owner, class_1844 contents) {
        super(class_1299.field_6045, world, owner);
        this.contents = contents;
    }

    @Override
    protected void onHit(class_1309 entity) {
        if (contents == null) return;
        class_243 at = method_73189();
        class_238 area = new class_238(at.field_1352 - 4, at.field_1351 - 2, at.field_1350 - 4, at.field_1352 + 4, at.field_1351 + 2, at.field_1350 + 4);
        for (class_1309 living : field_6002.method_8390(class_1309.class, area, class_1309::method_5805)) {
            double dist = Math.sqrt(living.method_73189().method_1025(at));
            if (dist >= 4.0) continue;
            double scale = living == entity ? 1.0 : 1.0 - dist / 4.0;
            for (class_1293 e : contents.method_57397()) {
                int duration = (int) (e.method_5584() * scale + 0.5);
                // Instant effects apply at full strength here; the game also weakens them with
                // distance.
                if (e.method_5579().comp_349().instant || duration > 20) {
                    living.method_6092(new class_1293(e.method_5579(), duration, e.method_5578()));
                }
            }
        }
    }
}
