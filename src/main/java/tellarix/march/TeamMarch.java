package tellarix.march;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.bot.BotManager;
import tellarix.bot.ai.FollowFormation;
import tellarix.team.TeamManager;
import tellarix.util.BotCommands;

public final class TeamMarch {
    private static final double FORWARD_PULL    = 6.0;
    private static final double SOLO_ARRIVE        = 1.6;
    /** Within this distance to the destination, non-centred formations shrink toward it. */
    private static final double FORM_COLLAPSE_DIST   = 10.0;
    private static final double ARRIVE_TEAM    = 4.0;

    private static final double WALK_IN_DIST   = 6.0;
    private static final double PACK_SPREAD    = 32.0;


    public record Destination(class_243 pos, String playerName) {
        public static Destination at(class_243 pos) { return new Destination(pos, null); }
        public static Destination following(String playerName) { return new Destination(null, playerName); }
        public boolean isPlayer() { return playerName != null; }
    }

    /** What to do on reaching the destination. HOLD = nothing (default). ATTACK = set every marcher's attack target to
     *  the named target, skipping any marcher allied with it. */
    public record Arrival(Arrival.Kind kind, String target) {
        public enum Kind { HOLD, ATTACK }
        public static Arrival hold() { return new Arrival(Kind.HOLD, null); }
        public static Arrival attack(String target) { return new Arrival(Kind.ATTACK, target); }
    }

    public static final class March {
        public final String teamName;
        public final Destination destination;
        public final String dimension;
        public final FollowFormation.Type formation;
        public final int rowWidth;
        public final List<String> order;
        public final Arrival arrival;
        public boolean arrived = false;

        March(String teamName, Destination destination, String dimension, FollowFormation.Type formation,
              int rowWidth, List<String> order, Arrival arrival) {
            this.arrival = arrival;
            this.teamName = teamName;
            this.destination = destination;
            this.dimension = dimension;
            this.formation = formation;
            this.rowWidth = rowWidth;
            this.order = order;
        }
    }

    /** teamName -> march. Its presence keeps the order in force; its removal ends it. */
    private static final Map<String, March> MARCHES = new HashMap<>();
    /** botName -> solo march. Kept apart from {@link #MARCHES}. */
    private static final Map<String, March> SOLO = new HashMap<>();
    /** botName -> tunneler, created on demand and reused while it belongs to the same bot entity. */
    private static final Map<String, MarchTunneler> DIGGERS = new HashMap<>();

    /** Horizontal tolerance, in blocks, for a bot to count as in its formation slot when deciding team arrival. */
    private static final double SLOT_TOLERANCE = 1.6;

    /** Fraction of marchers that must be in their slot for the team to count as arrived, so one stuck bot cannot
     *  block arrival. */
    private static final double FORMED_FRACTION = 0.8;

    private TeamMarch() {}

    /**
     * All three maps use lower-case keys, so team and bot names match regardless of case.
     */
    private static String key(String name) {
        return name.toLowerCase(Locale.ROOT);
    }

    /**
     * Start (or replace) a team march. Marchers are ordered by name, case-insensitively. {@code arrival} is what the team
     * does once it arrives; null means {@link Arrival#hold()}.
     */
    public static March start(TeamManager.BotTeam team, Destination destination, String dimension,
                              FollowFormation.Type formation, int rowWidth, Arrival arrival) {
        List<String> order = new ArrayList<>(team.getBotNames());
        order.sort(String.CASE_INSENSITIVE_ORDER);
        March march = new March(team.getName(), destination, dimension, formation, rowWidth, order,
                arrival == null ? Arrival.hold() : arrival);
        // A new march for the same team replaces the old one, which also clears its arrived flag.
        MARCHES.put(key(team.getName()), march);
        return march;
    }

    /**
     * Start (or replace) a one-bot march: a march with a single marcher and {@link FollowFormation.Type#NONE}.
     * {@code arrival} is what the bot does on arrival; null means {@link Arrival#hold()}.
     */
    public static March startSolo(String botName, Destination destination, String dimension, Arrival arrival) {
        March march = new March(botName, destination, dimension, FollowFormation.Type.NONE, 0,
                List.of(botName), arrival == null ? Arrival.hold() : arrival);
        SOLO.put(key(botName), march);
        return march;
    }

