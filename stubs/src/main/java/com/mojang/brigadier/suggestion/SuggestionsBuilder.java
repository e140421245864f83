/* Stand-in for com.mojang.brigadier.suggestion.SuggestionsBuilder of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.brigadier.suggestion;

import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    public CompletableFuture<Suggestions> buildFuture() { return null; }
    public String getInput() { return null; }
    public int getStart() { return 0; }
    public SuggestionsBuilder suggest(String a0) { return null; }
    protected SuggestionsBuilder() { }
}
