/* Stand-in for SoundEvent (implied: type of SoundEvents fields) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_3414 {
    protected class_3414() { }
}
