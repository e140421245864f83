/* Stand-in for RaycastContext of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** What a raycast ({@link class_1937#method_17742}) walks: a segment, the block shape it hits and how it treats fluids. */
public class class_3959 {
    final class_243 start;
    final class_243 end;
    final class_3960 shapeType;
    final class_242 fluidHandling;
    final class_1297 entity;

    public class_3959(class_243 start, class_243 end, class_3959.class_3960 shapeType, class_3959.class_242 fluidHandling, class_1297 entity) {
        this.start = start;
        this.end = end;
        this.shapeType = shapeType;
        this.fluidHandling = fluidHandling;
        this.entity = entity;
    }

    /** Which block shape stops the ray: the collision shape. */
    public static enum class_3960 {
        /**
         * Only collider here; the game also has outline, visual.
         */
        field_17558;
    }

    /** Which fluids stop the ray: none. */
    public static enum class_242 {
        field_1348;
    }
}
