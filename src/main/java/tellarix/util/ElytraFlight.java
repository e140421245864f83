package tellarix.util;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Elytra glide start and the per-tick glide check for server-simulated bots.
 */
public final class ElytraFlight {
    private ElytraFlight() {}

    /**
     * Run first in every AI tick: ends a glide the bot can no longer be in, because it stands on
     * the ground, is in water, or no longer wears an intact elytra (swapped out or broken).
     */
    public static void guard(class_3222 bot) {
        // Only ends a glide and never starts one, so a bot that is not gliding is left untouched.
        if (!bot.method_6128()) return;
        if (bot.method_24828() || bot.method_5799() || !wearsUsableElytra(bot)) bot.method_66281();
    }

    /**
     * Starts gliding, as pressing jump in mid-air does with an elytra worn. Callers call it
     * airborne and not yet gliding; without an intact elytra on the chest nothing happens.
     */
    public static void beginGlide(class_3222 bot) {
        // Any failed condition makes this a no-op, so a bot is never put into a glide from the
        // ground or without wings.
        if (bot.method_6128() || bot.method_24828() || !wearsUsableElytra(bot)) return;
        bot.method_23669();
    }

    /**
     * Any other chest item, or an empty chest slot, fails this test.
     */
    private static boolean wearsUsableElytra(class_3222 bot) {
        class_1799 chest = bot.method_6118(class_1304.field_6174);
        // Same test the elytra controllers use when they pick an elytra: not worn through.
        return chest.method_31574(class_1802.field_8833) && chest.method_7919() < chest.method_7936();
    }
}
