/* Stand-in for PlayerManager of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_3324 {
    public class_3222 method_14566(String a0) { return null; }
    public List<class_3222> method_14571() { return null; }
    public void method_14581(class_2596<?> a0) { }
    public class_3222 method_14602(UUID a0) { return null; }
    public void method_43514(class_2561 a0, boolean a1) { }
    protected class_3324() { }
}
