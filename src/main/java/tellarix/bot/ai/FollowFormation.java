package tellarix.bot.ai;

import net.minecraft.class_243;

/**
 * Formation geometry for following a leader.
 *
 * <p>Pure math: given a follower's slot index {@code i} (0-based), a total
 * count {@code n}, the leader's position, and the leader's heading, return
 * the WORLD-space point that slot should stand on.
 *
 * <p>Every slot offset is defined in a LOCAL frame (x = back along the
 * leader's facing, y = right), then rotated into the world by the leader's
 * yaw via {@link #slotWorld}.
 *
 * <p>The shapes fall into two families:
 * <ul>
 *   <li><b>Forward-march</b> (column / line / rows / triangle / grid) —
 *       extending BACK or SIDEWAYS from the leader.</li>
 *   <li><b>Centred-on-leader</b> (square / circle / hexagon / wall) — laid out
 *       around the leader's position.</li>
 * </ul>
 */
public final class FollowFormation {

    /** Slots are two blocks apart. */
    private static final double SPACING = 2.0;

    /** Default formation size when none is given. */
    public static final int DEFAULT_SIZE = 6;

    public enum Type {
        NONE,        // no formation
        COLUMN,      // a single file (deep marching column)
        LINE,        // abreast, one step behind the leader
        ROWS,        // fixed-width rows
        TRIANGLE,    // a wedge that widens by one slot per row
        GRID,        // same layout as ROWS
        SQUARE,      // nested square rings centred on the leader
        CIRCLE,      // rings centred on the leader
        HEXAGON,     // greedy hex honeycomb centred on the leader
        WALL         // dense block of rows (shield wall)
    }

    private FollowFormation() {}

    public static boolean isCentred(Type t) {
        return t == Type.SQUARE || t == Type.CIRCLE
            || t == Type.HEXAGON || t == Type.WALL;
    }

    /** Centred shapes treated as world-aligned. WALL is centred but stays
     *  leader-relative. */
    public static boolean worldAligned(Type t) {
        return t == Type.SQUARE || t == Type.CIRCLE || t == Type.HEXAGON;
    }

    /**
     * Parse a user-typed formation name. Accepts the obvious synonyms and is
     * lenient about case.
     *
     * @return the formation, or {@link Type#NONE} for null or an unknown name.
     */
    public static Type fromString(String s) {
        if (s == null) return Type.NONE;
        return switch (s.toLowerCase()) {
            case "column", "col", "file", "vertical", "line-vertical" -> Type.COLUMN;
            case "line", "abreast", "horizontal"                       -> Type.LINE;
            case "rows", "row"                                          -> Type.ROWS;
            case "triangle", "wedge", "v", "arrow"                      -> Type.TRIANGLE;
            case "grid"                                                 -> Type.GRID;
            case "square", "box"                                        -> Type.SQUARE;
            case "circle", "ring", "round", "surround"                  -> Type.CIRCLE;
            case "hexagon", "hex", "hexagonal"                          -> Type.HEXAGON;
            case "wall", "shieldwall", "shield_wall", "phalanx"         -> Type.WALL;
            default                                                     -> Type.NONE;
        };
    }

    /** The selectable formation names (excludes none). */
    public static String[] names() {
        return new String[] { "column", "line", "rows", "triangle", "grid", "square", "circle", "hexagon", "wall" };
    }

    /**
     * World-space position for follower slot {@code i} of {@code n}, in a
     * formation of {@code type} anchored on {@code leaderPos} and facing
     * {@code leaderYawDeg}. NONE collapses to the leader. {@code rowWidth} is
     * the row width for ROWS/GRID and the size for SQUARE/CIRCLE/WALL;
     * {@code <= 0} = the per-shape default (see localOffset).
     */
    public static class_243 slotWorld(Type type, int i, int n, int rowWidth, class_243 leaderPos, float leaderYawDeg) {
        if (type == Type.NONE) return leaderPos;
        // n is clamped to at least 1 so that the shapes which divide by n or use n - 1 stay
        // defined.
        double[] off = localOffset(type, i, Math.max(1, n), rowWidth);
        double back = off[0];
        double side = off[1];
        double yaw = Math.toRadians(leaderYawDeg);
        // Vanilla facing math:
        //   fwd = (-sin yaw, cos yaw), right = (-cos yaw, -sin yaw).
        double fx = -Math.sin(yaw), fz =  Math.cos(yaw);
        double rx = -Math.cos(yaw), rz = -Math.sin(yaw);
        double x = leaderPos.field_1352 - fx * back + rx * side;
        double z = leaderPos.field_1350 - fz * back + rz * side;
        // Height is taken from the leader; slots are not adjusted to the terrain.
        return new class_243(x, leaderPos.field_1351, z);
    }

