/* Stand-in for FluidState of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_3610 {
    public boolean method_15767(class_6862<class_3611> a0) { return false; }
    public boolean method_15771() { return false; }
    protected class_3610() { }
}
