package tellarix.bot.ai;

import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

import tellarix.util.EnchantmentUtils;

/**
 * Scores wearable armour so {@link ArmorManager}, the FFA junk sorter and the elytra combos can
 * compare a candidate piece with the one worn in the same slot.
 *
 * <p>Score = armour points + toughness + Protection level, so one Protection level or one
 * toughness point is worth more than ArmorManager's 0.5 minimum gain. Empty stacks, non-armour,
 * pumpkins and heads score 0 and have no slot.
 *
 * <p><b>Elytra (decided here, in {@link #score}):</b> an elytra is not armour ({@link #isArmor}
 * false, {@link #getSlot} null) so nothing ever equips one as a chestplate or takes it for one,
 * but it scores {@link #ELYTRA_SCORE}, above every chestplate. Every controller that puts an
 * elytra on restores the chestplate itself when it lands, and ArmorManager compares candidates
 * against the worn piece's score, so a worn elytra is never swapped for a chestplate in flight.
 */
final class ArmorEvaluator {

    /** Above any chestplate (netherite 8 armour + 3 toughness + Protection IV = 15). */
    private static final double ELYTRA_SCORE = 100.0;

    /** The four armour slots, in the column order of {@link #ARMOR}. */
    private static final class_1304[] SLOTS = {
            class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};

    /** Armour pieces per tier (leather, copper, iron, diamond, netherite) and slot (head, chest, legs, feet). */
    private static final class_1792[][] ARMOR = {
            {class_1802.field_8267, class_1802.field_8577, class_1802.field_8570, class_1802.field_8370},
            {class_1802.field_61343, class_1802.field_61344, class_1802.field_61345, class_1802.field_61346},
            {class_1802.field_8743, class_1802.field_8523, class_1802.field_8396, class_1802.field_8660},
            {class_1802.field_8805, class_1802.field_8058, class_1802.field_8348, class_1802.field_8285},
            {class_1802.field_22027, class_1802.field_22028, class_1802.field_22029, class_1802.field_22030}
    };
    /** Armour points of each piece, same layout as {@link #ARMOR}. */
    private static final int[][] POINTS = {
            {1, 3, 2, 1},
            {2, 4, 3, 1},
            {2, 6, 5, 2},
            {3, 8, 6, 3},
            {3, 8, 6, 3}
    };
    /** Toughness per tier. */
    private static final double[] TOUGHNESS = {0, 0, 0, 2, 3};
    /** The turtle shell is a head piece worth 2 points. */
    private static final int TURTLE_POINTS = 2;

    private ArmorEvaluator() {}

    static boolean isArmor(class_1799 stack) {
        return getSlot(stack) != null;
    }

    /** The armour slot the piece is worn in, or null for anything that is not armour (an elytra included). */
    static class_1304 getSlot(class_1799 stack) {
        if (stack.method_7960()) return null;
        // The turtle shell is not in the tier table, so it is matched first and always goes on the
        // head.
        if (stack.method_31574(class_1802.field_8090)) return class_1304.field_6169;
        for (class_1792[] tier : ARMOR) {
            for (int s = 0; s < 4; s++) {
                if (stack.method_31574(tier[s])) return SLOTS[s];
            }
        }
        return null;
    }

    static double score(class_1799 stack) {
        if (stack.method_7960()) return 0.0;
        // The elytra is caught before the armour lookup, so it scores 100 even though getSlot
        // gives null for it.
        if (stack.method_31574(class_1802.field_8833)) return ELYTRA_SCORE;
        double base = -1;
        if (stack.method_31574(class_1802.field_8090)) base = TURTLE_POINTS;
        // -1 marks "not found yet". The loop stops at the first match, and a turtle shell (base 2)
        // skips the tier scan entirely.
        for (int t = 0; t < ARMOR.length && base < 0; t++) {
            for (int s = 0; s < 4; s++) {
                // Example: diamond chestplate = 8 points + 2 toughness = 10; with Protection IV it
                // scores 14.
                if (stack.method_31574(ARMOR[t][s])) { base = POINTS[t][s] + TOUGHNESS[t]; break; }
            }
        }
        // Only recognised armour adds its Protection level, so an enchanted non-armour item still
        // scores 0.
        if (base < 0) return 0.0;
        return base + EnchantmentUtils.getEnchantLevel(stack, "protection");
    }
}
