package tellarix.bot.ai;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tellarix.util.BotCommands;
import tellarix.util.InventoryUtils;
import tellarix.util.VexLog;

/** Fires real ender pearls to escape threats or surprise-engage targets. */
public final class EnderPearlController {

    private static final Logger LOGGER      = LoggerFactory.getLogger("TellaRix-Pearl");

    // Throw pitch for escape pearls — negative is upward.
    private static final float THROW_PITCH  = -22f;

    // Escape cooldown: 120 ticks = 6 s.
    private static final int COOLDOWN_TICKS           = 120;
    // Offensive pearl cooldown: 44 ticks (~2.2 s).
    private static final int OFFENSIVE_COOLDOWN_TICKS = 44;

    // Ticks web placement stays suppressed after an offensive pearl has landed.
    private static final int POST_LAND_WEB_BLOCK_TICKS = 20;
    // Cap how long an in-flight offensive pearl can suppress web placement.
    // 60 ticks = 3 s.
    private static final int PEARL_FLIGHT_MAX_TICKS     = 60;

    // Max ticks to wait after the jump before throwing anyway.
    private static final int  JUMP_QUEUE_MAX_TICKS = 4;

    // Distance at or beyond which an offensive throw jumps first.
    private static final double JUMP_BOOST_MIN_DIST = 20.0;

    // Chain-escape window. If the threat is still within CHAIN_THREAT_DIST
    // 1-4.5 s after the first escape throw, allow one extra throw during the
    // cooldown instead of waiting 6 s.
    private static final int CHAIN_MIN_ELAPSED = 20;
    private static final int CHAIN_MAX_ELAPSED = 90;
    private static final double CHAIN_THREAT_DIST = 9.0;

    // Target leading for offensive throws.
    private static final double PEARL_SPEED_BPT = 1.5;
    private static final double LEAD_MIN_SPEED      = 0.08;
    private static final double LEAD_MAX_BLOCKS     = 6.0;

    private final class_3222      bot;
    private final MinecraftServer server;
    private final String          botName;

    private int          cooldownLeft           = 0;
    private int          offensiveCooldownLeft  = 0;
    private boolean      chainUsed              = false;
    private int          pendingTicks           = 0;
    private class_1309   pendingEntity          = null;
    private boolean      pendingToward          = false;

    // Web suppression while our offensive pearl is in flight and shortly after
    // it lands. See the constants above.
    private boolean pearlInFlight  = false;
    private int     pearlBlockLeft = 0;

    private int       pearlFlightTicks = 0;
    private class_243 prevBotPos = null;

    public EnderPearlController(class_3222 bot, MinecraftServer server) {
        this.bot     = bot;
        this.server  = server;
        this.botName = bot.method_5477().getString();
    }

    public boolean isThrowPending() {
        return pendingEntity != null;
    }

    /**
     * Escape throw away from the threat. Gated by the defensive cooldown; when
     * the bot is on the ground it jumps first and throws on the way up.
     */
    public boolean tryThrow(class_1309 threat) {
        // A queued jump-throw blocks any new throw until tickPearlState fires or drops it, so the
        // cooldown is not decremented on these calls.
        if (pendingEntity != null) return false;
        // The cooldown only counts down while tryThrow is being called; if nothing calls it, the
        // timer stays frozen.
        if (cooldownLeft > 0) {
            cooldownLeft--;
            // Ticks since the last escape throw, counted from when the cooldown was set; 1 on the
            // first call after a throw, 120 when it reaches zero.
            int elapsed = COOLDOWN_TICKS - cooldownLeft;
            // The chain throw is allowed once per cooldown window, and only while the threat is
            // alive and within 9 blocks, 20 to 90 ticks after the first throw.
            boolean chased = !chainUsed
                && elapsed >= CHAIN_MIN_ELAPSED && elapsed <= CHAIN_MAX_ELAPSED
                && threat != null && threat.method_5805()
                && bot.method_5739(threat) <= CHAIN_THREAT_DIST;
            if (!chased) {
                // The chain flag clears only when the cooldown runs out on a non-chain call, so a
                // chain throw cannot itself re-arm another chain.
                if (cooldownLeft == 0) chainUsed = false;
                return false;
            }
            chainUsed = true;
            VexLog.detail(LOGGER, "[Pearl] {} double-pearls \u2014 {} chased through the first",
                botName, threat.method_5477().getString());
        }
        // Checked before the cooldown is reset so that with no pearl the bot neither jumps nor
        // loses its cooldown.
        if (findInInventory() < 0) return false;
        cooldownLeft = COOLDOWN_TICKS;
        // On the ground the throw is deferred until tickPearlState sees the bot rising, or until 4
        // ticks pass; true means queued, not thrown.
        if (bot.method_24828()) {
            BotCommands.jumpOnce(server, botName);
            pendingEntity = threat;
            pendingToward = false;
            pendingTicks = JUMP_QUEUE_MAX_TICKS;
            return true;
        }
        return fireEscape(threat);
    }

