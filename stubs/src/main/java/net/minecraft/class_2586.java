/* Stand-in for BlockEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** Data attached to one block position, made by the world when a {@link class_2343} block is set there. */
public abstract class class_2586 {
}
