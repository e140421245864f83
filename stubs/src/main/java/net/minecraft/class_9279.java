/* Stand-in for NbtComponent of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_9279 {
    public static void method_57452(class_9331<class_9279> a0, class_1799 a1, Consumer<class_2487> a2) { }
    public class_2487 method_57461() { return null; }
    protected class_9279() { }
}
