/* Stand-in for com.mojang.serialization.DynamicOps of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.serialization;


public interface DynamicOps<T> {
}
