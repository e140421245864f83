/* Stand-in for ExperienceBottleEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A thrown bottle o' enchanting: it breaks where it lands into 3 to 11 experience. The stand-in
 * has no experience orbs: the experience goes straight to the nearest player within the reach
 * an orb would fly to, where Mending spends it first, as an orb's pickup does: each point
 * repairs 2 durability of a damaged Mending item the player wears or holds, picked at random.
 * Experience left over is not kept (the stand-in has no experience levels).
 */
public class class_1683 extends class_1682 {
    /** How far an orb seeks a player. */
    private static final double ORB_REACH = 8.0;
    private static final class_5321<class_1887> MENDING =
            class_5321.method_29179(class_7924.field_41265, class_2960.method_60656("mending"));
    private static final Random RANDOM = new Random();

    public class_1683(class_1937 world, class_1309 thrower) {
        super(class_1299.EXPERIENCE_BOTTLE, world, thrower);
    }

    @Override
    protected double gravity() { return 0.07; }

    @Override
    protected void onHit(class_1309 entity) {
        int xp = 3 + RANDOM.nextInt(5) + RANDOM.nextInt(5);
        class_1657 nearest = null;
        double best = ORB_REACH * ORB_REACH;
        for (class_1657 p : field_6002.method_8390(class_1657.class, method_5829().method_1014(ORB_REACH),
                p -> p.method_5805() && !p.method_7325())) {
            double sq = p.method_73189().method_1025(method_73189());
            if (sq <= best) { best = sq; nearest = p; }
        }
        if (nearest != null) mend(nearest, xp);
    }

    /** Spends the experience on the player's damaged Mending gear, 2 durability a point. */
    private static void mend(class_1657 player, int xp) {
        while (xp > 0) {
            List<class_1799> damaged = new ArrayList<>();
            for (class_1304 slot : class_1304.values()) {
                class_1799 s = player.method_6118(slot);
                if (s.method_7919() > 0 && class_1890.level(MENDING, s) > 0) damaged.add(s);
            }
            if (damaged.isEmpty()) return;
            class_1799 s = damaged.get(RANDOM.nextInt(damaged.size()));
            int repair = Math.min(xp * 2, s.method_7919());
            s.method_7974(s.method_7919() - repair);
            xp -= (repair + 1) / 2;
        }
    }
}
