/* Stand-in for EntitySelectorReader of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.CompletableFuture;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

/** Reads a selector ({@code @p}, {@code @a[limit=2,tag=x]}, …) or a player name into a {@link class_2300}. */
public class class_2303 {
    private static final String TYPES = "parse";
    private static final String[] SELECTORS = {"@p", "@a", "@r", "@s", "@e"};

    private final StringReader reader;
    private final boolean atAllowed;

    public class_2303(StringReader a0, boolean a1) {
        this.reader = a0;
        this.atAllowed = a1;
    }

    public class_2300 method_9882() throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != '@') {
            String name = reader.readUnquotedString();
            if (name.isEmpty()) throw reader.error("Invalid name or UUID");
            return new class_2300('\0', 1, name, List.of());
        }
        if (!atAllowed) throw reader.error("Selector not allowed");
        reader.skip();
        if (!reader.canRead()) throw reader.error("Missing selector type");
        char type = reader.peek();
        // Only the five letters @p, @a, @r, @s and @e pass this check, each of them being a
        // character of TYPES; Minecraft also accepts @n, which this stub rejects as unknown.
        if (TYPES.indexOf(type) < 0) throw reader.error("Unknown selector type '@" + type + "'");
        reader.skip();
        int limit = type == 'p' || type == 'r' || type == 's' ? 1 : Integer.MAX_VALUE;
        String name = null;
        List<String> tags = new ArrayList<>();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            while (reader.canRead() && reader.peek() != ']') {
                reader.skipWhitespace();
                int optionStart = reader.getCursor();
                String option = reader.readUnquotedString();
                reader.skipWhitespace();
                if (!reader.canRead() || reader.read() != '=') throw reader.error("Expected value for option '" + option + "'");
                reader.skipWhitespace();
                // Only limit, name and tag are read here; Minecraft also takes options such as
                // distance, type and sort, which this stub fails as unknown options.
                switch (option) {
                    case "limit" -> {
                        limit = reader.readInt();
                        if (limit < 1) throw reader.error("Limit must be at least 1");
                    }
                    case "name" -> name = reader.readString();
                    case "tag" -> {
                        boolean without = reader.canRead() && reader.peek() == '!';
                        if (without) reader.skip();
                        tags.add((without ? "!" : "") + reader.readUnquotedString());
                    }
                    default -> {
                        reader.setCursor(optionStart);
                        throw reader.error("Unknown option '" + option + "'");
                    }
                }
                reader.skipWhitespace();
                if (reader.canRead() && reader.peek() == ',') reader.skip();
            }
            if (!reader.canRead()) throw reader.error("Expected end of options");
            reader.skip(); // ']'
        }
        return new class_2300(type, limit, name, tags);
    }

    /**
     * Suggests the selector letters matching what is typed, then lets the caller add its own
     * candidates (names) to the same builder.
     */
    public CompletableFuture<Suggestions> method_9908(SuggestionsBuilder a0, Consumer<SuggestionsBuilder> a1) {
        if (atAllowed) {
            for (String selector : SELECTORS) {
                if (selector.startsWith(a0.getRemaining())) a0.suggest(selector);
            }
        }
        a1.accept(a0);
        return a0.buildFuture();
    }
}
