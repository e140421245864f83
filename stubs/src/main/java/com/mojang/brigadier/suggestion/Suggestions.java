/* Stand-in for com.mojang.brigadier.suggestion.Suggestions of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.brigadier.suggestion;

import java.util.concurrent.CompletableFuture;

public class Suggestions {
    public static CompletableFuture<Suggestions> empty() { return null; }
    protected Suggestions() { }
}
