/* Stand-in for IndexedIterable<T> (implied: return of Registry.method_40295) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;

public interface class_2359<T> extends Iterable<T> {
    default Iterator<T> iterator() { return null; }
    default int method_10206(T a0) { return 0; }
}
