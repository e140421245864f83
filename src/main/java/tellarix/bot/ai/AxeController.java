package tellarix.bot.ai;

import java.util.Random;

import net.minecraft.class_1309;
import net.minecraft.class_3222;

import tellarix.EffectiveSettings;

/**
 * Shield-reaction state machine for the bot's axe logic.
 *
 * <p>Owns the state the per-bot axe logic needs:
 * <ul>
 *   <li><b>Shield-reaction countdown.</b> A "see → react" delay before the bot axes a
 *       blocking target. The delay is rolled on the first tick the target is sighted
 *       blocking and ticked down to zero over subsequent ticks.</li>
 *   <li><b>Shield-punish window.</b> Countdown started when the bot axes a blocking
 *       target, read through {@link #punishActive}.</li>
 *   <li><b>Shield-break-charge gate.</b> Compares the current charge against the
 *       difficulty's configured threshold.</li>
 * </ul>
 */
public final class AxeController {

	/** Length of the axe-disable punish window (in ticks). 30 ticks ≈ 1.5 s. */
	private static final int SHIELD_PUNISH_TICKS = 30;

	private static final Random RNG = new Random();

	private final class_3222 bot;
	private final String botName;

	/** Reaction countdown after sighting a blocking target.
	 *  −1 = not currently blocking; ≥0 = ticks remaining until bot is allowed to axe. */
	private int shieldReactionCountdown = -1;

	/** Ticks left in the current shield-punish window. Set when bot axes a
	 *  blocking target. */
	private int shieldPunishWindow = 0;

	public AxeController(class_3222 bot) {
		this.bot = bot;
		this.botName = bot.method_5477().getString();
	}

	/**
	 * Per-tick reaction-time update. Returns true once the bot has been able
	 * to "see" the target blocking long enough to react; false while still counting
	 * down the delay or when the target isn't blocking. Resets the countdown
	 * when the target stops blocking, so a re-block rolls a fresh delay.
	 */
	public boolean tickSeesShield(class_1309 target) {
		boolean targetBlocking = target != null && target.method_6039();
		// Any non-blocking tick resets to -1, so a target that drops and raises its shield rolls a
		// new delay rather than continuing the old one.
		if (!targetBlocking) {
			shieldReactionCountdown = -1;
		} else if (shieldReactionCountdown < 0) {
			// The rolled delay is set on the sighting tick without decrementing; a roll of 0 lets
			// the bot react on that same tick.
			shieldReactionCountdown = rollShieldReactionDelay();
		} else if (shieldReactionCountdown > 0) {
			shieldReactionCountdown--;
		}
		// Gating on targetBlocking too means a countdown of 0 left by another path never counts
		// when no shield is up.
		return targetBlocking && shieldReactionCountdown == 0;
	}

	/** Tick the shield-punish window forward by one. No-op when the window has expired. */
	public void tickWindows() {
		if (shieldPunishWindow > 0) shieldPunishWindow--;
	}

	/**
	 * Should the bot go for the disable now? True once the charge has reached the
	 * difficulty's {@code shieldDisableCharge} threshold.
	 *
	 * <p>This method only decides the timing; the caller checks the weapon.
	 */
	public boolean shouldDisableNow(float charge, EffectiveSettings es) {
		// Example: a threshold of 0.9 allows the disable at charge 0.9 or higher, but not at 0.89.
		return charge >= (float) es.difficultyParams().shieldDisableCharge;
	}

	/** True once the reaction delay has elapsed for a currently-blocking target. */
	public boolean seesShieldNow() {
		// Unlike tickSeesShield, this does not recheck the target, so it reflects the state from
		// the last tick call.
		return shieldReactionCountdown == 0;
	}

	/** Mark that the AI just swung an axe at a blocking target. Opens the short
	 *  punish window. */
	public void onDisableSwung() {
		// Re-arming restarts the full 30 ticks rather than adding to what is left.
		shieldPunishWindow = SHIELD_PUNISH_TICKS;
	}

	/** True while the shield-punish window is active (recently axed a
	 *  blocking target). */
	public boolean punishActive() {
		return shieldPunishWindow > 0;
	}

	/** Reset all axe-controller state. */
	public void reset() {
		shieldReactionCountdown = -1;
		shieldPunishWindow = 0;
	}

	// ─── Private helpers ─────────────────────────────────────────────────────

	/** Roll the reaction delay from the bot's difficulty parameters. */
	private int rollShieldReactionDelay() {
		return EffectiveSettings.of(botName).difficultyParams().rollShieldReactionTicks(RNG);
	}
}
