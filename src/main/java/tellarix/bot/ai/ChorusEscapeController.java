package tellarix.bot.ai;

import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.util.BotCommands;
import tellarix.util.InventoryUtils;
import tellarix.util.WebDetect;

/**
 * Web-trap chorus escape state machine. Owns the {@code eating/eatTicks/cooldown}
 * state and the {@link #tick} body, which fires when the bot touches a cobweb and
 * ≥3 of its 4 horizontal neighbours are solid, moves a chorus fruit to a hotbar slot,
 * and finishes a chorus-fruit eat to teleport clear of the trap.
 *
 * Three-state machine (cooldown-tick / active-eating / detect-and-start),
 * eat duration 16 ticks, post-eat cooldown 60 ticks.
 */
public final class ChorusEscapeController {

	/** Horizontal neighbours that must be solid out of 4 to consider the bot trapped. */
	private static final int BOX_SIDES = 3;
	private static final int EAT_WINDUP = 16;
	private static final int COOLDOWN = 60;

	private final class_3222 bot;
	private final MinecraftServer server;
	private final String botName;

	private boolean eating = false;
	private int eatTicks = 0;
	private int cooldown = 0;

	public ChorusEscapeController(class_3222 bot, MinecraftServer server) {
		this.bot = bot;
		this.server = server;
		this.botName = bot.method_5477().getString();
	}

	/** Reset eating state; the cooldown is left running. */
	public void reset() {
		if (eating && bot.method_6115()) {
			bot.method_6021();
		}
		eating = false;
		eatTicks = 0;
	}

	/**
	 * Returns true when the chorus escape branch is active (eating in progress or
	 * just transitioned to eating) — caller should skip the combat-AI body this tick.
	 */
	public boolean tick() {
		// The cooldown runs down every tick, including while eating, but is reset to 60 after an
		// eat finishes.
		if (cooldown > 0) cooldown--;
		if (eating) {
			BotCommands.stopMoving(server, botName);
			// EAT_WINDUP ticks counted here drive completion instead of the item's own use timer.
			if (++eatTicks >= EAT_WINDUP) {
				// Finish using the held item so the chorus-fruit teleport actually happens.
				class_1799 held = bot.method_6047();
				if (held.method_31574(class_1802.field_8233)) {
					try {
						// Finishing use directly lets the teleport happen even if normal use has
						// not finished by this tick.
						held.method_7910(bot.method_51469(), bot);
					} catch (Exception e) {
						// Fall back to consuming one fruit.
						held.method_7934(1);
					}
				}
				// Clears any remaining use so the next tick does not resume eating.
				if (bot.method_6115()) bot.method_6021();
				eating = false;
				eatTicks = 0;
				cooldown = COOLDOWN;
				return false;
			}
			if (!bot.method_6115()) {
				// Use is restarted if it was interrupted, but the tick count keeps going rather
				// than starting over.
				bot.field_13974.method_14256(bot, bot.method_51469(), bot.method_6047(), class_1268.field_5808);
			}
			return true;
		}
		if (cooldown > 0) return false;
		if (!EffectiveSettings.of(botName).chorusEscape()) return false;
		if (!isTrapped()) return false;
		int slot = findChorusSlot();
		if (slot < 0) return false;
		// Move the chorus into a hotbar slot, select it, and start using.
		class_1661 inv = bot.method_31548();
		// The returned hotbar index becomes the selected slot, so the item used below is the
		// chorus fruit.
		inv.field_7545 = InventoryUtils.moveToHotbarSafe(inv, slot);
		BotCommands.stopMoving(server, botName);
		// Any current use such as a shield or food is stopped first, so the new use starts on the
		// chorus fruit.
		if (bot.method_6115()) bot.method_6021();
		bot.field_13974.method_14256(bot, bot.method_51469(), inv.method_7391(), class_1268.field_5808);
		eating = true;
		eatTicks = 0;
		return true;
	}

	/**
	 * "Trapped" = bot touches a cobweb AND ≥3 of its 4 horizontal neighbours are
	 * solid at feet or head height.
	 */
	private boolean isTrapped() {
		class_1937 level = bot.method_51469();
		class_2338 feet = bot.method_24515();
		if (!WebDetect.touchingWeb(bot)) return false;
		int blocked = 0;
		for (class_2338 n : new class_2338[]{
			feet.method_10095(), feet.method_10072(), feet.method_10078(), feet.method_10067()
		}) {
			// A neighbour counts as blocked if either the feet or the head level has a collision
			// shape, so one-block-high walls count too.
			if (isSolid(level, n) || isSolid(level, n.method_10084())) blocked++;
		}
		return blocked >= BOX_SIDES;
	}

	private static boolean isSolid(class_1937 level, class_2338 p) {
		return !level.method_8320(p).method_26220(level, p).method_1110();
	}

	private int findChorusSlot() {
		class_1661 inv = bot.method_31548();
		for (int i = 0; i < 36; i++) {
			// The first chorus stack wins, hotbar slots 0 to 8 before main slots.
			if (inv.method_5438(i).method_31574(class_1802.field_8233)) return i;
		}
		return -1;
	}
}
