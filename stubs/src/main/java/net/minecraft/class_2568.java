/* Stand-in for HoverEvent of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/** What hovering over a text shows. */
public interface class_2568 {
    /** ShowText: hovering shows {@code value}. */
    public record class_10613(class_2561 value) implements class_2568 { }
}
