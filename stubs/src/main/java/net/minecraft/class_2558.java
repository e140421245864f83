/* Stand-in for ClickEvent of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/** What clicking a text does. */
public interface class_2558 {
    /** CopyToClipboard: clicking copies {@code value} (KitCli's "[Click to copy kit ID]"). */
    public record class_10606(String value) implements class_2558 { }
}