    /**
     * Offensive throw toward a target standing on the ground. When the bot is
     * on the ground and far away it jumps first and throws on the way up.
     */
    public boolean tryThrowToward(class_1309 target) {
        if (pendingEntity != null) return false;
        // A call during the offensive cooldown only counts it down; the target checks below are
        // not reached.
        if (offensiveCooldownLeft > 0) { offensiveCooldownLeft--; return false; }
        if (target == null || !target.method_5805()) return false;
        // Only grounded targets are pearled, because the leading below assumes ground speed.
        if (!target.method_24828()) return false;
        if (findInInventory() < 0) return false;
        offensiveCooldownLeft = OFFENSIVE_COOLDOWN_TICKS;

        // The jump-first path applies only at 20 blocks or more; closer throws fire flat-footed
        // this tick.
        if (bot.method_24828() && bot.method_5739(target) >= JUMP_BOOST_MIN_DIST) {
            BotCommands.jumpOnce(server, botName);
            pendingEntity = target;
            pendingToward = true;
            pendingTicks = JUMP_QUEUE_MAX_TICKS;
            return true;
        }
        return fireOffensive(target);
    }

    // ── Escape throw ─────────────────────────────────────────────────────────

    private boolean fireEscape(class_1309 threat) {
        double dx = bot.method_23317() - threat.method_23317(), dz = bot.method_23321() - threat.method_23321();
        double len = Math.sqrt(dx * dx + dz * dz);
        // With the bot standing on the threat the direction is undefined, so it falls back to a
        // fixed unit vector.
        if (len < 0.01) { dx = 1; dz = 0; } else { dx /= len; dz /= len; }
        // Yaw follows the game's convention in which yaw 0 faces +Z, so atan2(-dx, dz) turns the
        // bot to face along (dx, dz).
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        bot.method_36456(yaw);
        bot.method_36457(THROW_PITCH);
        // The head yaw is set too, so the look vector used by the throw matches the body yaw.
        bot.field_6241 = yaw;

        if (!useHeldPearl()) return false;
        VexLog.detail(LOGGER, "[Pearl] {} threw ender pearl away from {}",
            botName, threat.method_5477().getString());
        return true;
    }

    // ── Offensive throw ──────────────────────────────────────────────────────

