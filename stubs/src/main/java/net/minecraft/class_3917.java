/* Stand-in for ScreenHandlerType<T> of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** The kind of menu a client would draw, by id. */
public class class_3917<T extends class_1703> {
    /** A 9x3 chest menu. */
    public static final class_3917<?> field_17326 = new class_3917<>("minecraft:generic_9x3");
    /** A 9x6 chest menu. */
    public static final class_3917<?> field_17327 = new class_3917<>("minecraft:generic_9x6");

    private final String id;

    protected class_3917(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
