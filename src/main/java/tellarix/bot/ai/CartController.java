package tellarix.bot.ai;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1701;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.BotSettings;
import tellarix.DifficultyParams;
import tellarix.EffectiveSettings;
import tellarix.util.BotCommands;

/**
 * TNT-minecart PvP: a rail at the target's feet, a TNT minecart on it, the cart lit, and the bot
 * backs off. The cart mode picks the order and timing: instacart lays rail, cart and fire on one
 * tick; precart sets rail and cart together and lights it on the next tick; pre_rail lays the
 * rail where the target is heading and carts it once the target stands on it; xbow_cart fires a
 * loaded crossbow at the cart (flint and steel if that does not set it off); smart picks per cart.
 * The difficulty's skip chance lets openings go, and its cart cooldown spaces the carts.
 */
public final class CartController {

    /** Target distance within which a rail can go at its feet. */
    private static final double PLACE_RANGE = 4.0;
    /** A cart kit chases a target this far out into placing range. */
    private static final double CHASE_RANGE = 24.0;
    private static final double PLACE_REACH = 4.5;
    /** Ticks of the target's motion a pre-laid rail leads it by. */
    private static final int PRE_RAIL_LEAD = 6;
    /** Ticks a pre-laid rail waits for the target to step onto it. */
    private static final int PRE_RAIL_WAIT = 20;
    /** A target this fast is walking somewhere: smart lays the rail ahead of it. */
    private static final double MOVING_SPEED = 0.1;
    /** Ticks a crossbow shot gets to set the cart off before flint and steel does. */
    private static final int XBOW_WAIT = 3;
    private static final int BACKOFF_TICKS = 8;
    private static final int FAIL_COOLDOWN_TICKS = 20;

    private enum Phase { IDLE, RAIL, CART, IGNITE, BACKOFF }

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;

    private Phase phase = Phase.IDLE;
    private int phaseTick = 0;
    private long readyAt = 0;
    private int prevSlot = -1;
    private BotSettings.CartMode mode = BotSettings.CartMode.PRE_CART;
    private class_2338 railPos = null;
    private boolean crossbowFired = false;

