/* Stand-in for BlockWithEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.function.Supplier;

/** A block that carries a block entity (chests, shulker boxes); the world makes it when the block is set. */
public class class_2237 extends class_2248 implements class_2343 {
    private final Supplier<class_2586> factory;

    public class_2237(String id, float hardness, Shape shape, Supplier<class_2586> factory) {
        super(id, hardness, shape);
        this.factory = factory;
    }

    /**
     * Position and state are ignored here; the game builds block entities with both.
     */
    @Override public class_2586 method_10123(class_2338 pos, class_2680 state) { return factory.get(); }
}
