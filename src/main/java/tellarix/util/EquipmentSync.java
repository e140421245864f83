package tellarix.util;

import net.minecraft.class_3222;

import tellarix.fakeplayer.mixin.LivingEntityAccessor;

/**
 * Applies a bot's equipment change in the same tick, before the hit or use that follows a
 * hotbar switch or gear swap.
 */
public final class EquipmentSync {
    /**
     * Callers run syncNow after changing the slot or gear and before the hit. Running it after the
     * hit leaves that hit on the old modifiers.
     */
    private EquipmentSync() {}

    /**
     * Makes the bot's current hands and armour count now rather than at its next tick. The game
     * applies held items' and worn pieces' attribute modifiers (attack damage among them) only in
     * a living entity's per-tick equipment check, so without this a hit in the tick of a hotbar
     * switch still carries the old item's damage.
     */
    public static void syncNow(class_3222 bot) {
        ((LivingEntityAccessor) bot).invokeDetectEquipmentUpdates();
    }
}
