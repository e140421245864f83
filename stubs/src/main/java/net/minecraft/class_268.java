/* Stand-in for Team of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_268 {
    public void method_1141(class_124 a0) { }
    public class_124 method_1202() { return null; }
    protected class_268() { }
}
