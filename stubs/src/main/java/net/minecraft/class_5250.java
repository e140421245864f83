/* Stand-in for MutableText (implied: return of Text.literal etc.) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_5250 implements class_2561 {
    public class_2561 method_10862(class_2583 a0) { return null; }
    public class_2561 method_27696(class_2583 a0) { return null; }
    protected class_5250() { }
}
