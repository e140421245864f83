/* Stand-in for Inventory of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public interface class_1263 {
    default void method_5431() { }
    default void method_5432(class_1657 a0) { }
    default void method_5435(class_1657 a0) { }
    default class_1799 method_5438(int a0) { return null; }
    default int method_5439() { return 0; }
    default void method_5447(int a0, class_1799 a1) { }
}
