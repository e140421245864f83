/* Stand-in for TeleportTarget (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** Where a teleport goes: world, position, velocity afterwards, and rotation. */
public record class_5454(class_3218 world, class_243 position, class_243 velocity, float yaw, float pitch) {
}
