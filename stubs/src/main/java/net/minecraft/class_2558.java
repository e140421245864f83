/* Stand-in for ClickEvent of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public interface class_2558 {
    public static class class_10606 implements class_2558 {
        public class_10606(String a0) { }
        protected class_10606() { }
    }
}
