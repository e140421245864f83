package tellarix.bot.ai;

import net.minecraft.class_3222;

import tellarix.EffectiveSettings;

/**
 * Gate on the plain mace swing. A grounded swing is always allowed; a swing that would land the
 * smash fall bonus waits for the full attack cooldown while the {@code wcFullCooldownDiscipline}
 * technique is on ("Wait for the full mace cooldown before the smash (max damage)").
 */
final class MaceSmashGates {

    /** Fall distance past which a mace hit counts as a smash. */
    private static final double SMASH_FALL = 1.5;

    private MaceSmashGates() {}

    static boolean botMayUseSmashFallBonus(class_3222 bot) {
        // A hit counts as a smash only after falling more than 1.5 blocks while off the ground and
        // not method_6128.
        boolean smashing = bot.field_6017 > SMASH_FALL && !bot.method_24828() && !bot.method_6128();
        if (!smashing) return true;
        if (!EffectiveSettings.of(bot.method_5477().getString()).techniques().wcFullCooldownDiscipline) return true;
        // This gate demands a full 1.0 charge, stricter than the controller's 0.95.
        return bot.method_7261(0f) >= 1.0f;
    }
}
