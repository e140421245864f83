/* Stand-in for ParticleTypes of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_2398 {
    public static final class_2400 field_11205 = new class_2400("minecraft:crit");
    public static final class_2400 field_11211 = new class_2400("minecraft:happy_villager");
    public static final class_2396<class_2392> field_11218 = new class_2396<>("minecraft:item");
    public static final class_2400 field_29643 = new class_2400("minecraft:electric_spark");

    protected class_2398() { }
}
