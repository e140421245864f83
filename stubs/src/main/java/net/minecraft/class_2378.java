/* Stand-in for Registry<T> of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;

public interface class_2378<T> extends Iterable<T> {
    default Iterator<T> iterator() { return null; }
    default class_2960 method_10221(T a0) { return null; }
    default Optional<class_6880.class_6883<T>> method_40265(int a0) { return null; }
    default class_2359<class_6880<T>> method_40295() { return null; }
    default class_6880<T> method_47983(T a0) { return null; }
    default T method_63535(class_2960 a0) { return null; }
}
