/* Stand-in for Potions of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.List;

/**
 * Registers the potions whose effects the host has ({@link class_1294}) into the potion registry.
 * Loaded by {@link class_5455#host()} after the status effects.
 */
public class class_1847 {
    static {
        // The game has more potions, in another order (night vision follows awkward), so positions
        // in this registry differ from it.
        reg("water");
        reg("mundane");
        reg("thick");
        reg("awkward");
        reg("swiftness", new class_1293(class_1294.field_5904, 3600, 0));
        reg("long_swiftness", new class_1293(class_1294.field_5904, 9600, 0));
        reg("strong_swiftness", new class_1293(class_1294.field_5904, 1800, 1));
        reg("fire_resistance", new class_1293(class_1294.field_5918, 3600, 0));
        reg("long_fire_resistance", new class_1293(class_1294.field_5918, 9600, 0));
        reg("healing", new class_1293(class_1294.field_5915, 1, 0));
        reg("strong_healing", new class_1293(class_1294.field_5915, 1, 1));
        reg("poison", new class_1293(class_1294.field_5899, 900, 0));
        reg("long_poison", new class_1293(class_1294.field_5899, 1800, 0));
        reg("strong_poison", new class_1293(class_1294.field_5899, 432, 1));
        reg("regeneration", new class_1293(class_1294.field_5924, 900, 0));
        reg("long_regeneration", new class_1293(class_1294.field_5924, 1800, 0));
        reg("strong_regeneration", new class_1293(class_1294.field_5924, 450, 1));
        reg("strength", new class_1293(class_1294.field_5910, 3600, 0));
        reg("long_strength", new class_1293(class_1294.field_5910, 9600, 0));
        reg("strong_strength", new class_1293(class_1294.field_5910, 1800, 1));
        reg("invisibility", new class_1293(class_1294.field_5905, 3600, 0));
        reg("long_invisibility", new class_1293(class_1294.field_5905, 9600, 0));
    }

    private static void reg(String id, class_1293... effects) {
        class_2378.method_10230(class_7923.field_41179, class_2960.method_60656(id), new class_1842(List.of(effects)));
    }

    /** Loads the class, registering the potions once. */
    static void bootstrap() { }

    protected class_1847() { }
}
