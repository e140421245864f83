/* Stand-in for Monster of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** A hostile mob. The stand-in spawns none; the AI only asks whether an entity is one. */
public interface class_1569 {
}