    /** Stop the solo march for a bot. Returns the march that was ended, or null if the bot had none. */
    public static March stopSolo(String botName) {
        March m = SOLO.remove(key(botName));
        // The tunneler is reset as well as removed, so a mining or moving command still running is
        // stopped.
        MarchTunneler digger = DIGGERS.remove(key(botName));
        if (digger != null) digger.reset();
        return m;
    }

    /** The active solo march for a bot, or null. */
    public static March getSolo(String botName) {
        return SOLO.get(key(botName));
    }

    /** Stop a team's march. Returns the march that was ended, or null if the team had none. */
    public static March stop(String teamName) {
        March m = MARCHES.remove(key(teamName));
        if (m != null) {
            for (String name : m.order) {
                MarchTunneler digger = DIGGERS.remove(key(name));
                if (digger != null) digger.reset();
            }
        }
        return m;
    }

    /** The team's march if one is active, else null. Marches of teams that no longer exist are dropped first. */
    public static March get(String teamName) {
        pruneDeadTeams();
        return MARCHES.get(key(teamName));
    }

    /** True while any team march is active. */
    public static boolean any() {
        return !MARCHES.isEmpty();
    }

    /** Snapshot of all active team marches. Marches of teams that no longer exist are dropped first. */
    public static List<March> all() {
        pruneDeadTeams();
        return new ArrayList<>(MARCHES.values());
    }

    /**
     * Per-tick march handling for one bot. Uses the bot's solo march if it has one, otherwise its team's march. Returns
     * true if the bot was driven by the march this tick (including the tick it arrives), false when no un-arrived march
     * applies or it cannot be followed this tick.
     */
    public static boolean tick(class_3222 bot, MinecraftServer server, Consumer<class_243> chase) {
        // Short-circuit before any string allocation or map lookup.
        if (MARCHES.isEmpty() && SOLO.isEmpty()) return false;
        String botName = bot.method_5477().getString();
        March march = marchFor(botName);
        // Once a march has arrived it no longer drives its bots but stays in MARCHES until stop is
        // called.
        if (march == null || march.arrived) return false;

        // Bots in another dimension are skipped because the destination coordinates belong to the
        // march's dimension.
        if (!bot.method_51469().method_27983().method_29177().toString().equals(march.dimension)) return false;

        class_243 dest = destinationPos(server, march);
        if (dest == null) return false; // a followed player not online this tick — hold and re-check next tick

        List<class_3222> marchers = liveMarchers(server, march);
        if (marchers.isEmpty()) return false;

        // Centroid of the marchers close to the one nearest the destination.
        class_243 centre = packCentre(marchers, dest);
        double teamToDest = horiz(centre, dest);
        // A player destination counts as reached only once it can be seen: by this bot for its own movement, by any
        // marcher for the team's arrival.
        class_3222 destPlayer = march.destination.isPlayer() ? findPlayer(server, march.destination.playerName()) : null;
        // With no player destination canReach is always true; otherwise this bot needs line of
        // sight to the player.
        boolean canReach = destPlayer == null || bot.method_6057(destPlayer);
        boolean teamCanReach = destPlayer == null;
        if (destPlayer != null) {
            for (class_3222 p : marchers) {
                if (p.method_6057(destPlayer)) {
                    teamCanReach = true;
                    break;
                }
            }
        }

        class_243 toDest = dest.method_1020(centre);
        double flat = Math.sqrt(toDest.field_1352 * toDest.field_1352 + toDest.field_1350 * toDest.field_1350);
        // When the pack is on top of the destination, +z is used as a fallback heading so there is
        // no division by zero.
        class_243 heading = flat < 0.001 ? new class_243(0, 0, 1) : new class_243(toDest.field_1352 / flat, 0, toDest.field_1350 / flat);
        float yaw = (float) Math.toDegrees(Math.atan2(-heading.field_1352, heading.field_1350));
        // Centred shapes arrive once enough bots sit in their slots around the destination; other shapes arrive by
        // centroid distance.
        boolean centred = FollowFormation.isCentred(march.formation);
        float shapeYaw = FollowFormation.worldAligned(march.formation) ? 0f : yaw;
        // Centred shapes arrive by the share of bots in their slots; other shapes arrive when the
        // pack centre is within arriveRadius.
        boolean arrived = centred ? formedUp(marchers, march, dest, shapeYaw) : teamToDest <= arriveRadius(march);
        if (arrived && teamCanReach) {
            march.arrived = true;
            for (class_3222 p : marchers) {
                String bn = p.method_5477().getString();
                BotCommands.stopMoving(server, bn);
                MarchTunneler t = DIGGERS.remove(key(bn));
                if (t != null) t.reset();
            }
            fireArrival(server, march);
            // A one-marcher march is treated as solo and removed; a team march stays in place,
            // marked arrived.
            if (march.order.size() == 1) SOLO.remove(key(march.order.get(0))); // done — release the solo march
            return true;
        }

        // The formation anchor runs ahead of the centroid, but never past the destination.
        double lead = Math.min(deepestSlot(march) + FORWARD_PULL, teamToDest);
        class_243 anchor = centre.method_1019(heading.method_1021(lead));

        int slot = slotOf(march, botName);
        // A live bot that is missing from the order list cannot be given a slot, so it is left to
        // other behaviour.
        if (slot < 0) return false;
        class_243 goal = march.formation == FollowFormation.Type.NONE ? dest
                : FollowFormation.slotWorld(march.formation, slot, march.order.size(), march.rowWidth,
                centred ? dest : anchor, centred ? shapeYaw : yaw);
        // Non-centred formations shrink toward the destination on the final approach.
        if (!centred && teamToDest < FORM_COLLAPSE_DIST) {
            // k is 1 at 10 blocks and falls linearly to 0 at the destination; at 5 blocks, each
            // slot offset is halved.
            double k = teamToDest / FORM_COLLAPSE_DIST;
            goal = new class_243(dest.field_1352 + (goal.field_1352 - dest.field_1352) * k,
                    goal.field_1351, dest.field_1350 + (goal.field_1350 - dest.field_1350) * k);
        }
        // The goal always takes the destination's height, so formation offsets act only in the
        // horizontal plane.
        goal = new class_243(goal.field_1352, dest.field_1351, goal.field_1350);

        // Outside the arrival radius, or without sight of the destination player, the tunneler may take over when the
        // bot is stuck; otherwise the bot chases its slot.
        double myDist = horiz(bot.method_73189(), dest);
        // Inside the arrival radius, with the destination in view, the tunneler is not called, so
        // a bot never digs into its final slot.
        if ((myDist > arriveRadius(march) || !canReach)
                && digger(bot, server).tick(dest, myDist)) return true;
        chase.accept(goal);
        // Sprint only while the pack is still far from the destination.
        bot.method_5728(teamToDest > FORWARD_PULL);
        return true;
    }

