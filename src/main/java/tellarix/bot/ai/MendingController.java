package tellarix.bot.ai;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;
import tellarix.util.BotCommands;
import tellarix.util.EnchantmentUtils;
import tellarix.util.InventoryUtils;
import tellarix.util.VexLog;

/**
 * Repairs worn Mending armour with Bottles o' Enchanting: the bot stands still, looks straight
 * down and throws a bottle at its own feet every {@link #THROW_INTERVAL} ticks, so the orbs land
 * on it. Mending starts once a Mending piece drops below {@link #MEND_BELOW} of its durability
 * and carries on until every Mending piece is back above {@link #MEND_UNTIL} or the bottles run
 * out. When and where it may run (no target, or a lull in the fight) is the caller's decision.
 */
public final class MendingController {

    /** A Mending piece below this share of its durability makes the bot want to mend. */
    private static final double MEND_BELOW = 0.5;
    /** Mending goes on until every Mending piece is above this share. */
    private static final double MEND_UNTIL = 0.95;
    /** A Mending piece below this share is critical: the caller mends at lower thresholds. */
    private static final double CRITICAL_BELOW = 0.15;
    /**
     * A bottle is thrown every third tick while mending.
     */
    private static final int THROW_INTERVAL = 3;

    private static final class_1304[] ARMOR_SLOTS = {
            class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;

    private boolean mending = false;
    private int prevSlot = -1;
    private int throwCooldown = 0;

    public MendingController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5477().getString();
    }

    /**
     * True when any worn Mending piece has less than 15% of its durability left.
     */
    public boolean hasCriticalPiece() {
        return lowestMendingShare() < CRITICAL_BELOW;
    }

    /** Bottles carried and a Mending piece worn down (or still below full while already mending). */
    public boolean wantsToMend() {
        if (ComboKit.find(bot, class_1802.field_8287) < 0) return false;
        // Mending starts below 50% and, once running, continues until every piece passes 95%. A
        // piece at 60% starts nothing but keeps a running mend going.
        return lowestMendingShare() < (mending ? MEND_UNTIL : MEND_BELOW);
    }

    public boolean isMending() { return mending; }

    /** True while mending this tick. The target may be null or dead. */
    public boolean tick(class_1309 target) {
        // The cooldown counts down even when not mending, so the first throw can come on the first
        // mending tick.
        if (throwCooldown > 0) throwCooldown--;
        if (!wantsToMend()) {
            if (mending) {
                VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' finished mending.", botName);
                abortMending();
            }
            return false;
        }
        class_1661 inv = bot.method_31548();
        if (!mending) {
            mending = true;
            // The slot is captured only when mending starts, so abortMending restores the weapon
            // rather than the bottle slot.
            prevSlot = inv.field_7545;
            VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' mending armour with XP bottles.", botName);
        }
        // The bottle is fetched and selected every tick, because the stack it came from runs out
        // as bottles are thrown.
        inv.field_7545 = InventoryUtils.moveToHotbarSafe(inv, ComboKit.find(bot, class_1802.field_8287));
        BotCommands.stopMoving(server, botName);
        bot.method_5728(false);
        // Pitch 90 looks straight down, so the bottle breaks at the bot's feet.
        bot.method_36457(90f);
        if (throwCooldown == 0) {
            bot.field_13974.method_14256(bot, bot.method_51469(), inv.method_7391(), class_1268.field_5808);
            bot.method_6104(class_1268.field_5808);
            throwCooldown = THROW_INTERVAL;
        }
        return true;
    }

    /** Stop mending and hand the previously held slot (the weapon) back. */
    public void abortMending() {
        if (!mending) return;
        bot.method_31548().field_7545 = prevSlot;
        mending = false;
    }

    /** Remaining durability share of the most worn Mending piece; 1 when none is worn. */
    private double lowestMendingShare() {
        double lowest = 1.0;
        for (class_1304 slot : ARMOR_SLOTS) {
            class_1799 s = bot.method_6118(slot);
            // Empty slots and items without durability are skipped; this also avoids dividing by a
            // zero maximum.
            if (s.method_7960() || s.method_7936() <= 0) continue;
            if (EnchantmentUtils.getEnchantLevel(s, "mending") <= 0) continue;
            // Example: 300 damage on a 400-durability piece leaves a share of 0.25.
            double share = 1.0 - (double) s.method_7919() / s.method_7936();
            if (share < lowest) lowest = share;
        }
        return lowest;
    }
}
