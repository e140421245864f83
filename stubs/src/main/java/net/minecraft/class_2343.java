/* Stand-in for BlockEntityProvider of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** A block that has a block entity. */
public interface class_2343 {
    class_2586 method_10123(class_2338 pos, class_2680 state);
}
