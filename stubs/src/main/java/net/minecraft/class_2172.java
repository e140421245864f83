/* Stand-in for CommandSource of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.CompletableFuture;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.suggestion.*;

public interface class_2172 {
    public static CompletableFuture<Suggestions> method_9253(String[] a0, SuggestionsBuilder a1) { return null; }
    default Collection<String> method_9262() { return null; }
    public static CompletableFuture<Suggestions> method_9265(Iterable<String> a0, SuggestionsBuilder a1) { return null; }
}
