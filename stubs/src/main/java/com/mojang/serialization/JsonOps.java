/* Stand-in for com.mojang.serialization.JsonOps of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.serialization;

import com.google.gson.JsonElement;

public class JsonOps implements DynamicOps<JsonElement> {
    public static JsonOps INSTANCE = null;
    protected JsonOps() { }
}
