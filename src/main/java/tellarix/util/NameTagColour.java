package tellarix.util;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_124;

/**
 * The colours a bot's name tag can take. Name tags are painted through scoreboard teams, which
 * know only the sixteen chat colours, so the extra names (teal, crimson, lavender …) stand for
 * the nearest of them. {@code "none"} leaves the name untagged.
 */
public final class NameTagColour {
    private NameTagColour() {}

    /**
     * Not a key in COLOURS, so formatting returns null for it and the painter takes the bot out of
     * its colour team.
     */
    public static final String NONE = "none";

    /** Colour key → chat colour, in the order the keys are suggested. */
    private static final Map<String, class_124> COLOURS = new LinkedHashMap<>();
    static {
        COLOURS.put("red", class_124.field_1061);
        COLOURS.put("dark_red", class_124.field_1079);
        // An alias shares its chat colour with another key, but it still gets its own team,
        // because team names are built from the key. Crimson and dark_red bots sit in two teams of
        // the same colour.
        COLOURS.put("crimson", class_124.field_1079);
        COLOURS.put("gold", class_124.field_1065);
        COLOURS.put("orange", class_124.field_1065);
        COLOURS.put("yellow", class_124.field_1054);
        COLOURS.put("green", class_124.field_1060);
        COLOURS.put("lime", class_124.field_1060);
        COLOURS.put("dark_green", class_124.field_1077);
        COLOURS.put("aqua", class_124.field_1075);
        COLOURS.put("dark_aqua", class_124.field_1062);
        COLOURS.put("teal", class_124.field_1062);
        COLOURS.put("blue", class_124.field_1078);
        COLOURS.put("dark_blue", class_124.field_1058);
        COLOURS.put("navy", class_124.field_1058);
        COLOURS.put("light_purple", class_124.field_1076);
        COLOURS.put("pink", class_124.field_1076);
        COLOURS.put("lavender", class_124.field_1076);
        COLOURS.put("dark_purple", class_124.field_1064);
        COLOURS.put("purple", class_124.field_1064);
        COLOURS.put("white", class_124.field_1068);
        COLOURS.put("gray", class_124.field_1080);
        COLOURS.put("dark_gray", class_124.field_1063);
        COLOURS.put("black", class_124.field_1074);
    }

    /**
     * The colour key for what the user typed, matched ignoring case, spaces, dashes and
     * underscores ("Dark-Red" → "dark_red", "grey" → "gray"). Throws IllegalArgumentException
     * for an unknown colour.
     */
    public static String parse(String userInput) {
        // grey is replaced after squashing, so "Grey", "dark grey" and "Dark-Grey" become
        // "darkgray" and match dark_gray. A null input throws NullPointerException, not
        // IllegalArgumentException.
        String want = squash(userInput).replace("grey", "gray");
        // Compared after squashing, so "NONE" and "No-ne" also mean no tag.
        if (want.equals(NONE)) return NONE;
        for (String key : COLOURS.keySet()) {
            // Keys are squashed the same way, so "darkred" finds dark_red. Keys are tried in
            // insertion order.
            if (squash(key).equals(want)) return key;
        }
        throw new IllegalArgumentException("Unknown name tag colour '" + userInput
                + "'. Use a colour name (" + String.join(", ", COLOURS.keySet()) + ") or none.");
    }

    /** Every colour key, then "none". */
    public static String[] suggestions() {
        // One slot more than the map holds, to put none at the end.
        String[] out = new String[COLOURS.size() + 1];
        int i = 0;
        for (String key : COLOURS.keySet()) out[i++] = key;
        out[i] = NONE;
        return out;
    }

    /** The chat colour that paints the key, or null for "none" and unknown keys. */
    static class_124 formatting(String key) {
        return COLOURS.get(key);
    }

    private static String squash(String s) {
        // Locale.ROOT keeps lowercasing independent of the server's default locale. In Turkish,
        // for example, "I" would lower to a dotless i.
        return s.toLowerCase(Locale.ROOT).replace("_", "").replace("-", "").replace(" ", "");
    }
}
