package tellarix.bot.ai;

import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

import tellarix.BotSettings;
import tellarix.EffectiveSettings;
import tellarix.team.TeamManager;
import tellarix.util.InventoryUtils;
import tellarix.util.SwapEngine;

/**
 * Carting helper: pre-loads the kit's crossbows so a crossbow cart (cart mode {@code xbow_cart},
 * or {@code smart}, which may pick it) can light the TNT cart at once. It only loads with a TNT
 * minecart and crossbow ammunition (arrows or rockets) in the bag, on the ground and with no
 * opponent within {@link #SAFE_RANGE}; it drops the charge if one closes in. The previously
 * selected slot comes back after each load.
 */
public final class CrossbowChargeController {

    /** No opponent may be nearer than this while loading. */
    private static final double SAFE_RANGE = 8.0;
    /** Ticks between two loads (and after an aborted one). */
    private static final int COOLDOWN = 10;

    private final class_3222 bot;
    private final String botName;

    private boolean charging = false;
    private int chargeTicks = 0;
    private int prevSlot = -1;
    private int cooldown = 0;

    public CrossbowChargeController(class_3222 bot) {
        this.bot = bot;
        this.botName = bot.method_5477().getString();
    }

    /** True while this controller holds use on a crossbow. */
    public boolean tick() {
        if (charging) return tickCharging();
        // The cooldown only counts down while no load is in progress.
        if (cooldown > 0) { cooldown--; return false; }

        BotSettings.CartMode mode = EffectiveSettings.of(botName).cartMode();
        if (mode != BotSettings.CartMode.XBOW_CART && mode != BotSettings.CartMode.SMART) return false;
        if (!bot.method_24828() || bot.method_6115()) return false;
        class_1661 inv = bot.method_31548();
        if (!WeaponSelector.hasItem(inv, class_1802.field_8069) || !WeaponSelector.hasCrossbowAmmo(inv)) return false;
        int slot = ComboKit.find(bot, s -> s.method_31574(class_1802.field_8399) && !WeaponSelector.isCharged(s));
        if (slot < 0 || opponentNear()) return false;

        // Saved before the crossbow is moved in. finish() writes it back on both the completed and
        // the aborted path.
        prevSlot = inv.field_7545;
        inv.field_7545 = InventoryUtils.moveToHotbarSafe(inv, slot);
        SwapEngine.useDown(bot, class_1268.field_5808);
        charging = true;
        chargeTicks = 0;
        return true;
    }

    private boolean tickCharging() {
        class_1799 held = bot.method_6047();
        if (!held.method_31574(class_1802.field_8399) || !bot.method_6115() || opponentNear()) {
            // Use is cut only when the item being used is a crossbow, so another item's use is
            // left running.
            if (bot.method_6115() && bot.method_6030().method_31574(class_1802.field_8399)) bot.method_6021();
            finish();
            return false;
        }
        // chargeTicks starts at 1 on the first charging tick. With a pull time of 25, use is held
        // for 24 calls and released on the 25th.
        if (++chargeTicks < RangedController.pullTicks(held)) return true;
        SwapEngine.useUp(bot);
        finish();
        return false;
    }

    private void finish() {
        bot.method_31548().field_7545 = prevSlot;
        charging = false;
        // The cooldown applies after an aborted load as well as a completed one, so a load cut
        // short by an opponent is not retried on the next tick.
        cooldown = COOLDOWN;
    }

    private boolean opponentNear() {
        for (class_3222 p : bot.method_51469().method_8503().method_3760().method_14571()) {
            if (p == bot || !p.method_5805() || p.method_7325()) continue;
            if (TeamManager.isAlliedWithBot(botName, p.method_5477().getString())) continue;
            // Strictly nearer than 8, so an opponent at exactly 8.0 does not block a load.
            if (bot.method_5739(p) < SAFE_RANGE) return true;
        }
        return false;
    }
}
