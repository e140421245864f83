package tellarix.command;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.class_2168;
import net.minecraft.class_2172;
import net.minecraft.class_2300;
import net.minecraft.class_2303;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.bot.BotManager;
import tellarix.compat.McCompat;
import tellarix.fakeplayer.bot.BotPlayer;

/**
 * Flexible target argument for commands:
 *
 * <ul>
 *   <li>{@code alex} — exact bot or player name.</li>
 *   <li>{@code @b} / {@code @b[…]} — every bot (the bracket block is skipped).</li>
 *   <li>{@code @s @p @r @e @a} / custom filters — vanilla selector, gated by {@link #selectorsAllowed}.</li>
 * </ul>
 */
public final class BotTargetArgument implements ArgumentType<BotTargetArgument.Target> {

    public static BotTargetArgument target() {
        return new BotTargetArgument();
    }

    /** Tab-complete provider for the target slot (selectors, {@code @b}, bot and player names). */
    public static final SuggestionProvider<class_2168> SUGGEST = (ctx, builder) ->
            target().listSuggestions(ctx, builder);

    public sealed interface Target permits AllBots, Selector, Named {}
    public record AllBots() implements Target {}
    public record Selector(class_2300 selector, char type) implements Target {}
    public record Named(String name) implements Target {}

    @Override
    public Target parse(StringReader reader) throws CommandSyntaxException {
        // The character after '@' is read without moving the cursor, so a non-b selector is handed
        // to the vanilla parser starting at '@'.
        if (reader.canRead() && reader.peek() == '@') {
            int after = reader.getCursor() + 1;
            // A lone trailing '@' yields '\0' and falls through to the vanilla parser, which
            // reports the syntax error.
            char sel = after < reader.getString().length() ? reader.getString().charAt(after) : '\0';
            if (sel == 'b' || sel == 'B') {
                reader.skip(); // '@'
                reader.skip(); // 'b'
                if (reader.canRead() && reader.peek() == '[') {
                    // The bracket contents are discarded; @b[...] always means every bot
                    // regardless of filters.
                    skipBalancedBrackets(reader); // swallow [tag=…,limit=…,sort=…]
                }
                return new AllBots();
            }
            // Other @-selector: parsed by the vanilla selector parser.
            var parsed = new class_2303(reader, true).method_9882();
            // Lower-cased so @A and @a are treated the same by the @a bot filter in resolve.
            return new Selector(parsed, Character.toLowerCase(sel));
        }
        // readString accepts unquoted or quoted names, so names with spaces must be quoted.
        return new Named(reader.readString());
    }

    /** Consume a balanced {@code [ ... ]} selector-filter block (tracks nesting). */
    private static void skipBalancedBrackets(StringReader reader) throws CommandSyntaxException {
        int depth = 0;
        // The first read always consumes the opening '[', so depth starts at 1; an unclosed block
        // stops at end of input without an error.
        do {
            char c = reader.read();
            if (c == '[') {
                depth++;
            } else if (c == ']') {
                depth--;
            }
        } while (depth > 0 && reader.canRead());
    }

    /** Gate for {@code @b} and vanilla selector targets. */
    private static boolean selectorsAllowed(class_2168 source) {
        // Selectors are currently allowed from every source.
        return true;
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Only sources that can list player names get suggestions; any other source gets none.
        if (context.getSource() instanceof class_2172 ssp) {
            // Parse the input with a vanilla entity selector parser so `@…[...]` brackets
            // complete by their spec instead of only suggesting names.
            StringReader reader = new StringReader(builder.getInput());
            reader.setCursor(builder.getStart());
            var parser = new class_2303(reader, true);
            try {
                parser.method_9882();
            } catch (CommandSyntaxException ignored) {
                // Partial/invalid parse — suggestions below still complete what they can.
            }
            // Vanilla selector completion drives the result; the callback adds @b and the name
            // list when a plain name is being typed.
            return parser.method_9908(builder, b -> {
                b.suggest("@b");
                // Bot names plus online player names.
                List<String> names = new ArrayList<>(BotManager.getBotNames());
                names.addAll(ssp.method_9262());
                class_2172.method_9265(names, b);
            });
        }
        return Suggestions.empty();
    }