    public CartController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5477().getString();
    }

    public boolean isExecuting() {
        return phase != Phase.IDLE;
    }

    /** A cart kit, carting on, and the target beyond placing range but close enough to chase. */
    public boolean wantsToChaseForCart(class_1309 target, double dist) {
        if (phase != Phase.IDLE || target == null || !target.method_5805()) return false;
        // Chasing covers only the band beyond 4 and up to 24 blocks; at 4 or closer tryStart
        // places directly.
        if (dist <= PLACE_RANGE || dist > CHASE_RANGE || now() < readyAt) return false;
        return EffectiveSettings.of(botName).useCarting() && hasKit();
    }

    public void reset() {
        if (phase != Phase.IDLE) end(FAIL_COOLDOWN_TICKS);
    }

    public boolean tick(class_1309 target, double dist) {
        if (phase == Phase.IDLE) return tryStart(target, dist);
        phaseTick++;
        // A target lost in the middle of a run ends it with the short failure cooldown.
        if (target == null || !target.method_5805()) { end(FAIL_COOLDOWN_TICKS); return false; }
        return switch (phase) {
            case RAIL -> tickRail(target);
            case CART -> tickCart(target);
            case IGNITE -> tickIgnite();
            case BACKOFF -> tickBackoff(target);
            default -> false;
        };
    }

    private boolean hasKit() {
        return ComboKit.find(bot, class_1802.field_8129) >= 0 && ComboKit.find(bot, class_1802.field_8069) >= 0
                && ComboKit.find(bot, class_1802.field_8884) >= 0;
    }

    private boolean tryStart(class_1309 target, double dist) {
        if (target == null || !target.method_5805() || dist > PLACE_RANGE || now() < readyAt) return false;
        // Both the target and the bot must stand on the ground to start a cart.
        if (!target.method_24828() || !bot.method_24828()) return false;
        EffectiveSettings effs = EffectiveSettings.of(botName);
        if (!effs.useCarting() || !hasKit()) return false;
        DifficultyParams p = effs.difficultyParams();
        // The skip chance is a percentage rolled on 0–99. A skipped opening still waits out the
        // cart cooldown, which is at least 1 tick.
        if (p.cartSkipChance > 0 && ThreadLocalRandom.current().nextInt(100) < p.cartSkipChance) {
            readyAt = now() + Math.max(1, p.cartCooldownTicks);
            return false;
        }
        mode = effs.cartMode();
        // SMART is resolved anew for each cart, so mode holds a concrete mode from here on.
        if (mode == BotSettings.CartMode.SMART) mode = pickMode(target, dist);
        railPos = mode == BotSettings.CartMode.PRE_RAIL ? leadCell(target) : railCell(target.method_24515());
        // No usable cell: no phase and no cooldown are set, so the start is tried again next tick.
        if (railPos == null) return false;
        // The hotbar slot is saved before any item gets selected, so end() can put it back.
        prevSlot = bot.method_31548().field_7545;
        crossbowFired = false;
        enter(Phase.RAIL);
        // The rail goes down on the same tick the run starts.
        return tickRail(target);
    }

    /** Smart: ahead of a walking target, a crossbow from a little way off, else all on one tick. */
    private BotSettings.CartMode pickMode(class_1309 target, double dist) {
        class_243 v = target.method_18798();
        // Example: horizontal velocity 0.15 is over 0.1, so if the lead cell is usable the rail
        // goes ahead of the target.
        if (Math.hypot(v.field_1352, v.field_1350) > MOVING_SPEED && leadCell(target) != null) {
            return BotSettings.CartMode.PRE_RAIL;
        }
        // The crossbow is only picked beyond 3 blocks; closer targets get instacart.
        if (dist > 3.0 && ComboKit.find(bot, class_1802.field_8399) >= 0) return BotSettings.CartMode.XBOW_CART;
        return BotSettings.CartMode.INSTA_CART;
    }

    private boolean tickRail(class_1309 target) {
        if (!ComboKit.place(bot, railPos, class_1802.field_8129)) { end(FAIL_COOLDOWN_TICKS); return false; }
        enter(Phase.CART);
        // Instacart and precart put the cart on the rail in the same tick.
        if (mode == BotSettings.CartMode.INSTA_CART || mode == BotSettings.CartMode.PRE_CART) return tickCart(target);
        return true;
    }

    private boolean tickCart(class_1309 target) {
        // PRE_RAIL waits at most 20 ticks for the target to reach the rail, then carts the rail
        // anyway.
        if (mode == BotSettings.CartMode.PRE_RAIL && phaseTick <= PRE_RAIL_WAIT
                && !target.method_24515().equals(railPos)) {
            // The rail is down ahead of the target: wait for it to step on.
            ComboKit.lookAt(bot, target);
            BotCommands.stopMoving(server, botName);
            return true;
        }
        int cart = ComboKit.find(bot, class_1802.field_8069);
        if (cart < 0) { end(FAIL_COOLDOWN_TICKS); return false; }
        ComboKit.useOn(bot, railPos, cart);
        // The cart is looked for right after the use; if none is found, the run fails.
        if (cartOnRail() == null) { end(FAIL_COOLDOWN_TICKS); return false; }
        enter(Phase.IGNITE);
        // Only instacart lights on the same tick; every other mode lights in IGNITE on the next
        // tick.
        if (mode == BotSettings.CartMode.INSTA_CART) return tickIgnite();
        return true;
    }

    private boolean tickIgnite() {
        class_1701 cart = cartOnRail();
        // If the cart is already gone, the bot backs off instead of failing.
        if (cart == null) { backOff(); return true; }
        class_243 c = cart.method_73189();
        // Aim a little above the cart's position.
        ComboKit.lookAt(bot, c.field_1352, c.field_1351 + 0.3, c.field_1350);
        if (mode == BotSettings.CartMode.XBOW_CART && !crossbowFired
                && ComboKit.find(bot, class_1802.field_8399) >= 0) {
            crossbowFired = true;
            ComboKit.use(bot, class_1802.field_8399);
            // An unloaded crossbow starts charging instead of firing: let go and light it by hand.
            if (bot.method_6115()) bot.method_6021();
            else return true;
        }
        // After a shot, the bot holds off lighting for up to 3 ticks of IGNITE while no item is in
        // use.
        if (crossbowFired && phaseTick <= XBOW_WAIT && !bot.method_6115()) return true;
        if (ComboKit.select(bot, class_1802.field_8884) < 0) { end(FAIL_COOLDOWN_TICKS); return false; }
        // Flint and steel is used on the cart entity with the main hand, followed by a swing.
        bot.method_7287(cart, class_1268.field_5808);
        bot.method_6104(class_1268.field_5808);
        backOff();
        return true;
    }

    private void backOff() {
        enter(Phase.BACKOFF);
    }

    private boolean tickBackoff(class_1309 target) {
        if (phaseTick > BACKOFF_TICKS) {
            // A completed run waits the difficulty's cart cooldown, at least 1 tick; failed runs
            // wait 20.
            end(Math.max(1, EffectiveSettings.of(botName).difficultyParams().cartCooldownTicks));
            return false;
        }
        ComboKit.lookAt(bot, target);
        BotCommands.setSprinting(server, botName, false);
        BotCommands.moveBackward(server, botName);
        return true;
    }

    /** The TNT minecart standing on this run's rail, or null. */
    private class_1701 cartOnRail() {
        // The cart is searched within 1 block of the rail cell's centre.
        return ComboKit.entityNear(bot, class_1701.class, class_243.method_24953(railPos), 1.0);
    }

    /** The cell for a rail: air on a solid block, within reach. */
    private class_2338 railCell(class_2338 pos) {
        if (!ComboKit.openOnGround(bot, pos)) return null;
        // The cell must be open on solid ground and within 4.5 blocks of reach.
        return ComboKit.reachTo(bot, pos) <= PLACE_REACH ? pos : null;
    }

    /** The rail cell a few ticks ahead of a walking target. */
    private class_2338 leadCell(class_1309 target) {
        class_243 v = target.method_18798();
        // Example: velocity x 0.2 over 6 ticks puts the cell 1.2 blocks ahead. The +0.1 keeps the
        // cell at the target's feet level.
        class_2338 ahead = class_2338.method_49637(target.method_23317() + v.field_1352 * PRE_RAIL_LEAD,
                target.method_23318() + 0.1, target.method_23321() + v.field_1350 * PRE_RAIL_LEAD);
        return railCell(ahead);
    }

    private void end(int cooldownTicks) {
        BotCommands.stopMoving(server, botName);
        // Restores the hotbar slot saved at start; prevSlot is then cleared.
        ComboKit.selectHotbar(bot, prevSlot);
        prevSlot = -1;
        railPos = null;
        readyAt = now() + cooldownTicks;
        enter(Phase.IDLE);
    }

    private void enter(Phase p) {
        phase = p;
        phaseTick = 0;
    }

    private long now() {
        return bot.method_51469().method_75260();
    }
}
