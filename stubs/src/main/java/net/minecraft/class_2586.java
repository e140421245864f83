/* Stand-in for BlockEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** Data attached to one block position, made by the world when a {@link class_2343} block is set there. */
public abstract class class_2586 {
    private final class_2338 pos;
    private final class_2680 state;

    protected class_2586(class_2338 pos, class_2680 state) {
        this.pos = pos.method_10062();
        this.state = state;
    }

    public class_2338 method_11016() { return pos; }
    public class_2680 method_11010() { return state; }
}
