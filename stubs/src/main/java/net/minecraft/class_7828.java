/* Stand-in for PlayerRemoveS2CPacket (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;

/** Tells clients to drop these players from their tab list; only real clients read it. */
public record class_7828(List<UUID> profileIds) implements class_2596<Object> {
}