    private boolean fireOffensive(class_1309 target) {
        double tx = target.method_23317(), tz = target.method_23321();
        class_243 vel = target.method_18798();
        double horizV = Math.sqrt(vel.field_1352 * vel.field_1352 + vel.field_1350 * vel.field_1350);
        // Lead a walking target by the pearl's flight time, capped at LEAD_MAX_BLOCKS.
        double h0 = Math.sqrt((tx - bot.method_23317()) * (tx - bot.method_23317())
                            + (tz - bot.method_23321()) * (tz - bot.method_23321()));
        if (horizV > LEAD_MIN_SPEED && target.method_24828()) {
            // The lead is the flight time at 1.5 blocks per tick, capped so the target moves at
            // most 6 blocks; for example, h0 = 30 at speed 0.2 gives min(20, 30) = 20 ticks, which
            // is 4 blocks of lead.
            double leadTicks = Math.min(h0 / PEARL_SPEED_BPT, LEAD_MAX_BLOCKS / Math.max(horizV, 0.01));
            tx += vel.field_1352 * leadTicks;
            tz += vel.field_1350 * leadTicks;
        } else if (target.method_24828()) {
            // Idle target — aim 2 blocks ahead of where it's facing.
            class_243 look = target.method_5720();
            double lh = Math.sqrt(look.field_1352 * look.field_1352 + look.field_1350 * look.field_1350);
            // A look vector that is nearly vertical has no usable heading, so no offset is added.
            if (lh > 0.3) { tx += look.field_1352 / lh * 2.0; tz += look.field_1350 / lh * 2.0; }
        }

        double dx = tx - bot.method_23317(), dz = tz - bot.method_23321();
        double h = Math.sqrt(dx * dx + dz * dz);
        // A target directly underneath gives no yaw, so the throw is abandoned and the offensive
        // cooldown is still spent.
        if (h < 0.01) return false;
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));

        // Aim above the target's head, raising the aim point with distance so
        // the pearl arcs over rather than flying flat.
        double headLead = 0.6 + 0.05 * h;
        double aimY = target.method_23318() + target.method_17682() + headLead;
        double dyAim = aimY - bot.method_23320();
        // Minecraft pitch is negative when looking up, so a higher aim point yields a negative
        // pitch.
        float pitch = (float) -Math.toDegrees(Math.atan2(dyAim, h));
        bot.method_36456(yaw);
        bot.method_36457(pitch);
        bot.field_6241 = yaw;

        if (!useHeldPearl()) return false;
        // Web suppression starts only after a successful offensive throw; escape throws never set
        // it.
        pearlInFlight = true;
        pearlFlightTicks = 0;
        // This is the baseline for the teleport check in tickPearlState.
        prevBotPos = bot.method_73189();
        VexLog.detail(LOGGER, "[Pearl] {} pearled TOWARD {} (h={})",
            botName, target.method_5477().getString(), String.format("%.1f", h));
        return true;
    }

    /** Finds an ender pearl in inventory, moves it to hotbar, and throws. */
    private boolean useHeldPearl() {
        int pearlSlot = findInInventory();
        if (pearlSlot < 0) return false;
        // The returned slot may differ from the found one, so the selected slot and the stack are
        // read from the moved position.
        pearlSlot = moveToHotbar(pearlSlot);
        bot.method_31548().field_7545 = pearlSlot;
        class_1799 stack = bot.method_31548().method_5438(pearlSlot);
        // Re-checked because the stack in the hotbar slot after the move might not be a pearl.
        if (!stack.method_31574(class_1802.field_8634)) return false;
        try {
            // Uses the normal item-use path with the main hand, so the pearl is consumed and
            // thrown as a player would. A pearl still on its use cooldown passes and is not thrown.
            return bot.field_13974.method_14256(bot, bot.method_51469(), stack, class_1268.field_5808)
                    != class_1269.field_5811;
        } catch (Exception e) {
            LOGGER.warn("[Pearl] {} throw failed: {}", botName, e.getMessage());
            return false;
        }
    }

    // ── Gate state ───────────────────────────────────────────────────────────

    /** Fires a queued throw once the bot is rising (or the wait runs out) and
     *  ticks the web-suppression timers down. Call once per tick. */
    public void tickPearlState() {
        if (pendingEntity != null) {
            pendingTicks--;
            boolean rising = !bot.method_24828() && bot.method_18798().field_1351 > 0.05;
            if (rising || pendingTicks <= 0) {
                // The pending entity is cleared before firing, so a throw that fails or hits a
                // dead target is dropped rather than retried.
                var e = pendingEntity;
                boolean toward = pendingToward;
                pendingEntity = null;
                if (e != null && e.method_5805()) {
                    if (toward) fireOffensive(e);
                    else fireEscape(e);
                }
            }
        }
        // The post-land timer counts down even while no pearl is in flight.
        if (pearlBlockLeft > 0) pearlBlockLeft--;
        if (!pearlInFlight) return;
        pearlFlightTicks++;
        var now = bot.method_73189();
        // A jump of more than 3 blocks in one tick means the pearl landed.
        boolean teleported = prevBotPos != null && now.method_1022(prevBotPos) > 3.0;
        // If no teleport is seen within 60 ticks, the pearl is treated as landed anyway, so
        // suppression always ends.
        if (teleported || pearlFlightTicks >= PEARL_FLIGHT_MAX_TICKS) {
            pearlInFlight = false;
            pearlBlockLeft = POST_LAND_WEB_BLOCK_TICKS;
        }
        prevBotPos = now;
    }

    /** Whether web-trap placement should be paused around our offensive pearl. */
    public boolean suppressesWebs() {
        return pearlInFlight || pearlBlockLeft > 0;
    }

    // ── Inventory helpers ────────────────────────────────────────────────────

    private int findInInventory() {
        class_1661 inv = bot.method_31548();
        // The hotbar is searched first so that a hotbar pearl is preferred over one in the main
        // inventory.
        for (int i = 0; i < 9; i++) {
            if (inv.method_5438(i).method_31574(class_1802.field_8634)) return i;
        }
        for (int i = 9; i < 36; i++) {
            if (inv.method_5438(i).method_31574(class_1802.field_8634)) return i;
        }
        return -1;
    }

    private int moveToHotbar(int slot) {
        return InventoryUtils.moveToHotbarSafe(bot.method_31548(), slot);
    }
}