    // ---------------------------------------------------------------- offsets

    /**
     * Local-frame offset for slot {@code i} of {@code n}: x = blocks BACK from
     * the leader (positive = trailing), y = blocks RIGHT of the leader's lane
     * (negative = left).
     *
     * @param rowWidth ROWS/GRID row width, SQUARE/CIRCLE/WALL size;
     *                 {@code <= 0} = per-shape default.
     */
    public static double[] localOffset(Type type, int i, int n, int rowWidth) {
        double s = SPACING;
        // Only ROWS and GRID use w; the centred shapes read rowWidth through size(), whose default
        // is 6 instead of 3.
        int w = rowWidth > 0 ? rowWidth : DEFAULT_ROW_WIDTH;
        return switch (type) {
            case COLUMN -> new double[] { (i + 1) * s, 0.0 };   // one file: 1st right behind, then 2,3,4…
            case LINE   -> new double[] { s, (i - (n - 1) / 2.0) * s };  // abreast, centred on the lane
            case ROWS, GRID -> {
                // The number of rows is rounded up; for example, n = 7 with w = 3 gives 3 rows,
                // and the last row holds 1 slot, which is centred.
                int rows      = (n + w - 1) / w;
                int r         = i / w;
                int col       = i % w;
                int width     = Math.min(w, n - r * w);
                // Row 0 is rows × s back, and the last row is s behind the leader.
                double back   = (rows - r) * s;                          // first row furthest back
                yield new double[] { back, (col - (width - 1) / 2.0) * s };
            }
            case TRIANGLE -> {
                // Triangular numbers: row r holds r+1 slots.
                int r = 0, start = 0;
                // Finds the row containing i; for example, i = 4 falls in row 2 (start 3), at
                // position 1 of 3, which is the centre.
                while (start + (r + 1) <= i) { start += (r + 1); r++; }
                int posInRow = i - start;
                int width    = r + 1;
                yield new double[] { (r + 1) * s, (posInRow - (width - 1) / 2.0) * s };
            }
            case SQUARE -> squareOffset(i, size(rowWidth), s);
            case CIRCLE -> circleOffset(i, size(rowWidth), s);
            case HEXAGON -> hexOffset(i, s);
            case WALL -> {
                int wide = size(rowWidth);                               // slots per row
                int r    = i / wide;                                     // row (0 = at the leader)
                int col  = i % wide;
                int width = Math.min(wide, n - r * wide);                // last row may be partial
                // Row 0 sits level with the leader, so a slot in it can overlap the leader's
                // position when the row width is odd.
                yield new double[] { r * s, (col - (width - 1) / 2.0) * s };
            }
            default -> new double[] { 0.0, 0.0 };
        };
    }

    /** Default row width for ROWS / GRID. */
    public static final int DEFAULT_ROW_WIDTH = 3;

    /** Size for SQUARE/CIRCLE/WALL; falls back to DEFAULT_SIZE. */
    private static int size(int rowWidth) { return rowWidth > 0 ? rowWidth : DEFAULT_SIZE; }

