/* Stand-in for HitResult of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** Where a ray or an attack landed, and on what. */
public abstract class class_239 {
    protected final class_243 field_1329;

    protected class_239(class_243 pos) { this.field_1329 = pos; }

    public class_243 method_17784() { return field_1329; }

    public abstract class_239.class_240 method_17783();

    public static enum class_240 {
        field_1333, field_1332;
    }
}
