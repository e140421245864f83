/* Stand-in for com.mojang.brigadier.Message of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.brigadier;


public interface Message {
    String getString();
}
