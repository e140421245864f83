/* Stand-in for CommandRegistryAccess of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/** The registries command arguments may look things up in, handed to command registration; the mod's commands look nothing up in it. */
public class class_7157 {
}
