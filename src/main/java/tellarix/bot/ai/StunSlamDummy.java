package tellarix.bot.ai;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_3489;

/**
 * Smash-weapon checks for the incoming-dive guard: a falling opponent only counts as a mace dive
 * when it could land a smash.
 */
final class StunSlamDummy {

    private StunSlamDummy() {}

    /**
     * A player is checked across its whole inventory, not just its hands: it can swap to the mace
     * on the last tick of the fall.
     */
    static boolean carriesMaceOrSpear(class_1657 player) {
        if (isMaceOrSpear(player.method_6047()) || isMaceOrSpear(player.method_6079())) return true;
        // Only a server player's full inventory is searched. Other players are judged by their two
        // hands alone.
        return player instanceof class_3222 sp && ComboKit.find(sp, StunSlamDummy::isMaceOrSpear) >= 0;
    }

    static boolean isMaceOrSpear(class_1799 stack) {
        return stack.method_31574(class_1802.field_49814) || stack.method_31573(class_3489.field_63257);
    }
}
