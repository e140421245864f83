/* Stand-in for TridentItem of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_1835 extends class_1792 {
    public class_1269 method_7836(class_1937 a0, class_1657 a1, class_1268 a2) { return null; }
    public boolean method_7840(class_1799 a0, class_1937 a1, class_1309 a2, int a3) { return false; }
    protected class_1835() { }
}
