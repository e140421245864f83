/* Stand-in for SlotActionType of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public enum class_1713 {
    field_7794;
}
