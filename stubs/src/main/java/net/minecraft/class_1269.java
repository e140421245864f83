/* Stand-in for ActionResult of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public interface class_1269 {
    class_1269 field_21466 = null;
    class_1269 field_5811 = null;
    class_1269 field_5812 = null;
    class_1269 field_5814 = null;
}
