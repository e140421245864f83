/* Stand-in for StatusEffectInstance of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** An effect on an entity: which, for how many more ticks, at which amplifier (0 = level I). */
public class class_1293 {
    private final class_6880<class_1291> type;
    private int duration;
    private final int amplifier;

    public class_1293(class_6880<class_1291> type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public int method_5578() { return amplifier; }
    public class_6880<class_1291> method_5579() { return type; }
    public int method_5584() { return duration; }

    /** One tick passes; false once the effect has run out. */
    boolean tick() {
        return --duration > 0;
    }

    /** Equal when effect, duration and amplifier are (potion contents read back from a kit compare equal). */
    @Override public boolean equals(Object o) {
        // The game also compares the ambient, particle and icon flags.
        return o instanceof class_1293 e && e.type.equals(type) && e.duration == duration && e.amplifier == amplifier;
    }

    @Override public int hashCode() { return java.util.Objects.hash(type, duration, amplifier); }

    @Override public String toString() { return type.comp_349() + " x" + (amplifier + 1) + ", " + duration + " ticks"; }
}
