package tellarix.bot.ai;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2378;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import tellarix.util.BotCommands;
import tellarix.util.InventoryUtils;

/**
 * Crosses water by boat toward a far target: when the bot is in the water, or has water right
 * ahead of it on the way to the target, and carries a boat, it puts the boat on the water, gets
 * in and steers at the target. It gets out once the target is in range, when the boat has run
 * aground, or after {@link #MAX_RIDE_TICKS}.
 *
 * <p>Boat items are recognised by their registry id ({@code *_boat}, chest boats included), and
 * the boat it rides is the entity that appeared next to it when the item was used.
 */
public final class BoatTravelController {

    /** Only a target farther than this is worth a boat. */
    private static final double MIN_DIST = 12.0;
    /** Within this distance of the target the bot gets out. */
    private static final double DISMOUNT_DIST = 6.0;
    private static final int MAX_RIDE_TICKS = 600;
    /** Ticks a placed boat may take to be boarded. */
    private static final int BOARD_TICKS = 10;
    /** Ticks on a boat out of the water before the bot steps ashore. */
    private static final int AGROUND_TICKS = 10;
    private static final int COOLDOWN = 100;
    private static final double BOAT_SEARCH = 4.0;

    private final class_3222 bot;
    private final MinecraftServer server;
    private final String botName;

    private class_1297 boat = null;
    private boolean riding = false;
    private int ticks = 0;
    private int agroundTicks = 0;
    private int cooldown = 0;

    public BoatTravelController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.server = server;
        this.botName = bot.method_5477().getString();
    }

    /** True while travelling by boat (placing, boarding or steering). */
    public boolean tick(class_1309 target, double dist) {
        // The cooldown counts down on every tick, also while placing or riding, so it can run out
        // before the ride ends.
        if (cooldown > 0) cooldown--;
        // Once a boat is tracked, every tick goes to boarding or steering until reset() clears it.
        if (boat != null) return riding ? steer(target, dist) : board();

        if (cooldown > 0 || dist < MIN_DIST) return false;
        double dx = target.method_23317() - bot.method_23317(), dz = target.method_23321() - bot.method_23321();
        double len = Math.sqrt(dx * dx + dz * dz);
        // A target straight above or below gives no horizontal direction to aim the boat.
        if (len < 1.0e-3) return false;
        dx /= len;
        dz /= len;
        if (!bot.method_5799() && !waterAhead(dx, dz)) return false;
        int slot = boatSlot();
        if (slot < 0) return false;
        return placeBoat(slot, dx, dz);
    }

    public void reset() {
        if (boat == null) return;
        // Dismount only if the bot still sits on this boat, not on some other vehicle.
        if (riding && bot.method_5854() == boat) bot.method_5848();
        boat = null;
        riding = false;
        ticks = 0;
        agroundTicks = 0;
        BotCommands.stopMoving(server, botName);
    }

    private boolean placeBoat(int slot, double dx, double dz) {
        class_3218 level = bot.method_51469();
        class_238 area = bot.method_5829().method_1014(BOAT_SEARCH);
        // Entities around the bot are snapshotted before the use, so the boat can be told apart as
        // something new afterwards.
        Set<class_1297> before = new HashSet<>(level.method_8390(class_1297.class, area, e -> true));

        class_1661 inv = bot.method_31548();
        // The selected hotbar slot is switched for the use and put back at the end of this block.
        int prev = inv.field_7545;
        int hotbar = InventoryUtils.moveToHotbarSafe(inv, slot);
        inv.field_7545 = hotbar;
        // Minecraft yaw from a unit direction: dz = 1 gives 0°, dx = 1 gives -90°.
        bot.method_36456((float) Math.toDegrees(Math.atan2(-dx, dz)));
        // The bot looks down at the water ahead, more steeply when it is already swimming.
        bot.method_36457(bot.method_5799() ? 60f : 45f);
        bot.field_13974.method_14256(bot, level, inv.method_5438(hotbar), class_1268.field_5808);
        bot.method_6104(class_1268.field_5808);
        inv.field_7545 = prev;

        // Anything new in the box that is neither living nor a dropped item is taken as the placed
        // boat; the first such entity is used.
        List<class_1297> now = level.method_8390(class_1297.class, area,
                e -> e != bot && !before.contains(e) && !(e instanceof class_1309) && !(e instanceof class_1542));
        // Nothing appeared, so the use failed. The cooldown keeps the bot from retrying this on
        // every tick.
        if (now.isEmpty()) {
            cooldown = COOLDOWN;
            return false;
        }
        boat = now.get(0);
        riding = false;
        ticks = 0;
        BotCommands.stopMoving(server, botName);
        return true;
    }

    private boolean board() {
        // The bot gets 10 boarding attempts. A boat that is gone or never boarded is given up with
        // a cooldown.
        if (!boat.method_5805() || ++ticks > BOARD_TICKS) {
            reset();
            cooldown = COOLDOWN;
            return false;
        }
        // Riding only counts once the mount call succeeds; otherwise boarding is retried next
        // tick.
        if (bot.method_5873(boat, false, true)) {
            riding = true;
            ticks = 0;
            agroundTicks = 0;
        }
        return true;
    }

    private boolean steer(class_1309 target, double dist) {
        // A gone boat or a bot that left it resets with no cooldown, so another boat may be placed
        // right away.
        if (!boat.method_5805() || bot.method_5854() != boat) {
            reset();
            return false;
        }
        // Any tick with the boat in water clears the count, so only more than 10 dry ticks in a
        // row count as aground.
        agroundTicks = boat.method_5799() ? 0 : agroundTicks + 1;
        // Every normal finish sets a cooldown so the bot does not put a fresh boat down on the
        // next tick.
        if (dist <= DISMOUNT_DIST || agroundTicks > AGROUND_TICKS || ++ticks > MAX_RIDE_TICKS) {
            reset();
            cooldown = COOLDOWN;
            return false;
        }
        bot.method_36456(ComboKit.yawTo(bot, target.method_23317(), target.method_23321()));
        BotCommands.setMovement(server, botName, 1.0f, 0.0f);
        return true;
    }

    /** Water in one of the next two cells toward the target, at foot level or just below it. */
    private boolean waterAhead(double dx, double dz) {
        class_3218 level = bot.method_51469();
        for (int step = 1; step <= 2; step++) {
            // Each cell is checked at foot height and one block below, so water a step down also
            // counts.
            class_2338 p = class_2338.method_49637(bot.method_23317() + dx * step, bot.method_23318(), bot.method_23321() + dz * step);
            if (level.method_8320(p).method_27852(class_2246.field_10382)
                    || level.method_8320(p.method_10074()).method_27852(class_2246.field_10382)) return true;
        }
        return false;
    }

    private int boatSlot() {
        class_2378<class_1792> items = server.method_30611().method_30530(class_7924.field_41197);
        // Matches any item whose registry path ends in "_boat", chest boats included. A negative
        // result means none is carried.
        return ComboKit.find(bot, s -> !s.method_7960() && items.method_10221(s.method_7909()).method_12832().endsWith("_boat"));
    }
}
