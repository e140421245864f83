/* Stand-in for StatusEffect of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** A kind of status effect. What each kind does is applied by the living entity that carries it. */
public class class_1291 {
    /** Instant effects (instant health) act once when applied instead of lasting. */
    final boolean instant;

    class_1291(boolean instant) {
        this.instant = instant;
    }

    @Override public String toString() { return String.valueOf(class_7923.field_41174.method_10221(this)); }
}
