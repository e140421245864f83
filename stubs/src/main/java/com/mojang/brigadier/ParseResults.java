/* Stand-in for com.mojang.brigadier.ParseResults of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.brigadier;


public class ParseResults<S> {
    protected ParseResults() { }
}
