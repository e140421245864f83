package tellarix.bot.ai;

import java.util.Random;

import net.minecraft.class_3222;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.util.BotCommands;

/**
 * Drives the bunny-hop jump cadence.
 *
 * On landing the bot waits a random 0–{@link #MAX_HOP_DELAY} ticks before re-jumping,
 * and a hop cycle may be skipped with chance {@link #SKIP_CHANCE}.
 *
 * <p>State:
 * <ul>
 *   <li><b>wasAirborne</b> — set when the bot's off the ground; the first ground tick
 *       after triggers a fresh hop-cycle roll.</li>
 *   <li><b>groundTicks</b> — accumulates ticks since the cycle started; a jump fires
 *       once this reaches {@link #nextHopDelay}.</li>
 *   <li><b>nextHopDelay</b> — re-rolled per cycle.</li>
 *   <li><b>skipThisHop</b> — Bernoulli roll (chance {@link #SKIP_CHANCE}) for
 *       skipping the hop.</li>
 * </ul>
 *
 * <p>Suppressed while the bot is using an item, unless the main-hand item carries the
 * checked data component.
 */
public final class BunnyHopController {

    private static final Random RNG = new Random();

    /** Maximum hop delay in ticks (0..MAX_HOP_DELAY emitted). 4 ticks ≈ 200 ms. */
    private static final int MAX_HOP_DELAY = 4;

    /** Probability of skipping a hop cycle. */
    private static final double SKIP_CHANCE = 0.18;

    private final class_3222 bot;
    private final MinecraftServer server;

    private boolean wasAirborne = false;
    private int groundTicks = 0;
    private int nextHopDelay = 0;
    private boolean skipThisHop = false;

    public BunnyHopController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
    }

    /** Roll a fresh hop-cadence cycle. Called on landing and whenever a hop is not taken. */
    private void startHopCycle() {
        groundTicks = 0;
        nextHopDelay = RNG.nextInt(MAX_HOP_DELAY + 1);
        skipThisHop = RNG.nextDouble() < SKIP_CHANCE;
    }

    /**
     * Called once per combat tick. Decides whether to trigger a jump.
     *
     * @param smartAllowed caller's hop decision for the {@code SMART} mode.
     *                     Ignored for {@code OFF} and {@code ON}.
     */
    public void tick(boolean smartAllowed) {
        // Suppress while using an item, unless the main-hand item carries this component.
        if (bot.method_6115() && !bot.method_6047().method_57826(class_9334.field_63632)) return;

        boolean shouldHop = switch (EffectiveSettings.of(bot.method_5477().getString()).bunnyHopMode()) {
            case OFF   -> false;
            case ON    -> true;
            case SMART -> smartAllowed;
        };
        // Landing detection needs at least one airborne tick; a bot that never leaves the ground
        // never re-rolls through this branch.
        if (!bot.method_24828()) {
            wasAirborne = true;
            return;
        }
        if (wasAirborne) {
            wasAirborne = false;
            startHopCycle();
        }
        groundTicks++;
        // With nextHopDelay 0 or 1, the first ground tick already passes this check, since
        // groundTicks is incremented first.
        if (groundTicks < nextHopDelay) return;

        // Sprinting is also required; a failed condition restarts the cycle, so a skip lasts one
        // cycle of 0 to 4 ticks.
        if (shouldHop && bot.method_5624() && !skipThisHop) {
            // After a jump the cycle is not rolled here; the next landing starts a new one.
            BotCommands.jumpOnce(server, bot.method_5477().getString());
        } else {
            // No hop this cycle — roll a new cadence window.
            startHopCycle();
        }
    }
}
