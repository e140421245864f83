/* Stand-in for EntitySelectorReader of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.CompletableFuture;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.*;
import com.mojang.brigadier.suggestion.*;

public class class_2303 {
    public class_2300 method_9882() { return null; }
    public CompletableFuture<Suggestions> method_9908(SuggestionsBuilder a0, Consumer<SuggestionsBuilder> a1) { return null; }
    public class_2303(StringReader a0, boolean a1) { }
    protected class_2303() { }
}
