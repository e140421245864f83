/* Stand-in for PlayerListS2CPacket of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;

/** Tells clients to (re)add players to their tab list, with their profiles; only real clients read it. */
public class class_2703 implements class_2596<Object> {
    private final List<class_3222> players;

    private class_2703(List<class_3222> players) {
        this.players = players;
    }

    /** The packet that adds these players (entries initialised from their current profiles). */
    public static class_2703 method_43886(Collection<class_3222> a0) {
        return new class_2703(List.copyOf(a0));
    }

    public List<class_3222> players() { return players; }
}
