/* Stand-in for ArmorTrim (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_8053 {
    public class_6880<class_8054> comp_3179() { return null; }
    public class_6880<class_8056> comp_3180() { return null; }
    public class_8053(class_6880<class_8054> a0, class_6880<class_8056> a1) { }
    protected class_8053() { }
}
