package tellarix.bot.ai;

import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.settings.TechniqueConfig;

/**
 * The elytra mace dive without rockets: a wind charge at the feet launches the bot, the elytra
 * opens near the top of the launch and glides it over the target, wind charges burst behind it
 * for speed when elytra-wc-boost is on, and the dive ends in a mace smash (dive-bombing takes the
 * elytra off for the last stretch). SwordPvpController offers it only when the rocket run is not
 * available (rocket mace off or rockets missing).
 */
public final class RocketlessElytraController {

    /** A launch's glide reaches about this far on its own... */
    private static final double GLIDE_RANGE = 10.0;
    /** ...and this far with wind-charge boosts on the way. */
    private static final double BOOSTED_RANGE = 24.0;

    private final String botName;
    private final ElytraMaceRun run;

    public RocketlessElytraController(class_3222 bot, MinecraftServer server) {
        this.botName = bot.method_5477().getString();
        this.run = new ElytraMaceRun(bot, server, ElytraMaceRun.Power.WIND_CHARGES);
    }

    /** Called after each smash lands (SwordPvpController arms the Wind Burst loop with it). */
    public void setOnSmashLanded(Runnable onSmashLanded) {
        run.setOnSmashLanded(onSmashLanded);
    }

    public boolean isExecuting() {
        return run.executing();
    }

    public boolean tick(class_1309 target, double dist) {
        // A run already under way is ticked through to its end without the range and readiness
        // checks, so a target moving away does not abort it.
        if (run.executing()) return run.tick(target);
        if (target == null || !target.method_5805() || !run.ready()) return false;
        TechniqueConfig cfg = EffectiveSettings.of(botName).techniques();
        // With boosts on, a run is offered up to 24 blocks away; without them, only within 10.
        if (dist > (cfg.elytraWcBoost ? BOOSTED_RANGE : GLIDE_RANGE)) return false;
        // The second and third options are fixed at false and 1 here. Only dive-bombing and the
        // wind-charge boost come from the settings.
        return run.start(new ElytraMaceRun.Options(cfg.diveBomb, false, 1, cfg.elytraWcBoost));
    }

    public void reset() {
        run.reset();
    }
}
