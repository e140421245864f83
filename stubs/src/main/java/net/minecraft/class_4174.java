/* Stand-in for FoodComponent (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_4174 {
    public int comp_2491() { return 0; }
    public float comp_2492() { return 0F; }
    protected class_4174() { }
}
