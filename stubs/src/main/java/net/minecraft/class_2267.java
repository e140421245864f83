/* Stand-in for PosArgument of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/** A parsed position argument; coordinates written with {@code ~} are relative to the source. */
public interface class_2267 {
    /** The position for the source running the command. */
    class_243 method_9302(class_2168 source);
}
