/* Stand-in for HitResult of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** Where a ray or an attack landed, and on what. */
public abstract class class_239 {
    public abstract class_239.class_240 method_17783();

    public static enum class_240 {
        field_1333, field_1332;
    }
}