    public static List<class_3222> resolve(class_2168 source, Target t) {
        MinecraftServer server = source.method_9211();
        List<class_3222> out = new ArrayList<>();
        // Selector targets are gated by selectorsAllowed().
        if ((t instanceof AllBots || t instanceof Selector) && !selectorsAllowed(source)) {
            return out;
        }
        if (t instanceof AllBots) {
            for (class_3222 p : server.method_3760().method_14571()) {
                if (p instanceof BotPlayer && McCompat.tags(p).contains("tellarix")
                        && !BotManager.isPracticeBot(p.method_7334().name())) {
                    out.add(p);
                }
            }
        } else if (t instanceof Selector s) {
            try {
                for (class_3222 p : s.selector().method_9813(source)) {
                    // `@a` skips our fake bots so it stays a "real players only" target.
                    // Other selectors keep their vanilla semantics.
                    if (s.type() == 'a' && p instanceof BotPlayer) continue;
                    out.add(p);
                }
            } catch (CommandSyntaxException e) {
                // invalid selector — match nothing
            }
        } else if (t instanceof Named n) {
            // Tracked bots first, then the player list.
            class_3222 bot = BotManager.resolveTrackedBotPlayer(server, n.name());
            if (bot != null) {
                out.add(bot);
            } else {
                class_3222 pl = server.method_3760().method_14566(n.name());
                if (pl != null) {
                    out.add(pl);
                }
            }
        }
        return out;
    }

    public static Target get(CommandContext<class_2168> ctx, String name) {
        return ctx.getArgument(name, Target.class);
    }

    /** Resolve the target and run {@code action} for each matched player (by name). Returns the
     *  count, or 0 after messaging if nothing matched or selectors are disallowed. */
    public static int runForEach(CommandContext<class_2168> ctx, String argName, Consumer<String> action) {
        class_2168 src = ctx.getSource();
        Target t = get(ctx, argName);
        // Same gate as in resolve, repeated here so the source gets a message instead of a silent
        // empty result.
        if ((t instanceof AllBots || t instanceof Selector) && !selectorsAllowed(src)) {
            src.method_9213(class_2561.method_43470(
                    "[TellaRix] §c@-selectors (@b, @a, …) only work from a command block§r — type a bot name in chat."));
            return 0;
        }
        List<class_3222> targets = resolve(src, t);
        if (targets.isEmpty()) {
            src.method_9213(class_2561.method_43470("[TellaRix] No targets matched."));
            return 0;
        }
        for (class_3222 p : targets) {
            // Players are passed on by name, so the action looks them up again and may miss one
            // that left meanwhile.
            action.accept(p.method_5477().getString());
        }
        return targets.size();
    }

    /** The first matched player's name, or null. */
    public static String firstName(class_2168 source, Target t) {
        List<class_3222> r = resolve(source, t);
        return r.isEmpty() ? null : r.get(0).method_5477().getString();
    }

    /**
     * Resolve a target to concrete player names. Returns {@code null} after messaging the source
     * if selectors are disallowed for it.
     */
    public static List<String> resolveNamesGated(CommandContext<class_2168> ctx, String argName) {
        class_2168 src = ctx.getSource();
        Target t = get(ctx, argName);
        if ((t instanceof AllBots || t instanceof Selector) && !selectorsAllowed(src)) {
            src.method_9213(class_2561.method_43470(
                    "[TellaRix] §c@-selectors (@b, @a, …) only work from a command block§r — use a bot name in chat."));
            // Null means the request was refused, unlike an empty list, which means nothing
            // matched.
            return null;
        }
        List<String> names = new ArrayList<>();
        for (class_3222 p : resolve(src, t)) {
            names.add(p.method_5477().getString());
        }
        return names;
    }
}
