/* Stand-in for Inventory of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** Numbered slots of item stacks. */
public interface class_1263 {
    /** markDirty: the contents changed. Only saving and client sync care, and neither applies here. */
    default void method_5431() { }
    /** onOpen(player): a player opened a menu over this inventory. */
    default void method_5432(class_1657 player) { }
    /** onClose(player): a player closed a menu over this inventory. */
    default void method_5435(class_1657 player) { }
    class_1799 method_5438(int slot);
    int method_5439();
    void method_5447(int slot, class_1799 stack);
}
