/* Stand-in for LockableContainerBlockEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** A block entity that is a 27-slot inventory (chest, barrel, shulker box); the slots live in a class_1277. */
public abstract class class_2624 extends class_2586 implements class_1263 {
    /**
     * Every subclass gets 27 slots; game sizes vary.
     */
    private final class_1277 items = new class_1277(27);

    @Override public int method_5439() { return items.method_5439(); }
    @Override public class_1799 method_5438(int slot) { return items.method_5438(slot); }
    @Override public void method_5447(int slot, class_1799 stack) { items.method_5447(slot, stack); }
}
