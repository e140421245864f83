/* Stand-in for Entity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;

public abstract class class_1297 {
    public class_1937 field_6002;
    public void method_5627(class_1297 a0) { }
    public class_1309 method_5642() { return null; }
    public class_1269 method_5664(class_1657 a0, class_243 a1, class_1268 a2) { return null; }
    public UUID method_5667() { return null; }
    public class_1297 method_5731(class_5454 a0) { return null; }
    public Set<String> method_5752() { return null; }
    public void method_5793(class_1297 a0) { }
    public boolean method_5805() { return false; }
    public double method_5858(class_1297 a0) { return 0D; }
    public boolean method_5873(class_1297 a0, boolean a1, boolean a2) { return false; }
    public void method_64419(class_1282 a0, float a1) { }
    public boolean method_66247() { return false; }
    public class_243 method_73189() { return null; }
    protected class_1297() { }
}
