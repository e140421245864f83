/* Stand-in for HoverEvent of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public interface class_2568 {
    public static class class_10613 implements class_2568 {
        public class_10613(class_2561 a0) { }
        protected class_10613() { }
    }
}
