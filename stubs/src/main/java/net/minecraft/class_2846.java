/* Stand-in for PlayerActionC2SPacket of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/** A client's action on a block; the stand-in has only its actions. */
public class class_2846 {
    /** Action: what the client does to the block. */
    public enum class_2847 {
        /** START_DESTROY_BLOCK: the attack key goes down on a block. */
        field_12968,
        /** ABORT_DESTROY_BLOCK: the key was let go, or the crosshair left the block. */
        field_12971,
        /** STOP_DESTROY_BLOCK: the client has mined the block through. */
        field_12973
    }
}
