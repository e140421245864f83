/* Stand-in for RegistryWrapper of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.*;

public interface class_7225 {
    public static interface class_7226<T> extends class_7225 {
        default class_6880.class_6883<T> method_46747(class_5321<T> a0) { return null; }
    }
    public static interface class_7874 {
        default <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> a0) { return null; }
        default <E> class_7225.class_7226<E> method_46762(class_5321<? extends class_2378<? extends E>> a0) { return null; }
        default <V> class_6903<V> method_57093(DynamicOps<V> a0) { return null; }
    }
}
