/* Stand-in for PacketByteBuf of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/** A packet payload over a netty buffer; strings are a VarInt byte length and UTF-8 bytes, as on the wire. */
public class class_2540 {
    private final ByteBuf buf;

    public class_2540(ByteBuf buf) {
        this.buf = buf;
    }

    /** writeString: what the client side of the login handshake sends. */
    public class_2540 method_10814(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        int v = bytes.length;
        while ((v & ~0x7F) != 0) {
            buf.writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        buf.writeByte(v);
        buf.writeBytes(bytes);
        return this;
    }

    /** readString */
    public String method_19772() {
        // There is no length cap here; the game's readString rejects strings of more than 32767
        // characters.
        int len = 0;
        int shift = 0;
        byte b;
        do {
            b = buf.readByte();
            len |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        byte[] bytes = new byte[len];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
