package tellarix.bot.ai;

import net.minecraft.class_1309;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.settings.TechniqueConfig;

/**
 * Rocket-powered elytra mace: the bot swaps the elytra on, takes off, climbs over the target on
 * rockets, dives, takes the elytra off for the last stretch when dive-bombing, and smashes with
 * the mace. The rocket-mace variant shapes the run: v1 climbs and drops, v2 boosts a rocket at the
 * turn and hits while still gliding, v3 puts the elytra back on after the smash for a second
 * pass, and v4 hands the bot to the Wind Burst loop through {@link #setOnSmashLanded}.
 *
 * <p>With rocket-mace off, or fewer rockets than a run needs, {@link #hasFireworksForCombo} is
 * false and the rocketless dive and the pearl catch take over.
 */
public final class ElytraMaceController {

    /** Rockets a run needs: one to take off, one to climb. */
    private static final int MIN_ROCKETS = 2;
    /**
     * A run only starts with the target at most this many blocks away. A run already under way
     * ignores the limit.
     */
    private static final double TRIGGER_RANGE = 40.0;

    private final class_3222 bot;
    private final String botName;
    private final ElytraMaceRun run;

    public ElytraMaceController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.botName = bot.method_5477().getString();
        this.run = new ElytraMaceRun(bot, server, ElytraMaceRun.Power.ROCKETS);
    }

    /** Called after each smash lands (SwordPvpController arms the Wind Burst loop with it). */
    public void setOnSmashLanded(Runnable onSmashLanded) {
        run.setOnSmashLanded(onSmashLanded);
    }

    public boolean isExecuting() {
        return run.executing();
    }

    /** An elytra, a mace and something to take off with (rockets or wind charges). */
    public boolean hasGearForCombo() {
        // This check ignores the rocketMace setting. Two wind charges are enough here, the same
        // count ElytraMaceRun.hasPower asks for.
        return ComboKit.hasElytra(bot) && ComboKit.findMace(bot) >= 0
                && (ComboKit.count(bot, class_1802.field_8639) >= MIN_ROCKETS
                    || ComboKit.count(bot, class_1802.field_49098) >= 2);
    }

    /** Rocket mace is on and enough rockets are carried for a run. */
    public boolean hasFireworksForCombo() {
        return EffectiveSettings.of(botName).techniques().rocketMace
                && ComboKit.count(bot, class_1802.field_8639) >= MIN_ROCKETS;
    }

    public boolean tick(class_1309 target, double dist) {
        // A run in progress keeps control until it ends, even if the target moves past
        // TRIGGER_RANGE or rocket mace is switched off mid-run.
        if (run.executing()) return run.tick(target);
        if (target == null || !target.method_5805() || !run.ready() || dist > TRIGGER_RANGE) return false;
        if (!hasFireworksForCombo()) return false;
        TechniqueConfig cfg = EffectiveSettings.of(botName).techniques();
        // The options are fixed for the whole run. V4 flies exactly like V1 and differs only
        // through onSmashLanded. V2 ignores diveBomb so that it hits from the glide. V3 asks for
        // two passes.
        ElytraMaceRun.Options opts = switch (cfg.rocketMaceVariant) {
            case V1_CLIMB_DROP, V4_WINDBURST_LOOP -> new ElytraMaceRun.Options(cfg.diveBomb, false, 1, false);
            case V2_BOOST_TURN_HIT -> new ElytraMaceRun.Options(false, true, 1, false);
            case V3_UNEQUIP_TURN_REEQUIP -> new ElytraMaceRun.Options(cfg.diveBomb, false, 2, false);
        };
        // start can still refuse, for example off the ground or short of gear. In that case
        // nothing is armed and false comes back.
        return run.start(opts);
    }

    public void reset() {
        run.reset();
    }
}
