/* Stand-in for Fluids of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_3612 {
    public static final class_3611 field_15906 = new class_3611("minecraft:empty");
    public static final class_3611 field_15910 = new class_3611("minecraft:water", class_3486.field_15517);

    protected class_3612() { }
}