    /** The live march for a bot: its solo march if one runs; otherwise its team's march; else null. */
    private static March marchFor(String botName) {
        // A solo march takes priority over the bot's team march.
        March solo = SOLO.get(key(botName));
        if (solo != null) return solo;
        var team = TeamManager.getTeamForBot(botName);
        return team == null ? null : MARCHES.get(key(team.getName()));
    }

    /** True if this bot still holds an un-arrived march order. */
    public static boolean hasOrder(String botName) {
        if (MARCHES.isEmpty() && SOLO.isEmpty()) return false;
        March m = marchFor(botName);
        return m != null && !m.arrived;
    }

    /** The destination as a position: the fixed point, or the followed player's current position. null when the
     *  followed player is not online. */
    public static class_243 destinationPos(MinecraftServer server, March march) {
        if (!march.destination.isPlayer()) return march.destination.pos();
        class_3222 f = findPlayer(server, march.destination.playerName());
        return f == null ? null : f.method_73189();
    }

    private static List<class_3222> liveMarchers(MinecraftServer server, March march) {
        List<class_3222> out = new ArrayList<>(march.order.size());
        for (String name : march.order) {
            class_3222 p = findPlayer(server, name);
            if (p != null && p.method_5805()) out.add(p);
        }
        return out;
    }

    private static int slotOf(March march, String botName) {
        for (int i = 0; i < march.order.size(); i++) {
            if (march.order.get(i).equalsIgnoreCase(botName)) return i;
        }
        return -1;
    }

    private static class_3222 findPlayer(MinecraftServer server, String name) {
        // Exact-name lookup comes first; the scan of all players is a fallback for a
        // case-insensitive match.
        class_3222 p = server.method_3760().method_14566(name);
        if (p != null) return p;
        for (class_3222 candidate : server.method_3760().method_14571()) {
            if (candidate.method_5477().getString().equalsIgnoreCase(name)) return candidate;
        }
        return null;
    }

