/* Stand-in for Hand of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public enum class_1268 {
    field_5808, field_5810;
}
