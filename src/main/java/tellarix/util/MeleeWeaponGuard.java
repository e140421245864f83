package tellarix.util;

import net.minecraft.class_1661;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_3489;

/**
 * Puts a melee weapon back in a bot's hand after the stance watchdog finds it wedged holding a
 * consumable in combat.
 */
public final class MeleeWeaponGuard {
    private MeleeWeaponGuard() {}

    /**
     * Selects a melee weapon: a sword, else an axe, else a mace, from the hotbar first and
     * otherwise moved up from the main inventory. Without one the bot keeps its current slot.
     */
    public static void ensureWeapon(class_3222 bot) {
        class_1661 inv = bot.method_31548();
        // Each find covers all of slots 0 to 35, so a sword in the main inventory still wins over
        // an axe in the hotbar.
        int slot = InventoryUtils.find(inv, s -> s.method_31573(class_3489.field_42611));
        if (slot < 0) slot = InventoryUtils.find(inv, s -> s.method_31573(class_3489.field_42612));
        if (slot < 0) slot = InventoryUtils.find(inv, s -> s.method_31574(class_1802.field_49814));
        if (slot < 0) return;
        // Selected and synced at once, so the very next hit already carries the weapon's damage.
        inv.field_7545 = InventoryUtils.moveToHotbarSafe(inv, slot);
        EquipmentSync.syncNow(bot);
    }
}
