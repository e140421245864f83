package tellarix.bot.ai;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

import tellarix.util.InventoryUtils;

/**
 * Keeps the hotbar loadout stocked. Key consumables and tools that the kit generator puts in the
 * backpack, or that the best-weapon pull evicted from the hotbar, are brought back: one item per
 * run, every {@link #INTERVAL} housekeeping ticks. The item takes an empty hotbar slot, or the slot
 * of something that is neither protected, a weapon, nor another loadout item (so two loadout items
 * never push each other out in turn); the displaced item goes where the loadout item was.
 *
 * <p>It only runs on the ground, so an elytra, spear or mace flight (some of which are not in
 * the housekeeping gate) keeps the hotbar it set up.
 */
public final class LoadoutManager {

    /** Housekeeping ticks between refills. */
    private static final int INTERVAL = 10;

    /** Items that belong in the hotbar, most important first. */
    private static final class_1792[] HOTBAR_ITEMS = {
            class_1802.field_8634,   // ender pearl
            class_1802.field_8463,   // golden apple
            class_1802.field_8367,   // enchanted golden apple
            class_1802.field_8705,   // water bucket
            class_1802.field_8786,   // cobweb
            class_1802.field_49098,  // wind charge
            class_1802.field_8301,   // end crystal
            class_1802.field_8639,   // firework rocket
            class_1802.field_8287    // bottle o' enchanting
    };

    private final class_3222 bot;
    private int ticks = 0;

    public LoadoutManager(class_3222 bot) {
        this.bot = bot;
    }

    public void tick() {
        // The counter rises on every call, and the body runs only on every tenth one.
        if (++ticks < INTERVAL) return;
        ticks = 0;
        // A skipped run (in the air, or using an item) still uses up the interval.
        if (!bot.method_24828() || bot.method_6115()) return;
        class_1661 inv = bot.method_31548();
        int dest = freeHotbarSlot(inv);
        // The destination is chosen once, so at most one item moves per run.
        if (dest < 0) return;
        for (class_1792 item : HOTBAR_ITEMS) {
            int from = ComboKit.find(bot, item);
            if (from < 9) continue; // in the hotbar already, or not carried
            // The copy is taken before the source slot is overwritten; the displaced item then
            // lands where the loadout item was.
            class_1799 moving = inv.method_5438(from).method_7972();
            inv.method_5447(from, inv.method_5438(dest).method_7972());
            inv.method_5447(dest, moving);
            // Only the first misplaced item in HOTBAR_ITEMS order moves this run.
            return;
        }
    }

    /** An empty hotbar slot first, else one holding something the loadout may displace; -1 if none. */
    private static int freeHotbarSlot(class_1661 inv) {
        // Both passes skip the selected slot, so the held item is never displaced.
        for (int i = 0; i < 9; i++) if (i != inv.field_7545 && inv.method_5438(i).method_7960()) return i;
        for (int i = 0; i < 9; i++) {
            if (i == inv.field_7545) continue;
            class_1799 s = inv.method_5438(i);
            // Skipping loadout items keeps two of them from evicting each other on alternate runs.
            if (InventoryUtils.isProtected(s) || ItemEvaluator.scoreWeapon(s) > 0 || isLoadoutItem(s)) continue;
            return i;
        }
        return -1;
    }

    private static boolean isLoadoutItem(class_1799 stack) {
        for (class_1792 item : HOTBAR_ITEMS) if (stack.method_31574(item)) return true;
        return false;
    }
}
