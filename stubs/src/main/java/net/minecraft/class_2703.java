/* Stand-in for PlayerListS2CPacket of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;

/** Tells clients to (re)add players to their tab list, with their profiles; only real clients read it, and this server has none. */
public class class_2703 implements class_2596<Object> {
    private class_2703() { }

    /** The packet that adds these players. */
    public static class_2703 method_43886(Collection<class_3222> a0) {
        return new class_2703();
    }
}
