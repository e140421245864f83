/* Stand-in for CommandSource of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.concurrent.CompletableFuture;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

/** A command source as tab completion sees it; the statics suggest the candidates matching what is typed. */
public interface class_2172 {
    /** Suggests each candidate that starts with the typed word (ignoring case). */
    public static CompletableFuture<Suggestions> method_9253(String[] a0, SuggestionsBuilder a1) {
        return method_9265(Arrays.asList(a0), a1);
    }

    /** Names of the players online. */
    Collection<String> method_9262();

    /** Suggests each candidate that starts with the typed word (ignoring case). */
    public static CompletableFuture<Suggestions> method_9265(Iterable<String> a0, SuggestionsBuilder a1) {
        String typed = a1.getRemainingLowerCase();
        for (String candidate : a0) {
            // Prefix match only; the game also matches the typed text after an underscore.
            if (candidate.toLowerCase(Locale.ROOT).startsWith(typed)) a1.suggest(candidate);
        }
        return a1.buildFuture();
    }
}
