package tellarix.util;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

/**
 * Hotbar-swap hits and item use for bots, as a player's client would send them.
 */
public final class SwapEngine {
    private SwapEngine() {}

    /**
     * Selects the hotbar slot, applies the new item at once so the hit carries its attributes,
     * then attacks and swings. The slot stays selected; callers restore it.
     */
    public static void syncedAttack(class_3222 bot, int hotbarSlot, class_1309 target) {
        // No bounds check is made here, so hotbarSlot must be 0 to 8.
        bot.method_31548().field_7545 = hotbarSlot;
        // The sync has to come before the attack, or the hit carries the previously synced item's
        // damage.
        EquipmentSync.syncNow(bot);
        bot.method_7324(target);
        bot.method_6104(class_1268.field_5808);
    }

    /**
     * Selects the hotbar slot and attacks in the same tick without syncing the equipment, so the
     * hit keeps the attributes of the item synced before the swap while the new item's on-hit
     * effects apply. Callers restore the previous slot right after.
     */
    public static void staleSwapAttack(class_3222 bot, int hotbarSlot, class_1309 target) {
        bot.method_31548().field_7545 = hotbarSlot;
        // With no sync, the hit's attribute modifiers stay those of the last synced item.
        bot.method_7324(target);
        bot.method_6104(class_1268.field_5808);
    }

    /** Starts using the item in the hand, as pressing the use key does. */
    public static void useDown(class_3222 bot, class_1268 hand) {
        bot.field_13974.method_14256(bot, bot.method_51469(), bot.method_5998(hand), hand);
    }

    /** Lets go of the item in use, as releasing the use key does. */
    public static void useUp(class_3222 bot) {
        // Only releases when an item is in use, so useUp is a no-op otherwise.
        if (bot.method_6115()) bot.method_6021();
    }
}
