/* Stand-in for FluidBlock of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** The block form of a fluid (water, lava): no collision, replaceable, and it holds a still fluid. */
public class class_2404 extends class_2248 {
    private final class_3611 fluid;

    public class_2404(String id, class_3611 fluid) {
        super(id, 100.0F, Shape.NONE);
        this.fluid = fluid;
    }

    @Override boolean replaceable() { return true; }

    @Override class_3610 fluidState() { return fluid.method_15785(); }
}
