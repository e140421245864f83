/* Stand-in for HungerManager (implied: return of PlayerEntity.method_7344) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_1702 {
    public void method_7579(class_4174 a0) { }
    public int method_7586() { return 0; }
    public float method_7589() { return 0F; }
    protected class_1702() { }
}
