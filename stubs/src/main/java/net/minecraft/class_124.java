/* Stand-in for Formatting of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/** Chat formatting codes: the sixteen colours (team colours) and the format modifiers, with their names and § codes. */
public enum class_124 {
    field_1074("black", '0', true),
    field_1058("dark_blue", '1', true),
    field_1077("dark_green", '2', true),
    field_1062("dark_aqua", '3', true),
    field_1079("dark_red", '4', true),
    field_1064("dark_purple", '5', true),
    field_1065("gold", '6', true),
    field_1080("gray", '7', true),
    field_1063("dark_gray", '8', true),
    field_1078("blue", '9', true),
    field_1060("green", 'a', true),
    field_1075("aqua", 'b', true),
    field_1061("red", 'c', true),
    field_1076("light_purple", 'd', true),
    field_1054("yellow", 'e', true),
    field_1068("white", 'f', true),
    field_1051("obfuscated", 'k', false),
    field_1067("bold", 'l', false),
    field_1055("strikethrough", 'm', false),
    field_1073("underline", 'n', false),
    field_1056("italic", 'o', false),
    field_1070("reset", 'r', false);

    private final String name;
    private final char code;
    private final boolean color;

    class_124(String name, char code, boolean color) {
        this.name = name;
        this.code = code;
        this.color = color;
    }

    /** getName, e.g. "dark_red" */
    public String method_537() { return name; }

    /** isColor */
    public boolean method_543() { return color; }

    /** byName: the constant with that name (case-insensitive), or null. */
    public static class_124 method_533(String name) {
        if (name == null) return null;
        for (class_124 f : values()) if (f.name.equalsIgnoreCase(name)) return f;
        return null;
    }

    /** The § code, as the game prints a formatting. */
    @Override public String toString() { return "\u00A7" + code; }
}
