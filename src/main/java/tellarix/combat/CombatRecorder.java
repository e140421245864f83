package tellarix.combat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.compat.McCompat;

/**
 * Records combat data. Captures per-tick position/pose/facing/health for the players and bots
 * near a "focus" player, plus discrete events (shield up/down, hits with their damage + critical
 * flag), including each player's {@code attackCharge} (the vanilla attack-strength ramp).
 *
 * <p>Output is a CSV per session, written on stop to {@code <run>/tellarix-recordings/combat-<t0>.csv}.
 * Recording stops on its own at {@link #MAX_ROWS} rows.
 */
public final class CombatRecorder {
    /**
     * Compared against squared distance below, so 48 becomes 2304 and no square root is taken.
     */
    private static final double FOCUS_RANGE = 48.0;
    private static final int MAX_ROWS = 400_000;
    private static final String HEADER =
            "tick,kind,name,isBot,x,y,z,yaw,pitch,health,blocking,sprinting,onGround,attackCharge,"
                    + "target,damage,crit,targetBlocking";

    /**
     * Every access goes through synchronized methods, so tick, command and hit calls never
     * interleave row writes.
     */
    private static volatile boolean recording = false;
    private static String focusName = null;
    private static int tick = 0;
    private static long startMillis = 0L;
    private static final List<String> rows = new ArrayList<>();
    private static final Map<String, Boolean> prevShieldHeld = new HashMap<>();

    private CombatRecorder() {
    }

    public static synchronized boolean isRecording() {
        return recording;
    }

    public static synchronized void start(String focus, long nowMillis) {
        recording = true;
        focusName = focus;
        tick = 0;
        startMillis = nowMillis;
        rows.clear();
        prevShieldHeld.clear();
        // The header is row 0, so stop treats a size of 1 or less as "nothing recorded".
        rows.add(HEADER);
    }

    /** Stops and writes the CSV; returns the file path ("ERROR: ..." on failure, null if no session or nothing recorded). */
    public static synchronized String stop(MinecraftServer server) {
        // A session that stopped itself at the cap still holds its rows until this writes them.
        if (!recording && rows.isEmpty()) {
            return null;
        }
        // Cleared before the write, so a failed write still ends the session and its rows are
        // dropped either way.
        recording = false;
        if (rows.size() <= 1) {
            rows.clear();
            return null;
        }
        try {
            Path dir = server.method_3831().resolve("tellarix-recordings");
            Files.createDirectories(dir);
            // The file name comes from the start time, so two sessions begun in the same
            // millisecond overwrite each other.
            Path file = dir.resolve("combat-" + startMillis + ".csv");
            Files.write(file, rows);
            rows.clear();
            return file.toString();
        } catch (IOException e) {
            rows.clear();
            return "ERROR: " + e.getMessage();
        }
    }

    /** Server-tick hook: snapshots near-focus entities + detects shield edges; stops at the cap. */
    public static synchronized void onServerTick(MinecraftServer server) {
        if (!recording) {
            return;
        }
        tick++;
        // If the focus player is offline, center stays null and every living player is recorded
        // unfiltered.
        class_3222 focus = focusName != null ? server.method_3760().method_14566(focusName) : null;
        class_243 center = focus != null ? focus.method_73189() : null;

        for (class_3222 p : server.method_3760().method_14571()) {
            if (!p.method_5805()) {
                continue;
            }
            boolean isFocus = p.method_5477().getString().equals(focusName);
            // The focus player is always recorded even with no center; others are kept only within
            // FOCUS_RANGE.
            if (center != null && !isFocus && p.method_73189().method_1025(center) > FOCUS_RANGE * FOCUS_RANGE) {
                continue;
            }
            recordState(p);
        }
        // The cap is checked after a whole tick is written, so the list can overshoot MAX_ROWS by
        // one tick's rows; the CSV is still only written by stop.
        if (rows.size() >= MAX_ROWS) {
            // stop recording once the cap is hit — bounded memory.
            recording = false;
        }
    }

    /** A landed hit, with its damage and critical flag. */
    public static synchronized void logHit(class_3222 attacker, class_3222 victim, float damage) {
        if (!recording) {
            return;
        }
        // Critical: airborne, falling, and not in water.
        boolean crit = !attacker.method_24828()
                && attacker.method_18798().field_1351 < 0.0
                && attacker.field_6017 > 0.0f
                && !attacker.method_5799();
        // Hits are logged even between ticks and carry the current tick number, so they share it
        // with that tick's STATE rows.
        rows.add(row("HIT", attacker, victim.method_5477().getString(), damage, crit, victim.method_6039()));
    }

    private static void recordState(class_3222 p) {
        String name = p.method_5477().getString();
        boolean shieldHeld = p.method_6115() && p.method_6030().method_31574(class_1802.field_8255); // SHIELD
        Boolean prev = prevShieldHeld.get(name);
        // The first sighting of a player only seeds the map, so no spurious SHIELD_UP is emitted
        // on the first tick they are seen.
        if (prev == null || prev != shieldHeld) {
            prevShieldHeld.put(name, shieldHeld);
            if (prev != null) {
                rows.add(row(shieldHeld ? "SHIELD_UP" : "SHIELD_DOWN", p, "", 0f, false, false));
            }
        }
        // Shield edge rows come before the STATE row of the same tick.
        rows.add(row("STATE", p, "", 0f, false, false));
    }

    // tick,kind,name,isBot,x,y,z,yaw,pitch,health,blocking,sprinting,onGround,attackCharge,target,damage,crit,targetBlocking
    private static String row(String kind, class_3222 p, String target, float damage, boolean crit, boolean targetBlocking) {
        boolean isBot = McCompat.tags(p).contains("tellarix");
        boolean isEvent = !kind.equals("STATE");
        boolean isHit = kind.equals("HIT");
        return String.join(",",
                Integer.toString(tick),
                kind,
                csv(p.method_5477().getString()),
                Boolean.toString(isBot),
                num(p.method_23317()), num(p.method_23318()), num(p.method_23321()),
                num(p.method_36454()), num(p.method_36455()),
                num(p.method_6032()), // health
                Boolean.toString(p.method_6039()),       // blocking
                Boolean.toString(p.method_5624()),       // sprinting
                Boolean.toString(p.method_24828()),      // onGround
                num(p.method_7261(0.0f)), // attackCharge 0..1
                csv(target),
                isHit ? num(damage) : "",
                isHit ? Boolean.toString(crit) : "",
                isEvent && isHit ? Boolean.toString(targetBlocking) : "");
    }

    private static String num(double v) {
        return String.format(Locale.ROOT, "%.3f", v);
    }

    private static String csv(String s) {
        // Commas are replaced rather than quoted so every row splits into exactly the header's
        // columns.
        return s == null ? "" : s.replace(",", "_");
    }
}
