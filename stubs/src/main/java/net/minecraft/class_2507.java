/* Stand-in for NbtIo of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Binary NBT: a type byte, an empty root name, then the payload (the game's layout, so a compound
 * starts with 0x0A, which KitShareCodec uses to tell full NBT from its compact format).
 */
public class class_2507 {
    protected class_2507() { }

    public static void method_10631(class_2520 element, DataOutput out) throws IOException {
        out.writeByte(element.method_10711());
        out.writeUTF("");
        element.method_10713(out);
    }

    public static class_2520 method_10626(DataInput in, class_2505 tracker) throws IOException {
        byte type = in.readByte();
        // The game reads an end-tag root as its end element, where this stub throws.
        if (type == 0) throw new IOException("NBT root is an end tag");
        tracker.add(2 + in.readUTF().length());
        return readPayload(in, type, tracker);
    }

    private static class_2520 readPayload(DataInput in, byte type, class_2505 tracker) throws IOException {
        switch (type) {
            case 1: tracker.add(1); return class_2514.of(in.readByte());
            case 2: tracker.add(2); return class_2514.of(in.readShort());
            case 3: tracker.add(4); return class_2514.of(in.readInt());
            case 4: tracker.add(8); return class_2514.of(in.readLong());
            case 5: tracker.add(4); return class_2514.of(in.readFloat());
            case 6: tracker.add(8); return class_2514.of(in.readDouble());
            case 8: {
                String s = in.readUTF();
                tracker.add(2 + s.length());
                return new class_2519(s);
            }
            case 9: {
                tracker.push();
                byte elementType = in.readByte();
                int n = in.readInt();
                tracker.add(5 + 4L * Math.max(0, n));
                class_2499 list = new class_2499();
                for (int i = 0; i < n; i++) list.add(readPayload(in, elementType, tracker));
                tracker.pop();
                return list;
            }
            case 10: {
                tracker.push();
                class_2487 compound = new class_2487();
                byte t;
                while ((t = in.readByte()) != 0) {
                    String key = in.readUTF();
                    tracker.add(3 + key.length());
                    compound.method_10566(key, readPayload(in, t, tracker));
                }
                tracker.pop();
                return compound;
            }
            // Byte, int and long arrays (types 7, 11 and 12) also end up here, though the game
            // reads them.
            default: throw new IOException("Unknown NBT type " + type);
        }
    }
}
