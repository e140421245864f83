package tellarix.util;

import java.util.function.Predicate;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3489;

/**
 * Slot searches and hotbar moves for bot inventories.
 */
public final class InventoryUtils {
    private InventoryUtils() {}

    /** First slot 0 to 35 whose stack passes the test, hotbar first; -1 if none. */
    public static int find(class_1661 inv, Predicate<class_1799> test) {
        // Slots 0 to 8 are the hotbar and 9 to 35 the main inventory, so scanning upward finds
        // hotbar stacks first. Slots past 35 are never searched.
        for (int i = 0; i < 36; i++) {
            if (test.test(inv.method_5438(i))) return i;
        }
        return -1;
    }

    /**
     * Brings the stack at inventory slot {@code slot} (0 to 35) into the hotbar and returns its
     * hotbar index, always 0 to 8; a hotbar slot is returned unchanged. It swaps into the first
     * empty hotbar slot, else into the last one holding an unprotected item, so combat gear stays
     * in the hotbar; only a hotbar full of protected items gives up slot 8. The displaced stack
     * goes to the source slot, so nothing is lost. The selection is left to the caller.
     */
    public static int moveToHotbarSafe(class_1661 inv, int slot) {
        // A hotbar slot needs no move: nothing is swapped and the index comes back as is.
        if (slot < 9) return slot;
        int dest = -1;
        for (int i = 0; i < 9; i++) {
            // An empty slot is the first choice. The swap then leaves the source slot empty.
            if (inv.method_5438(i).method_7960()) { dest = i; break; }
        }
        if (dest < 0) {
            // Scanned from 8 down, so the rightmost unprotected item is the one pushed out to the
            // source slot.
            for (int i = 8; i >= 0; i--) {
                if (!isProtected(inv.method_5438(i))) { dest = i; break; }
            }
        }
        // Every hotbar item is protected here: slot 8 gives way anyway, and its item goes to the
        // source slot.
        if (dest < 0) dest = 8;
        // Both stacks are copied before either write, so the second write does not read the
        // first one's result.
        class_1799 moving = inv.method_5438(slot).method_7972();
        class_1799 displaced = inv.method_5438(dest).method_7972();
        inv.method_5447(dest, moving);
        inv.method_5447(slot, displaced);
        return dest;
    }

    /**
     * Items a bot fights or survives with, which hotbar shuffles must not push out: melee and
     * ranged weapons, spears, the elytra, shields, totems, pearls, golden apples, wind charges,
     * and anything with Lunge III or higher.
     */
    public static boolean isProtected(class_1799 stack) {
        // Empty slots are never protected, so they stay open as swap targets.
        if (stack.method_7960()) return false;
        if (stack.method_31573(class_3489.field_42611)       // swords
                || stack.method_31573(class_3489.field_42612) // axes
                || stack.method_31573(class_3489.field_63257) // spears
                || stack.method_31574(class_1802.field_49814) // mace
                || stack.method_31574(class_1802.field_8102)  // bow
                || stack.method_31574(class_1802.field_8399)  // crossbow
                || stack.method_31574(class_1802.field_8547)  // trident
                || stack.method_31574(class_1802.field_8833)  // elytra
                || stack.method_31574(class_1802.field_8255)  // shield
                || stack.method_31574(class_1802.field_8288)  // totem of undying
                || stack.method_31574(class_1802.field_8634)  // ender pearl
                || stack.method_31574(class_1802.field_8463)  // golden apple
                || stack.method_31574(class_1802.field_8367)  // enchanted golden apple
                || stack.method_31574(class_1802.field_49098)) { // wind charge
            return true;
        }
        // Checked last, after the item tests. Lunge at level 2 or below does not protect the
        // stack.
        return EnchantmentUtils.hasEnchantAtLeast(stack, "lunge", 3);
    }
}
