/* Stand-in for PacketByteBuf of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_2540 {
    public String method_19772() { return null; }
    public class_2540(io.netty.buffer.ByteBuf a0) { }
    protected class_2540() { }
}
