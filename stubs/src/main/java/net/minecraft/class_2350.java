/* Stand-in for Direction of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;

/** The six block faces: down, up, north (-z), south (+z), west (-x), east (+x). */
public enum class_2350 {
    field_11033(0, -1, 0, -1),
    field_11036(0, 1, 0, -1),
    field_11043(0, 0, -1, 2),
    field_11035(0, 0, 1, 0),
    field_11039(-1, 0, 0, 1),
    field_11034(1, 0, 0, 3);

    private final int offX;
    private final int offY;
    private final int offZ;
    /** Quarter turns of yaw this face points to (south 0, west 1, north 2, east 3); -1 for up and down. */
    private final int horizontal;

    class_2350(int offX, int offY, int offZ, int horizontal) {
        this.offX = offX;
        this.offY = offY;
        this.offZ = offZ;
        this.horizontal = horizontal;
    }

    public int method_10148() { return offX; }
    public int method_10164() { return offY; }
    public int method_10165() { return offZ; }

    /** The yaw in degrees that looks along this face (0 for up and down, which have no yaw). */
    public float method_10144() { return horizontal < 0 ? 0F : horizontal * 90F; }

    public class_2350 method_10153() {
        return switch (this) {
            case field_11033 -> field_11036;
            case field_11036 -> field_11033;
            case field_11043 -> field_11035;
            case field_11035 -> field_11043;
            case field_11039 -> field_11034;
            case field_11034 -> field_11039;
        };
    }

    public static enum class_2353 implements Iterable<class_2350> {
        /** The four horizontal faces, clockwise from north. */
        field_11062(field_11043, field_11034, field_11035, field_11039);

        private final List<class_2350> faces;

        class_2353(class_2350... faces) { this.faces = List.of(faces); }

        public Iterator<class_2350> iterator() { return faces.iterator(); }
    }
}
