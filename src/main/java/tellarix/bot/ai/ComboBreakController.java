package tellarix.bot.ai;

import java.util.Random;

import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.util.BotCommands;

/**
 * Escape for a bot caught in an incoming combo.
 *
 * <ol>
 *   <li><b>Ender pearl</b> — on a longer chain, if pearls are enabled, via
 *       {@link EnderPearlController#tryThrow}.</li>
 *   <li><b>Jump</b> — on a shorter chain, while on the ground.</li>
 * </ol>
 */
final class ComboBreakController {
    /**
     * A chain of 2 incoming combo hits allows a jump; 4 or more also allows a pearl attempt.
     */
    private static final int JUMP_AT = 2;           // incoming combo hits to react to
    private static final int PEARL_AT = 4;          // ...and the higher bar for a pearl
    private static final int JUMP_COOLDOWN = 12;
    private static final int PEARL_COOLDOWN = 60;
    /**
     * The reaction only applies while the last hit taken is at most this many ticks old.
     */
    private static final int CHAIN_FRESH_TICKS = 12;

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;
    private final Random rng = new Random();

    private int jumpCooldown = 0;
    private int pearlCooldown = 0;

    ComboBreakController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5477().getString();
    }

    void reset() {
        pearlCooldown = 0;
        jumpCooldown = 0;
    }

    /**
     * Call every tick the bot has a target. Returns true when a pearl was thrown.
     * A jump returns false.
     */
    boolean tick(class_1309 target, FightState fightState, EffectiveSettings settings,
            EnderPearlController pearls) {
        // Cooldowns tick down before the early returns, so they keep draining while no combo is
        // running.
        if (jumpCooldown > 0) jumpCooldown--;
        if (pearlCooldown > 0) pearlCooldown--;
        if (target == null || !target.method_5805()) return false;
        if (!fightState.beingCombod()) return false;
        if (fightState.ticksSinceHitTaken() > CHAIN_FRESH_TICKS) return false;

        int chain = fightState.incomingComboHits();
        // Each reaction only fires with a probability equal to the difficulty's accuracy.
        double accuracy = settings.difficultyParams().accuracy;

        // Pearl first; if it isn't thrown, the jump below may still fire.
        if (chain >= PEARL_AT && pearlCooldown == 0 && settings.useEnderPearl()
                && rng.nextDouble() < accuracy) {
            // The pearl cooldown is set before the throw, so a failed throw still waits
            // PEARL_COOLDOWN ticks before trying again.
            pearlCooldown = PEARL_COOLDOWN;
            if (pearls.tryThrow(target)) return true;
        }
        // Jumping needs the bot on the ground; each of the two rolls is independent.
        if (chain >= JUMP_AT && jumpCooldown == 0 && bot.method_24828() && rng.nextDouble() < accuracy) {
            jumpCooldown = JUMP_COOLDOWN;
            BotCommands.jumpOnce(server, botName);
        }
        return false;
    }
}
