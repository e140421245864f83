/* Stand-in for Block of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_2248 {
    public static void method_36993(class_1937 a0, Supplier<class_1542> a1, class_1799 a2) { }
    public class_2680 method_9564() { return null; }
    public void method_9567(class_1937 a0, class_2338 a1, class_2680 a2, class_1309 a3, class_1799 a4) { }
    protected class_2248() { }
}
