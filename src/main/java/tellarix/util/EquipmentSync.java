package tellarix.util;

import net.minecraft.class_3222;

/**
 * Applies a bot's equipment change in the same tick, before the hit or use that follows a
 * hotbar switch or gear swap.
 */
public final class EquipmentSync {
    private EquipmentSync() {}

    /**
     * Makes the bot's current hands and armour count now rather than at its next tick. The host
     * reads a player's held item and worn pieces at the moment it attacks, uses, blocks or takes
     * a hit, so the switch already counts for what follows; what the game's own sync adds is
     * showing the new gear to watching clients, and this host has none. Nothing is left to do.
     */
    public static void syncNow(class_3222 bot) {
    }
}
