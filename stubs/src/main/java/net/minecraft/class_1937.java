/* Stand-in for World of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;
import net.minecraft.server.MinecraftServer;

/**
 * A level: block states in a map over a flat ground (every block at or below y = 63 is stone
 * unless set otherwise, air above), the block entities of the blocks that carry one, and the
 * entities in it. {@link #tick} advances the game time and ticks the entities.
 */
public abstract class class_1937 implements class_1922 {
    public static final class_5321<class_1937> field_25179 = key("overworld");
    public static final class_5321<class_1937> field_25180 = key("the_nether");
    public static final class_5321<class_1937> field_25181 = key("the_end");

    /** The highest y of the flat ground. */
    private static final int GROUND_TOP_Y = 63;

    private final MinecraftServer server;
    private final class_5321<class_1937> registryKey;
    /** Blocks that differ from the flat ground, keyed by immutable positions. */
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private final List<class_1297> entities = new ArrayList<>();
    private long time;

    protected class_1937(MinecraftServer server, class_5321<class_1937> registryKey) {
        this.server = server;
        this.registryKey = registryKey;
    }

    private static class_5321<class_1937> key(String path) {
        return class_5321.method_29179(class_7924.field_41223, class_2960.method_60656(path));
    }

    public class_5321<class_1937> method_27983() { return registryKey; }
    public MinecraftServer method_8503() { return server; }
    public class_5455 method_30349() { return server.method_30611(); }
    /** Stand-in worlds all live on the server. */
    public boolean method_8608() { return false; }
    /** Game time in ticks, advanced by {@link #tick}. */
    public long method_75260() { return time; }

