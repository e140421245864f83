package tellarix.bot.ai;

import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

import tellarix.util.InventoryUtils;

/**
 * Fire escape (setting {@code fireEscape}, checked by the caller): a burning bot with no Fire
 * Resistance, outside the Nether and holding a water bucket anywhere in its bag, looks straight
 * down and pours water at its own feet, waits until the flames are out (or {@link #DOUSE_TIMEOUT}
 * ticks pass), then scoops the water back with the emptied bucket and reselects its previous slot.
 * Same shape as {@link WaterBucketClutchController}: deploy, wait, collect.
 */
public final class FireEscapeController {

    /** Ticks to stand in the water before scooping it back even if still burning. */
    private static final int DOUSE_TIMEOUT = 40;

    private final class_3222 bot;

    private boolean dousing = false;
    private class_2338 waterPos = null;
    private int bucketSlot = -1;
    private int prevSlot = -1;
    private int timer = 0;

    public FireEscapeController(class_3222 bot) {
        this.bot = bot;
    }

    /** True while the douse sequence runs. */
    public boolean tick() {
        if (dousing) {
            // The bot waits while burning for at most 39 ticks after the pour. The tick that
            // scoops returns false.
            if (bot.method_5809() && ++timer < DOUSE_TIMEOUT) return true;
            collect();
            return false;
        }
        if (!bot.method_5809() || bot.method_5799() || !bot.method_24828()) return false;
        if (bot.method_6059(class_1294.field_5918)) return false;
        if (bot.method_51469().method_27983() == class_1937.field_25180) return false;

        int slot = ComboKit.find(bot, class_1802.field_8705);
        if (slot < 0) return false;

        class_1661 inv = bot.method_31548();
        prevSlot = inv.field_7545;
        // The bucket may move into the hotbar. The pour and the scoop both use the hotbar index it
        // lands on.
        bucketSlot = InventoryUtils.moveToHotbarSafe(inv, slot);
        inv.field_7545 = bucketSlot;
        bot.method_36457(90f);
        bot.field_6241 = bot.method_36454();
        bot.field_13974.method_14256(bot, bot.method_51469(), inv.method_5438(bucketSlot), class_1268.field_5808);
        bot.method_6104(class_1268.field_5808);
        // This is the bot's own cell at pour time. collect() looks for water there and in the cell
        // below.
        waterPos = bot.method_24515();
        dousing = true;
        timer = 0;
        return true;
    }

    /** Scoop the water back with the bucket the pour emptied, then give the slot back. */
    private void collect() {
        class_1661 inv = bot.method_31548();
        class_1937 level = bot.method_51469();
        class_2338 at = null;
        // The recorded cell is tried first, then the one beneath it. The first water found is
        // scooped.
        for (class_2338 c : new class_2338[]{waterPos, waterPos.method_10074()}) {
            if (level.method_8320(c).method_27852(class_2246.field_10382)) { at = c; break; }
        }
        class_1799 bucket = inv.method_5438(bucketSlot);
        // The scoop happens only if water was found and the slot holds the emptied bucket. The
        // previous slot comes back either way.
        if (at != null && bucket.method_31574(class_1802.field_8550)) {
            inv.field_7545 = bucketSlot;
            ComboKit.lookAt(bot, at.method_10263() + 0.5, at.method_10264() + 0.5, at.method_10260() + 0.5);
            bot.field_13974.method_14256(bot, level, bucket, class_1268.field_5808);
            bot.method_6104(class_1268.field_5808);
        }
        inv.field_7545 = prevSlot;
        dousing = false;
    }
}
