/* Stand-in for SlotActionType of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** The kind of a menu click: PICKUP (field_7790), QUICK_MOVE / shift-click (field_7794), SWAP with a hotbar slot (field_7791). */
public enum class_1713 {
    field_7790, field_7794, field_7791;
}
