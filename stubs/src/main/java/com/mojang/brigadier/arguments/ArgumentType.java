/* Stand-in for com.mojang.brigadier.arguments.ArgumentType of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.brigadier.arguments;

import java.util.concurrent.CompletableFuture;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.*;
import com.mojang.brigadier.context.*;
import com.mojang.brigadier.exceptions.*;
import com.mojang.brigadier.suggestion.*;

public interface ArgumentType<T> {
    default <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> a0, SuggestionsBuilder a1) { return null; }
    T parse(StringReader a0) throws CommandSyntaxException;
}
