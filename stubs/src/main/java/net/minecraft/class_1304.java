/* Stand-in for EquipmentSlot of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public enum class_1304 {
    /**
     * Fewer slots than the host enum.
     */
    field_6169, field_6174, field_6172, field_6166, field_6173, field_6171;
}
