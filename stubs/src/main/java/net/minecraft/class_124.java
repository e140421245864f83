/* Stand-in for Formatting of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public enum class_124 {
    ;
}
