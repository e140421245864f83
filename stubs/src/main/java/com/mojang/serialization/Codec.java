/* Stand-in for com.mojang.serialization.Codec of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.serialization;


public interface Codec<A> {
    default <T> DataResult<T> encodeStart(DynamicOps<T> a0, A a1) { return null; }
    default <T> DataResult<A> parse(DynamicOps<T> a0, T a1) { return null; }
}
