/*
 * Flies a bot on elytra after a leader, steering toward a point ALTITUDE blocks above the leader
 * at the given horizontal slot. Each tickFly call first makes sure an elytra is worn, swapping one
 * in from the inventory and remembering where the old chest item went. It then jumps if grounded,
 * starts a glide once airborne, aims at the goal, and fires rockets on a cooldown. land, which
 * reset also uses, restores the saved chest item and clears the flight state that tickFly builds
 * up.
 */
package tellarix.bot.ai;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.util.BotCommands;
import tellarix.util.ElytraFlight;
import tellarix.util.InventoryUtils;

/**
 * Handles follow-mode elytra: takes off from the ground and flies to a slot-scattered
 * position 8 blocks above the leader. Owns all flight state.
 */
public final class ElytraFollowController {
    private static final double ALTITUDE = 8.0;
    /**
     * Rockets fire only when the horizontal gap is at least FOLLOW_HOLD_DIST and the bot is either
     * beyond FOLLOW_CATCHUP_DIST or more than ALT_TOLERANCE below the goal.
     */
    private static final double FOLLOW_CATCHUP_DIST = 9.0;
    private static final double FOLLOW_HOLD_DIST = 4.5;
    private static final double ALT_TOLERANCE = 3.0;
    /**
     * Counted in tickFly calls, because rocketCd drops by one per call.
     */
    private static final int ROCKET_INTERVAL = 40;

    private final class_3222 bot;
    private final MinecraftServer server;

    private boolean flying = false;
    /**
     * Inventory slot that holds the chest item displaced by the elytra, or -1 when nothing was
     * displaced.
     */
    private int chestSaveSlot = -1;
    private int rocketCd = 0;

    public ElytraFollowController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
    }

    public boolean isFlying() { return flying; }

    /**
     * Drive one follow-mode tick. Returns true while this controller is in control
     * (flying, launching, or jumping); false when no elytra is available, after landing,
     * so the caller may take over ground movement.
     */
    public boolean tickFly(class_243 slotXZ, double leaderY) {
        // land does nothing unless flying was set, so calling it every tick without an elytra
        // costs nothing.
        if (!ensureElytra()) {
            land();
            return false;
        }

        flying = true;
        String name = bot.method_5477().getString();
        if (rocketCd > 0) rocketCd--;

        // While grounded the tick only jumps, and steering starts on a later tick once the bot is
        // airborne.
        if (bot.method_24828()) {
            BotCommands.jumpOnce(server, name);
            return true;
        }

        class_243 goal = new class_243(slotXZ.field_1352, leaderY + ALTITUDE, slotXZ.field_1350);
        class_243 to = goal.method_1020(bot.method_73189());
        double horiz = Math.sqrt(to.field_1352 * to.field_1352 + to.field_1350 * to.field_1350);
        // The goal 10 blocks along +z and 8 blocks up gives yaw atan2(0,10)=0 and pitch
        // -atan2(8,10)≈-38.7, so negative pitch aims upward.
        float yaw = (float) Math.toDegrees(Math.atan2(-to.field_1352, to.field_1350));
        // The 0.5 floor keeps a goal straight overhead finite: dy=8 at horiz 0 gives -86.4, which
        // the clamp below turns into -45.
        float pitch = (float) -Math.toDegrees(Math.atan2(to.field_1351, Math.max(0.5, horiz)));
        if (pitch < -45f) pitch = -45f;
        if (pitch > 45f) pitch = 45f;
        bot.method_36456(yaw); bot.field_6241 = yaw; bot.method_36457(pitch);

        // Until the glide has begun, one rocket may fire to help the launch, and the catch-up
        // logic below is skipped.
        if (!bot.method_6128()) {
            ElytraFlight.beginGlide(bot);
            if (rocketCd <= 0 && hasRocket()) { fireRocket(); rocketCd = ROCKET_INTERVAL; }
            return true;
        }

        boolean behind = horiz > FOLLOW_CATCHUP_DIST;
        boolean tooLow = bot.method_23318() < goal.field_1351 - ALT_TOLERANCE;
        boolean closeOrAhead = horiz < FOLLOW_HOLD_DIST;
        // With a 10-block gap and the cooldown at zero, a rocket fires; with a 3-block gap none
        // fires, even when the bot is far too low.
        if (rocketCd <= 0 && !closeOrAhead && (behind || tooLow) && hasRocket()) {
            fireRocket(); rocketCd = ROCKET_INTERVAL;
        }
        return true;
    }

    private boolean hasRocket() {
        class_1661 inv = bot.method_31548();
        for (int i = 0; i < 36; i++) if (inv.method_5438(i).method_31574(class_1802.field_8639)) return true;
        return false;
    }

    private void fireRocket() {
        class_1661 inv = bot.method_31548();
        int slot = -1;
        // Hotbar slots 0–8 are searched first; a rocket in slots 9–35 is moved into the hotbar,
        // and that call returns the slot used.
        for (int i = 0; i < 9; i++) if (inv.method_5438(i).method_31574(class_1802.field_8639)) { slot = i; break; }
        if (slot < 0) {
            for (int i = 9; i < 36; i++) if (inv.method_5438(i).method_31574(class_1802.field_8639)) { slot = i; break; }
            if (slot < 0) return;
            slot = InventoryUtils.moveToHotbarSafe(inv, slot);
        }
        // The selected slot is switched only for the use call and then restored, so the bot's held
        // slot is the same afterwards.
        int prev = inv.field_7545;
        inv.field_7545 = slot;
        bot.field_13974.method_14256(bot, bot.method_51469(), inv.method_5438(slot), class_1268.field_5808);
        inv.field_7545 = prev;
    }

    public void land() {
        if (!flying) return;
        flying = false;
        rocketCd = 0;
        if (chestSaveSlot >= 0) {
            class_1799 chest = bot.method_6118(class_1304.field_6174);
            // If the saved slot has been emptied in the meantime, no swap is made and the elytra
            // stays worn.
            class_1799 saved = bot.method_31548().method_5438(chestSaveSlot).method_7972();
            if (!saved.method_7960()) {
                bot.method_31548().method_5447(chestSaveSlot, chest.method_7972());
                bot.method_5673(class_1304.field_6174, saved);
            }
            chestSaveSlot = -1;
        }
        if (bot.method_6128()) bot.method_66281();
    }

    /** Lands and clears flight state. */
    public void reset() {
        land();
    }

    private boolean ensureElytra() {
        class_1799 chest = bot.method_6118(class_1304.field_6174);
        // When an elytra is already worn, chestSaveSlot keeps whatever an earlier swap recorded.
        if (chest.method_31574(class_1802.field_8833)) return true;
        int slot = findElytra();
        if (slot < 0) return false;
        class_1799 elytra = bot.method_31548().method_5438(slot).method_7972();
        bot.method_31548().method_5447(slot, class_1799.field_8037);
        bot.method_5673(class_1304.field_6174, elytra);
        // The old chest item goes into the slot the elytra came from, so land can swap the two
        // back.
        if (!chest.method_7960()) {
            bot.method_31548().method_5447(slot, chest.method_7972());
            chestSaveSlot = slot;
        } else {
            chestSaveSlot = -1;
        }
        return true;
    }

    private int findElytra() {
        for (int i = 0; i < 36; i++) {
            if (bot.method_31548().method_5438(i).method_31574(class_1802.field_8833)) return i;
        }
        return -1;
    }
}
