/* Stand-in for SoundCategory of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** The volume slider a sound belongs to (players, neutral). */
public enum class_3419 {
    /**
     * The game has more categories; only these two are here.
     */
    field_15248, field_15254;
}
