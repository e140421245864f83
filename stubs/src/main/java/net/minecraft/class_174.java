/* Stand-in for Criteria of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** The advancement criteria the mod triggers. */
public class class_174 {
    public static final class_2140 field_1199 = new class_2140();
    public static final class_2115 field_1209 = new class_2115();
    protected class_174() { }
}
