/* Stand-in for Fluid (implied: FluidTags element type) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_3611 {
    protected class_3611() { }
}
