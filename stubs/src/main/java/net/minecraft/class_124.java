/* Stand-in for Formatting of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/** Chat formatting: the sixteen colours a team can take, and RESET (no colour). */
public enum class_124 {
    field_1074, // black
    field_1058, // dark_blue
    field_1077, // dark_green
    field_1062, // dark_aqua
    field_1079, // dark_red
    field_1064, // dark_purple
    field_1065, // gold
    field_1080, // gray
    field_1063, // dark_gray
    field_1078, // blue
    field_1060, // green
    field_1075, // aqua
    field_1061, // red
    field_1076, // light_purple
    field_1054, // yellow
    field_1068, // white
    /**
     * In the game, style codes precede this.
     */
    field_1070  // reset
}
