/* Stand-in for RegistryOps<T> of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.*;

public class class_6903<T> implements DynamicOps<T> {
    public static <T> class_6903<T> method_46632(DynamicOps<T> a0, class_7225.class_7874 a1) { return null; }
    protected class_6903() { }
}
