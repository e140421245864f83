/* Stand-in for Style of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_2583 {
    public static class_2583 field_24360 = null;
    public class_2583 method_10949(class_2568 a0) { return null; }
    public class_2583 method_10958(class_2558 a0) { return null; }
    public class_2583 method_10978(Boolean a0) { return null; }
    protected class_2583() { }
}
