/* Stand-in for NbtString of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

/** A string NBT node. */
public record class_2519(String value) implements class_2520 {
    @Override public byte method_10711() { return 8; }

    @Override public class_2520 method_10707() { return this; }

    @Override public void method_10713(DataOutput out) throws IOException { out.writeUTF(value); }

    @Override public String toString() { return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
