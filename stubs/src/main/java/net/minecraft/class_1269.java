/* Stand-in for ActionResult of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** The outcome of using or interacting: an interface with one named value per outcome. */
public interface class_1269 {
    /** CONSUME: done on the server. */
    class_1269 field_21466 = new Named("CONSUME");
    /** PASS: not handled, let the next handler try. */
    class_1269 field_5811 = new Named("PASS");
    /** SUCCESS: handled. */
    class_1269 field_5812 = new Named("SUCCESS");
    /** FAIL: handled, and nothing else may happen. */
    class_1269 field_5814 = new Named("FAIL");

    /** The outcomes are plain named values. */
    record Named(String name) implements class_1269 {
        @Override public String toString() { return name; }
    }
}