    /** Nested square rings in an n×n square centred on the leader, outermost
     *  ring first; each inner ring holds 8 fewer cells. Counts the perimeter
     *  slots of every ring to route a global slot index {@code i} to its
     *  (ring, position). Returns the leader-relative {back,right}. */
    private static double[] squareOffset(int i, int n, double s) {
        int side = Math.max(1, n);
        int idx = 0;
        for (int ring = 0; ring * 2 < side; ring++) {
            int sz = side - 2 * ring;                         // this ring's side length
            // A 1×1 ring is the single centre cell; for example, side 6 gives rings of 20, 12 and
            // 4 cells, 36 in total.
            int cnt = (sz <= 1) ? 1 : 4 * sz - 4;            // perimeter of a sz×sz ring
            if (i < idx + cnt) {
                int local = i - idx;
                // Walk the ring clockwise starting at its top-left corner.
                int bx; // col index in the full square
                int by; // row index (0 = top)
                if (sz <= 1) { bx = ring; by = ring; }
                else if (local < sz)                 { bx = ring + local;          by = ring; }            // top edge L→R
                else if (local < sz + (sz - 1))      { bx = ring + sz - 1;         by = ring + 1 + (local - sz); } // right edge down (skip corner)
                else if (local < sz + 2 * (sz - 1))  { int t = local - (sz + sz - 1); bx = ring + sz - 2 - t; by = ring + sz - 1; } // bottom edge R→L (skip corner)
                else                                 { int t = local - (sz + 2 * (sz - 1)); bx = ring;      by = ring + sz - 2 - t; } // left edge up
                double x = (by - (side - 1) / 2.0) * s;        // row → back/forward axis
                double y = (bx - (side - 1) / 2.0) * s;        // col → right axis
                return new double[] { x, y };
            }
            idx += cnt;
        }
        // A slot beyond all rings collapses onto the leader.
        return new double[] { 0, 0 };
    }

    /** Concentric rings centred on the leader, outermost first; the outer
     *  radius is (n−1)·s/2 and each ring further in is s smaller. */
    private static double[] circleOffset(int i, int n, double s) {
        // Each ring holds as many slots as fit about s apart around it.
        double radius = Math.max(1, n - 1) * s / 2.0;
        int seen = 0;
        for (; radius > 0.5; radius -= s) {
            int ringCount = Math.max(1, (int) Math.floor(2 * Math.PI * radius / s));
            if (i < seen + ringCount) {
                int pos = i - seen;                    // 0..ringCount-1 around this ring
                double a = 2 * Math.PI * pos / ringCount;
                return new double[] { Math.cos(a) * radius, Math.sin(a) * radius };
            }
            seen += ringCount;
        }
        // Slots beyond the innermost ring, radius 0.5 or less, collapse onto the leader.
        return new double[] { 0, 0 };
    }

    /** Tight greedy hex honeycomb centred on the leader. Ring 0 = the centre;
     *  ring R is the 6R cells of the neighbouring ring walked edge by edge
     *  (n=7 is centre + a full ring 1). */
    private static double[] hexOffset(int i, double s) {
        if (i == 0) return new double[] { 0, 0 };
        int idx = i - 1;                                  // subtract the centre slot
        int seen = 0;
        // The ring loop is bounded at 63; any index beyond it collapses onto the leader.
        for (int r = 1; r < 64; r++) {
            int cnt = 6 * r;
            if (idx < seen + cnt) {
                int pos = idx - seen;
                // Ring r: six corners at radius r·s, 60° apart; cells are
                // spaced evenly along each edge between consecutive corners.
                int vi = pos / r, step = pos % r;
                double rad = r * s;
                double a0 = Math.toRadians(60 * vi), a1 = Math.toRadians(60 * (vi + 1));
                double x0 = Math.cos(a0) * rad, z0 = Math.sin(a0) * rad;
                double x1 = Math.cos(a1) * rad, z1 = Math.sin(a1) * rad;
                double t = (double) step / r;
                // The centred shapes return offsets that are still rotated by the leader's yaw in
                // slotWorld.
                return new double[] { x0 + (x1 - x0) * t, z0 + (z1 - z0) * t };
            }
            seen += cnt;
        }
        return new double[] { 0, 0 };
    }

    // ------------------------------------------------------------- centre hold

    /**
     * Shapes whose CENTRE cell belongs to the leader, so no follower is
     * assigned to it while the leader holds it.
     */
    public static boolean reservesCentre(Type t) {
        return t == Type.HEXAGON;
    }

    /**
     * Reserve-aware slot: when {@code centreTaken} and this shape reserves its
     * centre cell, shift the ring out — follower {@code i} of {@code n} owns the
     * {@code i+1}-th cell. The leader keeps the centre and everyone else the
     * {@code n} cells around it. With the centre free this is just
     * {@link #slotWorld}.
     */
    public static class_243 slotWorld(Type type, int i, int n, int rowWidth, class_243 leaderPos,
                                      float leaderYawDeg, boolean centreTaken) {
        boolean shift = centreTaken && reservesCentre(type);
        // The count also grows by one, so shapes that depend on n keep the same layout once the
        // centre is skipped.
        return slotWorld(type, shift ? i + 1 : i, shift ? n + 1 : n, rowWidth, leaderPos, leaderYawDeg);
    }
}
