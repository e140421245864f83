package tellarix.bot.ai;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_3222;

import tellarix.util.EnchantmentUtils;
import tellarix.util.SwapEngine;

/**
 * Shoots the held bow or crossbow at a far target; moving into range is the caller's job.
 *
 * <p>Bow: hold use for {@link #BOW_DRAW_TICKS} (full draw), then release so the arrow flies.
 * Crossbow: hold use until the pull completes and release to load it, then use again to fire.
 * The aim leads a moving target and lifts the pitch for the projectile's drop.
 *
 * <p>{@link #reset} runs on every melee tick, so it only cancels a draw or charge this controller
 * started, never a shield, food or potion. A crossbow charge whose crossbow is still in hand is
 * left running: that is the idle pre-load, which the no-target path resets every tick before it
 * calls {@link #tickPreload}.
 */
public final class RangedController {

    /** Ticks of draw for a full-power bow shot. */
    private static final int BOW_DRAW_TICKS = 20;
    /** Crossbow pull time without Quick Charge; each level takes 5 ticks off. */
    private static final int CROSSBOW_PULL_TICKS = 25;
    /** Ticks between shots, so a release and the next draw never share a tick. */
    private static final int SHOT_COOLDOWN = 4;
    /** Launch speeds in blocks per tick and gravity per tick, for the drop compensation. */
    private static final double BOW_SPEED = 3.0;
    private static final double CROSSBOW_SPEED = 3.15;
    private static final double GRAVITY = 0.05;

    private final class_3222 bot;

    /** True while this controller holds use on a bow or crossbow. */
    private boolean using = false;
    /** True when the held use is a crossbow charge (not a bow draw). */
    private boolean charging = false;
    /**
     * Ticks use has been held in the current draw or charge.
     */
    private int useTicks = 0;
    /**
     * Only tick() counts this down; tickPreload leaves it as it is.
     */
    private int cooldown = 0;

    public RangedController(class_3222 bot) {
        this.bot = bot;
    }

    public void tick(class_1309 target, WeaponSelector.WeaponType weapon) {
        if (cooldown > 0) cooldown--;
        class_1799 held = bot.method_6047();
        boolean crossbow = weapon == WeaponSelector.WeaponType.CROSSBOW;
        // A held item that does not match the chosen weapon drops any draw this controller
        // started.
        if (!held.method_31574(crossbow ? class_1802.field_8399 : class_1802.field_8102)) {
            reset();
            return;
        }
        aim(target, crossbow ? CROSSBOW_SPEED : BOW_SPEED);
        // Something else ended the use (a hit, a swap): start over.
        if (using && !bot.method_6115()) using = false;

        if (crossbow) {
            if (WeaponSelector.isCharged(held)) {
                // Using a loaded crossbow fires it at once.
                if (cooldown == 0 && bot.method_6057(target)) {
                    SwapEngine.useDown(bot, class_1268.field_5808);
                    cooldown = SHOT_COOLDOWN;
                }
                return;
            }
            charge(held);
            return;
        }

        if (!using) {
            if (cooldown > 0) return;
            SwapEngine.useDown(bot, class_1268.field_5808);
            using = true;
            charging = false;
            useTicks = 0;
            return;
        }
        // The arrow is held at full draw until the target is in sight.
        if (++useTicks >= BOW_DRAW_TICKS && bot.method_6057(target)) {
            SwapEngine.useUp(bot);
            using = false;
            cooldown = SHOT_COOLDOWN;
        }
    }

    /** Load the held crossbow if it is empty; nothing once it is loaded. */
    public void tickPreload() {
        class_1799 held = bot.method_6047();
        if (!held.method_31574(class_1802.field_8399) || WeaponSelector.isCharged(held)) return;
        if (using && !bot.method_6115()) using = false;
        charge(held);
    }

    public void reset() {
        if (!using) return;
        if (charging && bot.method_6047().method_31574(class_1802.field_8399)) return;
        if (bot.method_6115() && bot.method_6058() == class_1268.field_5808) {
            class_1799 active = bot.method_6030();
            if (active.method_31574(class_1802.field_8102) || active.method_31574(class_1802.field_8399)) bot.method_6021();
        }
        using = false;
    }

    /** Hold use on the crossbow until fully pulled, then release so it loads. */
    private void charge(class_1799 crossbow) {
        if (!using) {
            SwapEngine.useDown(bot, class_1268.field_5808);
            using = true;
            charging = true;
            useTicks = 0;
            return;
        }
        // Example: Quick Charge II gives 25 - 2 * 5 = 15 ticks of pull.
        if (++useTicks >= pullTicks(crossbow)) {
            SwapEngine.useUp(bot);
            using = false;
        }
    }

    /** Ticks of pull that load the crossbow: Quick Charge takes 5 off per level. */
    static int pullTicks(class_1799 crossbow) {
        // Floored at 1 so a level of 5 or more still needs a tick of pull rather than 0 or less.
        return Math.max(1, CROSSBOW_PULL_TICKS - 5 * EnchantmentUtils.getEnchantLevel(crossbow, "quick_charge"));
    }

    /**
     * Face where the target will be when the projectile arrives, with the pitch of the low
     * ballistic arc for that launch speed (straight at it when out of reach of the arc).
     */
    private void aim(class_1309 target, double speed) {
        class_243 eye = bot.method_33571();
        double dx = target.method_23317() - eye.field_1352;
        double dz = target.method_23321() - eye.field_1350;
        // Flight time comes from horizontal distance alone: 30 blocks at bow speed 3.0 is 10
        // ticks, so the aim leads by 10 ticks of target velocity.
        double flightTicks = Math.sqrt(dx * dx + dz * dz) / speed;
        class_243 v = target.method_18798();
        dx += v.field_1352 * flightTicks;
        dz += v.field_1350 * flightTicks;
        // Aims half of method_17682 above the target's y.
        double dy = target.method_23318() + target.method_17682() * 0.5 - eye.field_1351;
        double horiz = Math.sqrt(dx * dx + dz * dz);

        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        double v2 = speed * speed;
        // Discriminant of the launch-angle equation, v^4 - g(g x^2 + 2 y v^2); below zero the
        // speed cannot reach the point and the aim goes straight at it.
        double disc = v2 * v2 - GRAVITY * (GRAVITY * horiz * horiz + 2 * dy * v2);
        // The minus root gives the lower of the two arcs.
        double angle = disc >= 0 && horiz > 1.0e-3
                ? Math.atan((v2 - Math.sqrt(disc)) / (GRAVITY * horiz))
                : Math.atan2(dy, Math.max(horiz, 1.0e-3));
        bot.method_36456(yaw);
        bot.method_5847(yaw);
        // Negated because an upward angle is a negative pitch.
        bot.method_36457((float) -Math.toDegrees(angle));
    }
}
