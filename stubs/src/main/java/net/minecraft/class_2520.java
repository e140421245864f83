/* Stand-in for NbtElement of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A node of an NBT tree. Type ids follow the binary NBT format (1 byte ... 6 double, 8 string,
 * 9 list, 10 compound), so {@link class_2507} writes the same layout as the game.
 */
public interface class_2520 {
    /** The type id written before the node. */
    byte method_10711();

    /** A deep copy. */
    class_2520 method_10707();

    /** Writes the payload only (no type id, no name). */
    void method_10713(DataOutput out) throws IOException;
}