    /** Fire a march's arrival order. HOLD is silent. ATTACK sets every marching bot's attack target, skipping any bot
     *  allied with the target, and announces it to all players. */
    private static void fireArrival(MinecraftServer server, March march) {
        Arrival a = march.arrival;
        if (a == null || a.kind() == Arrival.Kind.HOLD) return;
        if (a.kind() == Arrival.Kind.ATTACK) {
            String target = a.target();
            for (String name : march.order) {
                // Bots allied with the target are skipped, while the rest still take the attack
                // order.
                if (TeamManager.isAlliedWithBot(name, target)) continue;
                BotManager.setAttackTarget(name, target);
            }
            server.method_3760().method_43514(
                    class_2561.method_43470("[TellaRix] Team §e" + march.teamName + "§r arrived — attacking §e" + target + "§r."), false);
        }
    }

    /** True once at least {@link #FORMED_FRACTION} of the marchers are within {@link #SLOT_TOLERANCE} of their
     *  formation slot around the destination. */
    private static boolean formedUp(List<class_3222> marchers, March march, class_243 dest, float yaw) {
        if (marchers.isEmpty()) return false;
        int inSlot = 0;
        for (class_3222 p : marchers) {
            int slot = slotOf(march, p.method_5477().getString());
            if (slot < 0) continue;
            class_243 want = FollowFormation.slotWorld(march.formation, slot, march.order.size(), march.rowWidth, dest, yaw);
            if (horiz(p.method_73189(), want) <= SLOT_TOLERANCE) inSlot++;
        }
        // At least ceil(80%) of the live bots must be in their slots, and never fewer than one.
        // Example: 7 marchers need 6.
        return inSlot >= Math.max(1, (int) Math.ceil(marchers.size() * FORMED_FRACTION));
    }

    private static double deepestSlot(March march) {
        double max = 0;
        // n is at least 1 so an empty order still checks slot 0.
        int n = Math.max(1, march.order.size());
        for (int i = 0; i < n; i++) max = Math.max(max, FollowFormation.localOffset(march.formation, i, n, march.rowWidth)[0]);
        return max;
    }


    private static MarchTunneler digger(class_3222 bot, MinecraftServer server) {
        String key = key(bot.method_5477().getString());
        MarchTunneler digger = DIGGERS.get(key);
        // If the entity for this name has changed, for example after a respawn, the old tunneler's
        // state is dropped and a new one is created.
        if (digger == null || !digger.isFor(bot)) {
            digger = new MarchTunneler(bot, server);
            DIGGERS.put(key, digger);
        }
        return digger;
    }


    /** Arrival radius: grows with the number of marchers, kept between {@link #SLOT_TOLERANCE} and
     *  {@link #ARRIVE_TEAM}. */
    private static double arriveRadius(March march) {
        // Example: 2 marchers give 2.2, 5 or more give the 4.0 cap, and 1 marcher gives the 1.6
        // floor.
        return Math.max(SLOT_TOLERANCE, Math.min(ARRIVE_TEAM, 1.0 + 0.6 * march.order.size()));
    }

    private static double horiz(class_243 a, class_243 b) {
        double dx = a.field_1352 - b.field_1352;
        double dz = a.field_1350 - b.field_1350;
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** Centroid of the marchers within {@link #PACK_SPREAD} of the marcher nearest the destination, so far-off
     *  stragglers do not drag the pack's reference point back. */
    private static class_243 packCentre(List<class_3222> marchers, class_243 dest) {
        class_3222 leader = null;
        double best = Double.POSITIVE_INFINITY;
        for (class_3222 p : marchers) {
            double d = horiz(p.method_73189(), dest);
            if (d < best) { best = d; leader = p; }
        }
        // Any non-empty list yields a leader, and the leader is always within its own spread, so n
        // is at least 1 below.
        if (leader == null) return dest;
        double x = 0, y = 0, z = 0;
        int n = 0;
        for (class_3222 p : marchers) {
            if (horiz(p.method_73189(), leader.method_73189()) > PACK_SPREAD) continue;
            x += p.method_23317(); y += p.method_23318(); z += p.method_23321(); n++;
        }
        return new class_243(x / n, y / n, z / n);
    }

    /** Drop marches whose team no longer exists, stopping them as {@link #stop} does. */
    public static void pruneDeadTeams() {
        // Keys are lower case, so team names are also compared without case below.
        for (String teamKey : new ArrayList<>(MARCHES.keySet())) if (!teamExists(teamKey)) stop(teamKey);
    }

    private static boolean teamExists(String teamKey) {
        if (TeamManager.get(teamKey) != null) return true;
        for (String tn : TeamManager.teamNames()) {
            if (tn.equalsIgnoreCase(teamKey)) return true;
        }
        return false;
    }
}
