/* Stand-in for SimpleNamedScreenHandlerFactory of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_747 implements class_3908 {
    public class_1703 createMenu(int a0, class_1661 a1, class_1657 a2) { return null; }
    public class_747(class_1270 a0, class_2561 a1) { }
    protected class_747() { }
}
