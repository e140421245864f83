package tellarix.bot.ai;

import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_3489;
import net.minecraft.class_9278;
import net.minecraft.class_9334;

import tellarix.EffectiveSettings;
import tellarix.util.InventoryUtils;

/**
 * Picks and holds the weapon for the current range. {@link #selectWeapon} is the only place that
 * changes the melee weapon: it pulls the chosen item into the hotbar, selects it and reports the
 * type now held.
 *
 * <p>Ranged weapons are only chosen beyond {@link #RANGED_MIN} blocks (the caller passes
 * {@code min(dist, 7)} to force melee), with the {@code useBows} setting on, the target in sight
 * and ammunition carried. In melee the sword comes first, then the axe, then the mace. A seen
 * shield does not drop the sword: the axe is pulled into the hotbar instead so the controller's
 * axe flick can reach it; a kit whose main weapon is the axe holds the axe and disables shields
 * with it directly.
 */
public final class WeaponSelector {

    public enum WeaponType { SWORD, AXE, MACE, BOW, CROSSBOW, OTHER, EMPTY }

    /** Ranged is only considered beyond this distance; matches the controller's RANGED_MIN. */
    private static final double RANGED_MIN = 7.0;

    private final class_3222 bot;
    private final String botName;

    public WeaponSelector(class_3222 bot) {
        this.bot = bot;
        this.botName = bot.method_5477().getString();
    }

    public static WeaponType getType(class_1799 stack) {
        if (stack.method_7960()) return WeaponType.EMPTY;
        if (stack.method_31573(class_3489.field_42611)) return WeaponType.SWORD;
        if (stack.method_31573(class_3489.field_42612)) return WeaponType.AXE;
        if (stack.method_31574(class_1802.field_49814)) return WeaponType.MACE;
        if (stack.method_31574(class_1802.field_8102)) return WeaponType.BOW;
        if (stack.method_31574(class_1802.field_8399)) return WeaponType.CROSSBOW;
        return WeaponType.OTHER;
    }

    /** A crossbow holding a loaded projectile. */
    static boolean isCharged(class_1799 stack) {
        if (!stack.method_31574(class_1802.field_8399)) return false;
        class_9278 loaded = stack.method_58694(class_9334.field_49649);
        return loaded != null && !loaded.method_57442();
    }

    /**
     * Selects the weapon for this distance and returns the type now held. A bot without any
     * weapon holds an empty hotbar slot and fights with its fist.
     */
    public WeaponType selectWeapon(class_1309 target, double dist, boolean seesShield) {
        class_1661 inv = bot.method_31548();

        // The caller caps dist at 7 to force melee. 7 is not beyond RANGED_MIN, so that cap always
        // skips this branch.
        if (dist > RANGED_MIN && EffectiveSettings.of(botName).useBows() && bot.method_6057(target)) {
            int ranged = bestRangedSlot(inv);
            // Without a usable ranged slot the bot falls through to melee, even at long range.
            if (ranged >= 0) return hold(inv, ranged);
        }

        int sword = bestSlot(inv, WeaponType.SWORD);
        int axe = bestSlot(inv, WeaponType.AXE);
        if (sword >= 0) {
            // Only an axe in slot 9 or above is moved. An axe already in the hotbar stays where it
            // is.
            if (seesShield && axe >= 9) InventoryUtils.moveToHotbarSafe(inv, axe);
            // The sword may have been displaced by that move, so look it up again.
            return hold(inv, bestSlot(inv, WeaponType.SWORD));
        }
        if (axe >= 0) return hold(inv, axe);
        int mace = bestSlot(inv, WeaponType.MACE);
        if (mace >= 0) return hold(inv, mace);

        class_1799 held = inv.method_7391();
        // An empty hand, or a held field_8547, is kept as it is.
        if (held.method_7960() || held.method_31574(class_1802.field_8547)) return getType(held);
        // Otherwise the first empty hotbar slot is selected so the bot fights with its fist. With
        // a full hotbar it keeps whatever it holds.
        for (int i = 0; i < 9; i++) {
            if (inv.method_5438(i).method_7960()) { inv.field_7545 = i; return WeaponType.EMPTY; }
        }
        return getType(held);
    }

    /** Idle preparation: hold a crossbow so it can be loaded before a fight. */
    public boolean selectCrossbowIfAvailable() {
        if (!EffectiveSettings.of(botName).useBows()) return false;
        class_1661 inv = bot.method_31548();
        int slot = ComboKit.find(bot, class_1802.field_8399);
        if (slot < 0) return false;
        // An unloaded crossbow with neither arrows nor rockets is not held.
        if (!isCharged(inv.method_5438(slot)) && !hasCrossbowAmmo(inv)) return false;
        hold(inv, slot);
        return true;
    }

    /** A loaded crossbow first, then a bow with arrows, then a crossbow with ammunition. */
    private int bestRangedSlot(class_1661 inv) {
        // A loaded crossbow comes first because it can shoot without drawing or loading.
        int loaded = ComboKit.find(bot, WeaponSelector::isCharged);
        if (loaded >= 0) return loaded;
        int bow = ComboKit.find(bot, class_1802.field_8102);
        if (bow >= 0 && hasItem(inv, class_1802.field_8107)) return bow;
        int crossbow = ComboKit.find(bot, class_1802.field_8399);
        if (crossbow >= 0 && hasCrossbowAmmo(inv)) return crossbow;
        return -1;
    }

    private WeaponType hold(class_1661 inv, int slot) {
        // Select the slot the helper reports, not the one passed in. The item may have come from
        // the main inventory.
        int hotbar = InventoryUtils.moveToHotbarSafe(inv, slot);
        inv.field_7545 = hotbar;
        return getType(inv.method_5438(hotbar));
    }

    /** Best-scoring slot of a type; hotbar slots win ties so nothing is moved for nothing. */
    private static int bestSlot(class_1661 inv, WeaponType type) {
        int best = -1;
        double bestScore = -1;
        // Slots 0 to 35 only, hotbar first. Armour and offhand are never picked as the weapon.
        for (int i = 0; i < 36; i++) {
            class_1799 s = inv.method_5438(i);
            if (getType(s) != type) continue;
            double sc = ItemEvaluator.scoreWeapon(s);
            // bestScore starts at -1, so only a weapon scoring above -1 can be found.
            if (sc > bestScore) { bestScore = sc; best = i; }
        }
        return best;
    }

    /** Slots 0 to 40, so arrows in the offhand count too. */
    static boolean hasItem(class_1661 inv, class_1792 item) {
        for (int i = 0; i <= 40; i++) if (inv.method_5438(i).method_31574(item)) return true;
        return false;
    }

    /** Crossbows shoot arrows or firework rockets. */
    static boolean hasCrossbowAmmo(class_1661 inv) {
        return hasItem(inv, class_1802.field_8107) || hasItem(inv, class_1802.field_8639);
    }
}
