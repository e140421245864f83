package tellarix.bot.ai;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Keeps the offhand stocked: a totem by default (re-totem after a pop), or a shield while the
 * controller wants one for a pure sword fight. Swaps go through copies, and the displaced item
 * goes into the slot the new one came from, so the totem is stored while the shield is out.
 *
 * <p>Nothing is swapped while the offhand is in use (a raised shield, offhand food), and the
 * selected hotbar slot is never taken from, so a shield raised in the main hand stays there.
 */
public final class OffhandManager {

    private final class_3222 bot;

    public OffhandManager(class_3222 bot) {
        this.bot = bot;
    }

    public boolean hasShieldInOffhand() {
        return bot.method_6079().method_31574(class_1802.field_8255);
    }

    public boolean hasTotemInOffhand() {
        return bot.method_6079().method_31574(class_1802.field_8288);
    }

    /** Runs every tick while no shield is wanted: put a totem in the offhand if one is carried. */
    public void tickTotem() {
        if (!hasTotemInOffhand()) swapIn(class_1802.field_8288);
    }

    /** Housekeeping tick: the shield when wanted (and carried), else a totem. */
    public void tick(boolean wantShield) {
        if (wantShield) {
            if (!hasShieldInOffhand()) swapIn(class_1802.field_8255);
        } else {
            tickTotem();
        }
    }

    private void swapIn(class_1792 item) {
        // No swap while the offhand is in use, so a raised shield or food in the offhand is not
        // pulled away.
        if (bot.method_6115() && bot.method_6058() == class_1268.field_5810) return;
        class_1661 inv = bot.method_31548();
        // Scans inventory slots 0 to 35 and uses the first match.
        for (int i = 0; i < 36; i++) {
            if (i == inv.field_7545) continue;
            class_1799 s = inv.method_5438(i);
            if (!s.method_31574(item)) continue;
            // The old offhand is copied before it is replaced and goes into the slot the new item
            // came from; an empty offhand leaves that slot empty.
            class_1799 old = bot.method_6079().method_7972();
            bot.method_5673(class_1304.field_6171, s.method_7972());
            inv.method_5447(i, old);
            return;
        }
    }
}
