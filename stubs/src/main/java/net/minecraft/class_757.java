/* Stand-in for GameRenderer (client) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_757 {
    public void method_3172(float a0, boolean a1, org.joml.Matrix4f a2) { }
    /**
     * Renders nothing here.
     */
    public void method_3192(class_9779 a0, boolean a1) { }
    protected class_757() { }
}
