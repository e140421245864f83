/* Stand-in for FluidState of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** The fluid in a block. Fluids do not flow in the stand-in, so every non-empty fluid state is a still source. */
public class class_3610 {
    private final class_3611 fluid;

    class_3610(class_3611 fluid) { this.fluid = fluid; }

    public boolean method_15769() { return fluid == class_3612.field_15906; }
    public boolean method_15771() { return !method_15769(); }
    public boolean method_15767(class_6862<class_3611> tag) { return fluid.tags.contains(tag); }
}
