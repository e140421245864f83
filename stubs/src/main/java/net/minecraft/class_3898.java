/* Stand-in for ServerChunkLoadingManager of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_3898 {
    protected class_3898() { }
    public static class class_3208 {
        public void method_18733(class_3222 a0) { }
        public void method_18736(class_3222 a0) { }
        protected class_3208() { }
    }
}
