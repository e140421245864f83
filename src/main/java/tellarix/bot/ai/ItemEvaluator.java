package tellarix.bot.ai;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3489;

import tellarix.util.EnchantmentUtils;

/**
 * Weapon scores used to rank items of one {@link WeaponSelector.WeaponType} against each other
 * and to pick the best weapon for the hotbar.
 *
 * <p>Only weapons score above zero, so ArmorManager's "start at zero" scan ignores everything
 * else. Melee weapons score their tier's sword damage plus Sharpness; an axe scores half a point
 * below the sword of its tier so the sword stays the main weapon. Bows and crossbows score below
 * every melee weapon (the best-weapon pull is about melee) and are ranked by Power and Quick
 * Charge among themselves.
 */
final class ItemEvaluator {

    /** Swords and axes per tier: wood, copper, iron, diamond, netherite. */
    private static final class_1792[] SWORDS = {class_1802.field_8091, class_1802.field_61338,
            class_1802.field_8371, class_1802.field_8802, class_1802.field_22022};
    /**
     * AXES must keep the tier order and length of SWORDS and TIER_DAMAGE, since tierDamage uses
     * one index for all three.
     */
    private static final class_1792[] AXES = {class_1802.field_8406, class_1802.field_61341,
            class_1802.field_8475, class_1802.field_8556, class_1802.field_22025};
    /** Sword damage per tier; unknown swords and axes (stone, gold) count as the lowest tier. */
    private static final double[] TIER_DAMAGE = {4, 5, 6, 7, 8};

    /**
     * An iron axe scores 6 - 0.5 = 5.5: below the iron sword's 6 but still above a copper sword's
     * 5.
     */
    private static final double AXE_PENALTY = 0.5;
    private static final double MACE_BASE = 6.0;
    /**
     * A Power V bow scores 2 + 1.25 = 3.25, still below a plain wooden axe's 3.5, so ranged never
     * outranks melee.
     */
    private static final double RANGED_BASE = 2.0;

    private ItemEvaluator() {}

    /**
     * Empty stacks and anything that is not a weapon score 0. The sword tag is checked before the
     * axe tag.
     */
    static double scoreWeapon(class_1799 stack) {
        if (stack.method_7960()) return 0.0;
        // Example: a diamond sword with Sharpness V scores 7 + 3.0 = 10.
        if (stack.method_31573(class_3489.field_42611)) return tierDamage(stack, SWORDS) + sharpness(stack);
        if (stack.method_31573(class_3489.field_42612)) return tierDamage(stack, AXES) - AXE_PENALTY + sharpness(stack);
        if (stack.method_31574(class_1802.field_49814)) return scoreMace(stack);
        if (stack.method_31574(class_1802.field_8102)) {
            return RANGED_BASE + 0.25 * EnchantmentUtils.getEnchantLevel(stack, "power");
        }
        if (stack.method_31574(class_1802.field_8399)) {
            return RANGED_BASE + 0.25 * EnchantmentUtils.getEnchantLevel(stack, "quick_charge");
        }
        return 0.0;
    }

    /** Mace strength: base damage plus its smash enchantments. */
    static double scoreMace(class_1799 stack) {
        // A mace never scores below 6. Example: Density V and Breach IV give 6 + 2.5 + 4 = 12.5.
        return MACE_BASE
                + 0.5 * EnchantmentUtils.getEnchantLevel(stack, "density")
                + EnchantmentUtils.getEnchantLevel(stack, "breach")
                + EnchantmentUtils.getEnchantLevel(stack, "wind_burst");
    }

    private static double tierDamage(class_1799 stack, class_1792[] tiers) {
        // Searches from the top tier down; a stack matching no entry falls through to the lowest
        // tier.
        for (int t = tiers.length - 1; t >= 0; t--) {
            if (stack.method_31574(tiers[t])) return TIER_DAMAGE[t];
        }
        return TIER_DAMAGE[0];
    }

    /** Sharpness adds 0.5 per level plus 0.5, as in the game. */
    private static double sharpness(class_1799 stack) {
        int lvl = EnchantmentUtils.getEnchantLevel(stack, "sharpness");
        // Level 0 adds nothing, level 1 adds 1.0 and level 5 adds 3.0.
        return lvl > 0 ? 0.5 * lvl + 0.5 : 0.0;
    }
}
