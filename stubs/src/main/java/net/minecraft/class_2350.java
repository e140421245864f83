/* Stand-in for Direction of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;

public enum class_2350 {
    field_11034, field_11039, field_11035, field_11036, field_11043;
    public float method_10144() { return 0F; }
    public int method_10148() { return 0; }
    public class_2350 method_10153() { return null; }
    public int method_10165() { return 0; }
    public static enum class_2353 implements Iterable<class_2350> {
        field_11062;
        public Iterator<class_2350> iterator() { return null; }
    }
}
