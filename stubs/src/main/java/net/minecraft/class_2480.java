/* Stand-in for ShulkerBoxBlock of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.List;

/**
 * A shulker box: a container block whose contents travel with its item. Placing a box item puts
 * the item's contents into the box; breaking the box drops one item carrying them
 * ({@link class_1937#method_8651}).
 */
public class class_2480 extends class_2237 {
    public class_2480(String id) {
        super(id, 2.0F, Shape.PARTIAL, class_2627::new);
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        class_9288 contents = stack.method_58694(class_9334.field_49622);
        if (contents != null && world.method_8321(pos) instanceof class_2627 box) {
            List<class_1799> stacks = contents.slots();
            for (int i = 0; i < stacks.size() && i < box.method_5439(); i++) box.method_5447(i, stacks.get(i));
        }
        super.method_9567(world, pos, state, placer, stack);
    }
}
