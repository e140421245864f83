/* Stand-in for SoundEvent (implied: type of SoundEvents fields) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** A sound, by id. Sounds only reach clients, so the stand-in never plays one. */
public class class_3414 {
    private final class_2960 id;

    protected class_3414(class_2960 id) { this.id = id; }

    public static class_3414 method_47908(class_2960 id) { return new class_3414(id); }

    @Override public String toString() { return String.valueOf(id); }
}
