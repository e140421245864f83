package tellarix.util;

import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3489;
import net.minecraft.class_3965;

import tellarix.stats.Stats;

/**
 * Cobweb placing and web-cutting tools for bots. Placement clicks a block face through the
 * bot's interaction manager, as a player's client does.
 */
public final class WebPlacer {
    private WebPlacer() {}

    /** Whether the bot carries cobwebs anywhere in its main inventory (slots 0 to 35). */
    public static boolean hasWeb(class_3222 bot) {
        // Searches the same slots as equipWeb, so true here means equipWeb will find a stack.
        return InventoryUtils.find(bot.method_31548(), s -> s.method_31574(class_1802.field_8786)) >= 0;
    }

    /**
     * The hotbar slot holding cobwebs, moving a stack up from the main inventory if the hotbar
     * has none; -1 without cobwebs. The slot is not selected: callers save the selection first.
     */
    public static int equipWeb(class_3222 bot) {
        class_1661 inv = bot.method_31548();
        int slot = InventoryUtils.find(inv, s -> s.method_31574(class_1802.field_8786));
        if (slot < 0) return -1;
        // The webs may have swapped places with a hotbar item, which now sits in the slot the webs
        // came from.
        return InventoryUtils.moveToHotbarSafe(inv, slot);
    }

    /** Turns the bot's body and head toward the centre of the block. */
    public static void lookAt(class_3222 bot, class_2338 pos) {
        class_243 eye = bot.method_33571();
        // Aims at the block's centre, 0.5 in from its corner on each axis.
        float[] angles = BotMath.getAngles(eye.field_1352, eye.field_1351, eye.field_1350,
                pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
        bot.method_36456(angles[0]);
        bot.method_36457(angles[1]);
        bot.field_6241 = bot.method_36454();
    }

    /**
     * Places a cobweb from the main hand into the air block at pos by clicking the top face of the
     * block below, and swings. Returns whether a cobweb now stands there.
     */
    public static boolean placeAt(class_3222 bot, class_2338 pos) {
        class_1937 world = bot.method_51469();
        class_1799 web = bot.method_6047();
        // Needs cobwebs already in the main hand and an empty target. Otherwise nothing is clicked
        // and false is returned.
        if (!web.method_31574(class_1802.field_8786) || !world.method_8320(pos).method_26215()) return false;
        // The bot looks first, so the click is made facing the block.
        lookAt(bot, pos);
        // The centre of the top face of the block below: y is the target's bottom, and x and z are
        // +0.5.
        class_243 hitVec = new class_243(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
        // Clicking the upward face of the block below pos places the cobweb into pos itself.
        class_3965 hit = new class_3965(hitVec, class_2350.field_11036, pos.method_10074(), false);
        bot.field_13974.method_14262(bot, world, web, class_1268.field_5808, hit);
        bot.method_6104(class_1268.field_5808);
        // Success is read back from the world, so a refused placement returns false and is not
        // counted.
        boolean placed = world.method_8320(pos).method_27852(class_2246.field_10343);
        if (placed) Stats.inc(Stats.WEBS_PLACED);
        return placed;
    }

    /** Whether the bot carries shears anywhere in its main inventory. */
    public static boolean hasShears(class_3222 bot) {
        return InventoryUtils.find(bot.method_31548(), s -> s.method_31574(class_1802.field_8868)) >= 0;
    }

    /**
     * Selects the bot's best cobweb cutter: shears, else a sword, moved into the hotbar when
     * needed. Without either the selection is left alone.
     */
    public static void equipWebCutter(class_3222 bot) {
        class_1661 inv = bot.method_31548();
        int slot = InventoryUtils.find(inv, s -> s.method_31574(class_1802.field_8868));
        // A sword is the fallback cutter only when no shears are carried.
        if (slot < 0) slot = InventoryUtils.find(inv, s -> s.method_31573(class_3489.field_42611));
        if (slot < 0) return;
        inv.field_7545 = InventoryUtils.moveToHotbarSafe(inv, slot);
        EquipmentSync.syncNow(bot);
    }
}