    // ── blocks ───────────────────────────────────────────────────────────────

    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        if (state != null) return state;
        return (pos.method_10264() <= GROUND_TOP_Y ? class_2246.field_10340 : class_2246.field_10124).method_9564();
    }

    public class_3610 method_8316(class_2338 pos) { return method_8320(pos).method_26227(); }

    /** getTopYInclusive: the highest y a block can be at (the game's 319 in every stand-in level). */
    public int method_31600() { return 319; }

    /**
     * Sets the block at {@code pos}. The block entity of the old block goes with it, and a block
     * that carries one gets a fresh block entity. Returns whether anything changed.
     */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        class_2338 key = pos.method_10062();
        if (method_8320(key) == state) return false;
        // No neighbour updates or block callbacks run here, unlike the game's setBlockState.
        blocks.put(key, state);
        blockEntities.remove(key);
        if (state.method_26204() instanceof class_2343 provider) blockEntities.put(key, provider.method_10123(key, state));
        return true;
    }

    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }

    /**
     * Breaks the block at {@code pos} into air. With {@code drop}, a container's contents and the
     * block's item fall as item entities (a shulker box falls as one item holding its contents).
     * Air cannot be broken.
     */
    public boolean method_8651(class_2338 pos, boolean drop, class_1297 breaker) {
        class_2680 state = method_8320(pos);
        if (state.method_26215()) return false;
        if (drop && method_8321(pos) instanceof class_2627 box) {
            // A shulker box keeps what it holds: it drops as one box item carrying the contents.
            List<class_1799> contents = new ArrayList<>();
            for (int i = 0; i < box.method_5439(); i++) contents.add(box.method_5438(i));
            class_1799 item = new class_1799(state.method_26204().method_8389());
            item.method_57379(class_9334.field_49622, class_9288.method_57493(contents));
            class_2248.method_9577(this, pos, item);
        } else if (drop) {
            if (method_8321(pos) instanceof class_1263 container) {
                for (int i = 0; i < container.method_5439(); i++) class_2248.method_9577(this, pos, container.method_5438(i));
            }
            class_1792 item = state.method_26204().method_8389();
            if (item != null) class_2248.method_9577(this, pos, new class_1799(item));
        }
        // Always leaves air; the game leaves the fluid of a waterlogged block behind.
        return method_8501(pos, class_2246.field_10124.method_9564());
    }

    /**
     * Walks the blocks along the segment from the context's start to its end and returns the first
     * block whose collision shape is not empty (the shape type and fluid handling the project asks
     * for), with the face the ray entered it through; a miss carries the end point.
     */
    public class_3965 method_17742(class_3959 ctx) {
        class_243 from = ctx.start;
        class_243 to = ctx.end;
        double dx = to.field_1352 - from.field_1352, dy = to.field_1351 - from.field_1351, dz = to.field_1350 - from.field_1350;
        int x = (int) Math.floor(from.field_1352), y = (int) Math.floor(from.field_1351), z = (int) Math.floor(from.field_1350);
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        // t runs from 0 (start) to 1 (end); tMax is the t at which the ray crosses the next
        // boundary on that axis, tDelta the t one whole block takes.
        double tDeltaX = stepX == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dx);
        double tDeltaY = stepY == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dy);
        double tDeltaZ = stepZ == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dz);
        double tMaxX = stepX > 0 ? (x + 1 - from.field_1352) * tDeltaX : stepX < 0 ? (from.field_1352 - x) * tDeltaX : Double.POSITIVE_INFINITY;
        double tMaxY = stepY > 0 ? (y + 1 - from.field_1351) * tDeltaY : stepY < 0 ? (from.field_1351 - y) * tDeltaY : Double.POSITIVE_INFINITY;
        double tMaxZ = stepZ > 0 ? (z + 1 - from.field_1350) * tDeltaZ : stepZ < 0 ? (from.field_1350 - z) * tDeltaZ : Double.POSITIVE_INFINITY;
        class_2350 travel = facing(dx, dy, dz);
        // A ray that starts inside a block hits it on the face it is heading away from.
        class_2350 side = travel.method_10153();
        double t = 0.0;
        while (true) {
            class_2338 pos = new class_2338(x, y, z);
            // Any non-empty collision shape counts as a hit at the cell boundary, and the
            // context's shape and fluid settings are not read; the game traces the chosen shape
            // itself.
            if (!method_8320(pos).method_26220(this, pos).method_1110()) {
                return new class_3965(from.method_1031(dx * t, dy * t, dz * t), side, pos, t == 0.0);
            }
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                if (tMaxX > 1.0) break;
                t = tMaxX; x += stepX; tMaxX += tDeltaX;
                side = stepX > 0 ? class_2350.field_11039 : class_2350.field_11034;
            } else if (tMaxY <= tMaxZ) {
                if (tMaxY > 1.0) break;
                t = tMaxY; y += stepY; tMaxY += tDeltaY;
                side = stepY > 0 ? class_2350.field_11033 : class_2350.field_11036;
            } else {
                if (tMaxZ > 1.0) break;
                t = tMaxZ; z += stepZ; tMaxZ += tDeltaZ;
                side = stepZ > 0 ? class_2350.field_11043 : class_2350.field_11035;
            }
        }
        return class_3965.method_17778(to, travel, class_2338.method_49638(to));
    }

    /** The face whose direction is closest to (dx, dy, dz). */
    private static class_2350 facing(double dx, double dy, double dz) {
        class_2350 best = class_2350.field_11043;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (class_2350 d : class_2350.values()) {
            double dot = d.method_10148() * dx + d.method_10164() * dy + d.method_10165() * dz;
            if (dot > bestDot) { bestDot = dot; best = d; }
        }
        return best;
    }

    // ── entities ─────────────────────────────────────────────────────────────

    /** Adds an entity to this world (it then ticks with the world); false if it is already here. */
    public boolean method_8649(class_1297 entity) {
        if (entities.contains(entity)) return false;
        entity.field_6002 = this;
        entities.add(entity);
        return true;
    }

    /** Takes an entity out of this world (it was removed, died for good, or left the game). */
    public void removeEntity(class_1297 entity) { entities.remove(entity); }

    /** Every entity in this world, players included. */
    public Iterable<class_1297> method_27909() { return Collections.unmodifiableList(entities); }

    /** One game tick: time advances and every entity in the world ticks once. */
    public void tick() {
        time++;
        // A copy, because ticking entities spawn and remove entities.
        for (class_1297 e : new ArrayList<>(entities)) {
            if (e.field_6002 == this && entities.contains(e)) e.method_5773();
        }
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities) {
            if (!type.isInstance(e) || !e.method_5829().method_994(box)) continue;
            T t = type.cast(e);
            if (predicate.test(t)) out.add(t);
        }
        return out;
    }

    /** Entities of a type inside the box, spectators left out. */
    public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
        return method_8390(type, box, e -> !(e instanceof class_3222 p && p.method_7325()));
    }

    public List<class_3222> method_18456() {
        List<class_3222> out = new ArrayList<>();
        for (class_1297 e : entities) if (e instanceof class_3222 p) out.add(p);
        return out;
    }

    /**
     * getClosestPlayer(x, y, z, maxDistance, predicate): the nearest player within
     * {@code maxDistance} of the point that passes the predicate; null if there is none.
     */
    public class_1657 method_8604(double x, double y, double z, double maxDistance, Predicate<class_1297> predicate) {
        class_3222 best = null;
        // A negative maxDistance still limits by its square here; the game treats a negative
        // distance as no limit.
        double bestSq = maxDistance * maxDistance;
        class_243 at = new class_243(x, y, z);
        for (class_3222 p : method_18456()) {
            if (!predicate.test(p)) continue;
            double sq = p.method_73189().method_1025(at);
            if (sq < bestSq) { bestSq = sq; best = p; }
        }
        return best;
    }

    /** Sounds only reach clients; the stand-in has none. */
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) { }
}
