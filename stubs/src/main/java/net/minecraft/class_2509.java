/* Stand-in for NbtOps of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.*;

public class class_2509 implements DynamicOps<class_2520> {
    public static class_2509 field_11560 = null;
    protected class_2509() { }
}
