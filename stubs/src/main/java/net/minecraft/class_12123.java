/* Stand-in for KineticWeapon of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/**
 * A spear's charge (KINETIC_WEAPON): once held past its delay, the spear hits what is in front of
 * the user harder the faster the user moves along their look.
 */
public final class class_12123 {
    private final int delayTicks;
    private final float damage;

    class_12123(int delayTicks, float damage) {
        this.delayTicks = delayTicks;
        this.damage = damage;
    }

    /** The ticks of use before the charge counts. */
    public int comp_4957() { return delayTicks; }

    /**
     * The charged hit with {@code remainingUseTicks} of the stack's use time left: once more than
     * the delay has been used, the base damage plus 4 per block per tick of the user's speed along
     * their look lands on each living entity in line within reach.
     */
    public void method_75233(class_1799 stack, int remainingUseTicks, class_1309 user, class_1304 slot) {
        if (stack.method_7935(user) - remainingUseTicks <= delayTicks || !(user.method_73183() instanceof class_3218 world)) return;
        double speed = Math.max(0.0, user.method_18798().method_1026(user.method_5720()));
        float amount = damage + (float) (speed * 4.0);
        for (class_1309 target : class_12125.inFront(user)) target.method_64397(world, class_1282.attack(user), amount);
    }
}
