/* Stand-in for FluidTags of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_3486 {
    public static class_6862<class_3611> field_15517 = null;
    protected class_3486() { }
}
