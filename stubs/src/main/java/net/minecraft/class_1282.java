/* Stand-in for DamageSource of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_1282 {
    public class_1297 method_5529() { return null; }
    protected class_1282() { }
}
