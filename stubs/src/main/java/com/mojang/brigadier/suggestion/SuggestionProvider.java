/* Stand-in for com.mojang.brigadier.suggestion.SuggestionProvider of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.brigadier.suggestion;

import java.util.concurrent.CompletableFuture;
import com.mojang.brigadier.context.*;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface SuggestionProvider<S> {
    CompletableFuture<Suggestions> getSuggestions(CommandContext<S> a0, SuggestionsBuilder a1) throws CommandSyntaxException;
}
