package tellarix.bot.ai;

import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.util.WebPlacer;

/**
 * Head web: when the target stands in a cobweb, a second web goes into its head cell, placed on
 * top of the first. Webbed at feet and head it can neither jump out nor jump for crits, and only
 * a pearl gets it out (the webescape setting's "head-only webs pearl out"). Same shape as
 * PredictionWebController: a short wind-up facing the spot, the placement, the slot restored, a
 * cooldown.
 */
public final class HeadWebController {

    /**
     * This limit applies to ComboKit.reachTo measured to the head cell, not to the target's
     * position.
     */
    private static final double PLACE_REACH = 4.5;
    /** Ticks spent facing the head cell before the web goes in. */
    private static final int WINDUP_TICKS = 2;
    /**
     * After a placement, the next head web waits 100 ticks.
     */
    private static final int COOLDOWN_OK = 100;
    /**
     * A failed placement or an interrupted wind-up allows a retry sooner.
     */
    private static final int COOLDOWN_FAIL = 30;

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;

    private int cooldown = 0;
    private int windup = 0;
    private class_2338 pendingPos = null;
    private int prevSlot = -1;

    public HeadWebController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5477().getString();
    }

    public void reset() {
        // This acts only mid-wind-up. It keeps whichever is longer, the running cooldown or
        // COOLDOWN_FAIL.
        if (windup > 0) stop(Math.max(cooldown, COOLDOWN_FAIL));
    }

    /** @return true while winding up or placing */
    public boolean tick(class_1309 target) {
        // The cooldown counts down on every call, even with no target or during a wind-up.
        if (cooldown > 0) cooldown--;
        // An open wind-up runs to its end without repeating the target and setting checks below.
        if (windup > 0) return tickWindup();

        if (target == null || !target.method_5805() || cooldown > 0) return false;
        if (!EffectiveSettings.of(botName).useCobwebs()) return false;
        if (!WebPlacer.hasWeb(bot)) return false;

        class_1937 world = bot.method_51469();
        class_2338 feet = target.method_24515();
        class_2338 head = feet.method_10084();
        // Only a target already standing in a web: the head web sits on top of that one.
        if (!isWeb(world, feet) || !world.method_8320(head).method_26215()) return false;
        if (ComboKit.reachTo(bot, head) > PLACE_REACH) return false;

        int webSlot = WebPlacer.equipWeb(bot);
        // A negative slot means no web could be equipped, and nothing is changed.
        if (webSlot < 0) return false;
        prevSlot = bot.method_31548().field_7545;
        bot.method_31548().field_7545 = webSlot;
        pendingPos = head;
        // The first wind-up tick only faces the cell. The second faces it again and places the
        // web.
        windup = WINDUP_TICKS;
        return true;
    }

    private boolean tickWindup() {
        windup--;
        ComboKit.halt(bot, server, botName);
        WebPlacer.lookAt(bot, pendingPos);
        if (windup > 0) return true;
        boolean placed = WebPlacer.placeAt(bot, pendingPos);
        stop(placed ? COOLDOWN_OK : COOLDOWN_FAIL);
        return placed;
    }

    /** Ends the wind-up: the slot goes back and the cooldown starts. */
    private void stop(int cooldownTicks) {
        // Only a hotbar index from 0 to 8 is restored. Otherwise the web slot stays selected.
        if (prevSlot >= 0 && prevSlot < 9) bot.method_31548().field_7545 = prevSlot;
        cooldown = cooldownTicks;
        windup = 0;
        pendingPos = null;
        prevSlot = -1;
    }

    private static boolean isWeb(class_1937 world, class_2338 pos) {
        return world.method_8320(pos).method_27852(class_2246.field_10343);
    }
}
