/* Stand-in for PiercingWeapon of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.List;

/** A spear's jab (PIERCING_WEAPON): one thrust that hits every living entity along the user's look within reach. */
public final class class_12125 {
    static final double REACH = 4.5;

    private final float damage;

    class_12125(float damage) {
        this.damage = damage;
    }

    /**
     * The jab from the item in {@code slot}: each entity in line takes the spear's damage. A spear
     * with Lunge also throws the user forward along its look (0.45 blocks a tick per level).
     */
    public void method_75242(class_1309 user, class_1304 slot) {
        if (!(user.method_73183() instanceof class_3218 world)) return;
        for (class_1309 target : inFront(user)) target.method_64397(world, class_1282.attack(user), damage);
        int lunge = class_1890.level(class_5321.method_29179(class_7924.field_41265, class_2960.method_60656("lunge")), user.method_6118(slot));
        class_243 look = user.method_5720();
        double flat = Math.sqrt(look.field_1352 * look.field_1352 + look.field_1350 * look.field_1350);
        if (lunge > 0 && flat > 1.0e-4) {
            user.method_5762(look.field_1352 / flat * 0.45 * lunge, 0.0, look.field_1350 / flat * 0.45 * lunge);
        }
    }

    /** Living entities within reach whose centre lies within about 25 degrees of the user's look. */
    static List<class_1309> inFront(class_1309 user) {
        class_243 eye = user.method_33571();
        class_243 look = user.method_5720();
        return user.method_73183().method_8390(class_1309.class, user.method_5829().method_1014(REACH), e -> {
            if (e == user || !e.method_5805()) return false;
            class_243 to = e.method_73189().method_1031(0, e.method_17682() / 2.0, 0).method_1020(eye);
            double dist = Math.sqrt(to.method_1026(to));
            return dist <= REACH && dist > 0 && to.method_1026(look) / dist > 0.9;
        });
    }
}
